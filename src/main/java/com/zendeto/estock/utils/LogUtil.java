/*
 * Writes info-level log lines only while isDebug is true; the flag starts false, so both overloads
 * do nothing unless it is changed.
 */
package com.zendeto.estock.utils;

import android.util.Log;

public class LogUtil {

	private static boolean isDebug = false;

	public static void printLog(String par) {
		if (isDebug) {
			Log.i("LogUtil", par);
		}
	}
	
	public static void printLog(String title,String par){
		if(isDebug){
			Log.i(title,par);
		}
	}

}
