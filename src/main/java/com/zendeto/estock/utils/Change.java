/*
 * Percent-decodes one hard-coded URL-encoded string as UTF-8 and prints the result, running only
 * as a standalone main program.
 */
package com.zendeto.estock.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Change {
	public static void main(String[] args) throws UnsupportedEncodingException {
		String screening = "%E7%8F%A0%E6%B1%9F%E5%BD%B1%E4%B8%9A%E6%B5%8B%E8%AF%95%E5%BD%B1%E9%99%A2";
		screening=URLDecoder.decode(screening,"UTF-8");
		System.out.println(screening);
	}
}
