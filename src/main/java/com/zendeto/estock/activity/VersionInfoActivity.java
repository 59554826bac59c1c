/*
 * Shows the version information layout; onCreate does nothing except set that layout.
 */
package com.zendeto.estock.activity;

import android.os.Bundle;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

public class VersionInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
    }
}
