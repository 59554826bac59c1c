/*
 * Third transfer step: it reads the "params" map put on the intent by createIntent and shows the
 * payee name, account, amount, fee, total and own phone. The pay button is sent to pay through
 * onClick.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

import java.util.HashMap;

public class ZhuanzhuangThreeActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String ACTION = "com.zendeto.estock.activity.ZhuanzhuangThreeActivity";
	private TextView dealName;
	private TextView dealAccount;
	private TextView dealAmount;
	private TextView dealFee;
	private TextView totalAmount;
	private TextView selfPhoneNumber;
	private Button pay;

	public static Intent createIntent(HashMap params) {
		Intent intent = new Intent(ACTION);
		// The map travels as a Serializable extra under "params", the key initView reads back.
		intent.putExtra("params", params);
		return intent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanzhangthree);
		init();
		initView();
	}

	private void init() {
		dealName = (TextView) findViewById(R.id.deal_name);
		dealAccount = (TextView) findViewById(R.id.deal_account);
		dealAmount = (TextView) findViewById(R.id.deal_amount);
		dealFee = (TextView) findViewById(R.id.deal_fee);
		totalAmount = (TextView) findViewById(R.id.total_amount);
		selfPhoneNumber = (TextView) findViewById(R.id.self_phone);
		pay = (Button) findViewById(R.id.pay);
		pay.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// The keys name, account, selfPhone, amount and fee must all be present, because a missing
		// one throws NullPointerException at toString.
		HashMap params = (HashMap) getIntent().getSerializableExtra("params");
		dealName.setText(params.get("name").toString());
		dealAccount.setText(params.get("account").toString());
		selfPhoneNumber.setText(params.get("selfPhone").toString());
		// The amount and fee are parsed back from their string form and the total is their sum, so
		// an amount of 100 and a fee of 2.0 show 102.0.
		double amount = Double.parseDouble(params.get("amount").toString());
		double fee = Double.parseDouble(params.get("fee").toString());
		dealAmount.setText(amount + "");
		dealFee.setText(fee + "");
		totalAmount.setText((amount + fee) + "");
	}

	private void pay() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay:
			pay();
			break;
		default:
			break;
		}
	}
}
