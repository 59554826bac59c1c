/*
 * Static checks for null, empty, password, phone and email strings, URL-encoding for request
 * parameters, and rotation and downscaling of camera photos.
 */
package com.zendeto.estock.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串校验与图片处理
 */
public class StringUtil {
	private static final int PHOTO_MAX_SIDE = 800;

	/**
	 * null、空白或"null"
	 */
	public static boolean isNull(String str) {
		// Whitespace-only text and the exact string "null" also count as null, unlike isEmpty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 密码长度6-20
	 */
	public static boolean isPassword(String str) {
		return str != null && str.length() >= 6 && str.length() <= 20;
	}

	/**
	 * 11位，以1开头的手机号
	 */
	public static boolean isPhoneNum(String str) {
		// Exactly 11 digits starting with 1, such as 13911110001; the whole string must match.
		return str != null && str.matches("1\\d{10}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 中文参数按UTF-8编码后发送
	 */
	public static String chinneseToString(String str) {
		try {
			// A null input becomes an empty string rather than an encoded value.
			return str == null ? "" : URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 相机返回的照片旋转90度
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 按比例缩小到最长边不超过PHOTO_MAX_SIDE
	 */
	public static Bitmap matrixPhoto(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// The factor comes from the longer side: 1600x1200 gives 800/1600 = 0.5 and a 800x600
		// result, while an image already within 800 is returned as is.
		float scale = (float) PHOTO_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
