/*
 * Shows a screen whose button opens a call dialog for the customer support number taken from the
 * string resources.
 */
package com.zendeto.estock.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.utils.DialogUtil;

public class BuyCardReaderActivity extends BaseActivity {
	
	Dialog dialogCall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_card_reader);
		
		findViewById(R.id.btn_buy_card).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCallDialog();
			}
		});
	}
	
	private void showCallDialog(){
		// The dialog is built on the first tap and reused, and show is skipped while it is already
		// showing.
		if(dialogCall == null){
			dialogCall = DialogUtil.createCallDialog(this, getResources().getString(R.string.customer_support_phone));
		}
		if(!dialogCall.isShowing()){
			dialogCall.show();
		}
	}
}
