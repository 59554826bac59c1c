package com.zendeto.estock.utils;

public class AppConstants {
	// 保存图片目录
	public static final String PHOTO_SAVE_PATH = "/sdcard/zendeto/";
	// 保存照片 名称
	public static final String PHOTO_A_NAME = "photo_a.jpeg";
	/**
	 * The path ends with a slash, so names append directly: "/sdcard/zendeto/photo_a.jpeg".
	 */
	public static final String PHOTO_A = PHOTO_SAVE_PATH + PHOTO_A_NAME;
	// 保存照片 名称2
	public static final String PHOTO_B_NAME = "photo_b.jpeg";
	public static final String PHOTO_B = PHOTO_SAVE_PATH + PHOTO_B_NAME;
	// 保存照片 名称3
	public static final String PHOTO_C_NAME = "photo_c.jpeg";
	public static final String PHOTO_C = PHOTO_SAVE_PATH + PHOTO_C_NAME;

}
