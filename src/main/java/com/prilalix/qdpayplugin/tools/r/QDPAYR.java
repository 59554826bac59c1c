/*
 * Resolves resource ids by name at runtime through QDPayPluginApp's Resources, so the plugin works
 * without a generated R class. The nested classes only fix the resource type. A name that does not
 * exist resolves to 0.
 */
package com.prilalix.qdpayplugin.tools.r;

import com.prilalix.qdpayplugin.QDPayPluginApp;

/**
 * 按名字查插件的资源 id
 */
public class QDPAYR {

	private static int getId(String packageName, String name, String type) {
		return QDPayPluginApp.getInstance().getResources().getIdentifier(name, type, packageName);
	}

	public static class layout {
		public static int getId(String packageName, String name) {
			return QDPAYR.getId(packageName, name, "layout");
		}
	}

	public static class id {
		public static int getId(String packageName, String name) {
			return QDPAYR.getId(packageName, name, "id");
		}
	}

	public static class drawable {
		public static int getId(String packageName, String name) {
			return QDPAYR.getId(packageName, name, "drawable");
		}
	}
}
