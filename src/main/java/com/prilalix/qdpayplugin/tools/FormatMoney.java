/*
 * Turns a fen amount into yuan text; e.g. "5" gives "0.05". Null or non-numeric input gives
 * "0.00".
 */
package com.prilalix.qdpayplugin.tools;

import java.math.BigDecimal;

public class FormatMoney {

	/** 分转元，两位小数，如 "3333" 为 "33.33" */
	public static String getChangeAmt(String fen) {
		try {
			return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}
}
