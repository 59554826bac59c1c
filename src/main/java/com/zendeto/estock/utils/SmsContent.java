/*
 * Content observer that, on each change it is told of, reads the newest unread SMS in the inbox
 * and copies the first run of 4 to 8 digits in its body into the given code field.
 */
package com.zendeto.estock.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.zendeto.estock.view.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，收到验证码短信时填入验证码输入框
 */
public class SmsContent extends ContentObserver {
	private Activity activity;
	private ClearEditText code;

	public SmsContent(Activity activity, Handler handler, ClearEditText code) {
		super(handler);
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Sorted by date descending, so the first row is the latest unread message and older ones
		// are ignored.
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, "read=?", new String[] { "0" }, "date desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Matcher m = Pattern.compile("\\d{4,8}").matcher(cursor.getString(0));
				if (m.find())
					code.setText(m.group());
			}
			cursor.close();
		}
	}
}
