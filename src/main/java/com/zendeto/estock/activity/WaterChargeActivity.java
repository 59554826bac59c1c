/*
 * A water fee payment screen that reuses ConvenienceServicesActivity. It supplies only the header
 * background drawable and the title "水费缴费", plus an intent built from its action string.
 */
package com.zendeto.estock.activity;

import android.content.Intent;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.ConvenienceServicesActivity;

public class WaterChargeActivity extends ConvenienceServicesActivity {
	private static final String ACTION = "com.zendeto.estock.activity.WaterChargeActivity";

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	protected int getHeaderTitleBgRes() {
		return R.drawable.top_title_sfjf;
	}
	@Override
	protected String getHeaderTitle() {
		return "水费缴费";
	}
}
