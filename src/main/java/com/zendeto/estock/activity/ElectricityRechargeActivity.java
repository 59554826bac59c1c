/*
 * Gives ConvenienceServicesActivity this screen's header title, header background drawable and
 * item id "01". It also offers an Intent built from its own action string.
 */
package com.zendeto.estock.activity;

import android.content.Intent;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.ConvenienceServicesActivity;

public class ElectricityRechargeActivity extends ConvenienceServicesActivity {
    private static final String ACTION = "com.zendeto.estock.activity.ElectricityRechargeActivity";

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    @Override
    protected String getHeaderTitle() {
        return "电费缴费";
    }

    @Override
    protected int getHeaderTitleBgRes() {
        return R.drawable.top_title_dfjf;
    }

    @Override
    protected String getItemId() {
        return "01";
    }

}
