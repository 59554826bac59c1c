/*
 * Display helper: for example, 1234567890 becomes 1234 5678 90 and null becomes an empty string.
 * Non-digit characters are kept and counted.
 */
package com.prilalix.qdpayplugin.tools;

public class FormatCardNumber {

	/** 卡号每四位空一格 */
	public static String formatNumber(String number) {
		if (number == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(number.charAt(i));
		}
		return sb.toString();
	}
}
