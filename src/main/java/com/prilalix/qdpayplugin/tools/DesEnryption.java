/*
 * MD5 helper used to sign messages in CustomerHttpClient and to hash the card password before it
 * is sent. An internal failure becomes an unchecked RuntimeException.
 */
package com.prilalix.qdpayplugin.tools;

import java.security.MessageDigest;

public class DesEnryption {

	/** UTF-8 文本的 MD5，小写十六进制 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff maps the signed byte into 0–255 so %02x prints two digits, e.g. byte -1
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
