/*
 * Sets up the shared convenience-service screen for gas bill payment by supplying its title text,
 * its title background and the item id "02".
 */
package com.zendeto.estock.activity;

import android.content.Intent;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.ConvenienceServicesActivity;

/**
 * 燃气缴费界面
 */
public class GasRechargeActivity extends ConvenienceServicesActivity {

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	private static final String ACTION = "com.zendeto.estock.activity.GasRechargeActivity";

	@Override
	protected int getHeaderTitleBgRes() {
		return R.drawable.top_title_rqf;
	}

	@Override
	protected String getItemId() {
		return "02";
	}

	@Override
	protected String getHeaderTitle() {
		return "燃气缴费";
	}

}
