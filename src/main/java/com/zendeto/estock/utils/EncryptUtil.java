/*
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits; md5 just delegates to getMD5Str.
 */
package com.zendeto.estock.utils;

import java.security.MessageDigest;

/**
 * MD5签名
 */
public class EncryptUtil {

	/**
	 * 32位小写十六进制的MD5值(UTF-8)
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Adding 0x100 keeps a leading zero: byte 0x0a gives "10a", which is cut to "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5(String str) {
		return getMD5Str(str);
	}
}
