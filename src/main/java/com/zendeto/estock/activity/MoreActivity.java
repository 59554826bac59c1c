/*
 * Shows a menu screen whose buttons open other activities or switch the login state. Listeners and
 * the login button label are set in onResume rather than onCreate, so the label matches
 * EStockApplication.isLogin each time the screen comes back into view, such as after LoginActivity
 * closes.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String ACTION =  "com.zendeto.estock.activity.MoreActivity";
	
	public static Intent createIntent() {
		return new Intent(ACTION);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	private void init() {
		findViewById(R.id.about).setOnClickListener(this);
		if (EStockApplication.isLogin())
			((Button) findViewById(R.id.login)).setText("退出登录");
		else
			((Button) findViewById(R.id.login)).setText("登录");
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.service).setOnClickListener(this);
		findViewById(R.id.someback).setOnClickListener(this);
		findViewById(R.id.score).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// When logged in, the button logs out and closes this screen; otherwise it opens
			// LoginActivity, and onResume relabels the button on return.
			if (EStockApplication.isLogin()) {
				EStockApplication.logout();
				finish();
			}
			else
				startActivity(LoginActivity.createIntent());
			break;
		case R.id.about:
			startActivity(AboutActivity.createIntent());
			break;
		case R.id.service:
			startActivity(ServiceAccordActivity.createIntent());
			break;
		case R.id.someback:
			startActivity(SomethingBackActivity.createIntent());
			break;
		}
	}

}
