/*
 * Shows the static page from R.layout.about. createIntent builds an implicit intent by action
 * string, so the manifest must declare that action for the activity to open.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	private static final String ACTION = "com.zendeto.estock.activity.AboutActivity";

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
