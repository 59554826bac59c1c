/*
 * Second transfer step: it shows the payee name, account, amount and fee from the "params" map and
 * collects a bank name. Pressing next adds that bank name to the map and forwards it to
 * ZhuanzhuangThreeActivity.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.view.ClearEditText;

import java.util.HashMap;

public class ZhuanzhuangTwoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String ACTION = "com.zendeto.estock.activity.ZhuanzhuangTwoActivity";

	private Button next;
	private TextView dealName;
	private TextView dealAccount;
	private TextView dealAmount;
	private ClearEditText bankName;
	private TextView fee;

	public static Intent createIntent(HashMap params) {
		Intent intent = new Intent(ACTION);
		// The map is stored as a Serializable extra under "params", and both initView and next
		// read it back.
		intent.putExtra("params", params);
		return intent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanzhangtwo);
		init();
		initView();
	}

	private void init() {
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		dealName = (TextView) findViewById(R.id.deal_name);
		dealAccount = (TextView) findViewById(R.id.deal_account);
		dealAmount = (TextView) findViewById(R.id.deal_amount);
		bankName = (ClearEditText) findViewById(R.id.bankName);
		fee = (TextView) findViewById(R.id.fee);
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		HashMap params = (HashMap) getIntent().getSerializableExtra("params");
		// The keys name, account and amount are required, because a missing one throws at
		// toString.
		dealName.setText(params.get("name").toString());
		dealAccount.setText(params.get("account").toString());
		dealAmount.setText(params.get("amount").toString());
		// The fee is shown by concatenation, so a missing key shows the text null instead of
		// throwing.
		fee.setText("" + params.get("fee"));
	}

	@SuppressWarnings("unchecked")
	private void next() {
		// The bank name is trimmed but not checked, so an empty value is passed on.
		String bank = bankName.getText().toString().trim();

		// The map is read again from the launching intent, so the bank name is added on top of the
		// values this screen was started with.
		HashMap params = (HashMap) getIntent().getSerializableExtra("params");
		params.put("bankName", bank);
		startActivity(ZhuanzhuangThreeActivity.createIntent(params));

	}

	public void onClick(View v) {
		// Only next has this listener, so any click moves on to the confirmation screen.
		next();
	}
}
