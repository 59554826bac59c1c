/*
 * Thin wrapper over Android's Base64.decode with default flags; malformed input throws
 * IllegalArgumentException.
 */
package com.prilalix.qdpayplugin.tools;

import android.util.Base64;

public class Base64Coder {

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
