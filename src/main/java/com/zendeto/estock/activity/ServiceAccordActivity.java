/*
 * Shows the service agreement from R.layout.user_accord and rewrites the TextView's own text in
 * place. toDBC runs first, then stringFilter, which swaps 【】 for [] and removes 『』.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

/**
 * 服务协议
 */
public class ServiceAccordActivity extends BaseActivity {
	private static final String ACTION = "com.zendeto.estock.activity.ServiceAccordActivity";

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_accord);
		TextView accord = (TextView) findViewById(R.id.accord);
		accord.setText(stringFilter(toDBC(accord.getText().toString())));
	}

	/**
	 * 全角字符转为半角字符，使中英文混排的文字换行整齐
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 中文括号换成英文括号，去掉特殊字符
	 */
	public static String stringFilter(String str) {
		str = str.replaceAll("【", "[").replaceAll("】", "]");
		return str.replaceAll("[『』]", "").trim();
	}
}
