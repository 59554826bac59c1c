/*
 * First step of a transfer: next checks the payee name, account, amount and phone numbers. It then
 * passes them, with a fixed fee of 2.0, to ZhuanzhuangTwoActivity in an IntentParams map. The
 * validators store the parsed text in the String and Double fields as they go, and next reads
 * those fields when building the map.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.module.IntentParams;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class ZhuanZhangActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String ACTION = "com.zendeto.estock.activity.ZhuanZhangActivity";

	private Button historyName;// 历史记录
	private ToggleButton tb;
	private ClearEditText dealName;// 收款人姓名
	private ClearEditText dealAccount;// 收款人银行账号
	private ClearEditText dealAmount;// 转账金额
	private ClearEditText selfPhone;// 本人手机号
	private ClearEditText dealPhone;// 收款人手机
	private Button next;

	private String nameStr;
	private String accountStr;
	private Double amount;
	private String selfPhoneStr;
	private String dealPhoneStr;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanzhang);
	}

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	private void init() {
	}

	private void showHistory() {
	}

	private boolean validateName() {
		// The raw text is stored in nameStr, and only an empty name is rejected.
		nameStr = dealName.getText().toString();
		if (StringUtil.isNull(nameStr)) {
			// 姓名为空
			return false;
		} else {
			return true;
		}
	}

	private boolean validatePhone(String phone) {
		// Used both for the required own phone and for the optional payee phone.
		return StringUtil.isPhoneNum(phone);
	}

	private boolean validateAmount() {
		try {
			// An empty or non-numeric amount throws here and returns false. A parsed amount is
			// kept in the field even when the positive check then fails.
			amount = Double.parseDouble(dealAmount.getText().toString());
		} catch (NumberFormatException e) {
			// 金额为空或非数字
			return false;
		}
		// Only strictly positive amounts pass, so "0.01" passes while "0" and "-5" fail.
		return (amount > 0);
	}

	// 确认银行账号
	private boolean validateBankAccount() {
		// The account text is recorded and any value is accepted, including an empty one.
		accountStr = dealAccount.getText().toString();
		return true;
	}

	private void next() {
		selfPhoneStr = selfPhone.getText().toString();
		dealPhoneStr = dealPhone.getText().toString();
		// The fee is fixed at 2.0 and travels under the key "fee" for the later screens to show
		// and add to the total.
		Double fee = 2.0;
		// Checked in order: name, account, amount, then own phone. The payee phone is optional:
		// empty passes, and any other value must be a valid number. amount is set only once
		// validateAmount is reached.
		if (validateName() && validateBankAccount() && validateAmount()
				&& validatePhone(selfPhoneStr)
				&& (StringUtil.isNull(dealPhoneStr) || validatePhone(dealPhoneStr))) {
			// The keys name, account, amount and fee are read by ZhuanzhuangTwoActivity, and
			// ZhuanzhuangThreeActivity also reads selfPhone.
			IntentParams params = new IntentParams();
			params.put("name", dealName.getText());
			params.put("account", accountStr);
			params.put("amount", amount);
			params.put("fee", fee);
			params.put("selfPhone", selfPhoneStr);
			params.put("dealPhone", dealPhoneStr);
			startActivity(ZhuanzhuangTwoActivity.createIntent(params));
		}
	}

	public void onClick(View v) {
		next();
	}
}
