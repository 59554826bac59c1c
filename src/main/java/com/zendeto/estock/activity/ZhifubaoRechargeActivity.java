/*
 * Recharges a phone number with a typed amount, and can fill the number from ContactActivity.
 * After both checks pass, makeOrder sends the user number, phone and amount as a
 * "zhifubaoRecharge" request in a background task. The task returns OK only for message code
 * "1001". Other outcomes leave errorMsg for PayActivity's handlers. onClick sends clicks to the
 * contact picker or to submission according to the view id.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.ZhifuOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class ZhifubaoRechargeActivity extends PayActivity {
	private static final String ACTION = "com.zendeto.estock.activity.ZhifubaoRechargeActivity";
	private ClearEditText phone;
	private EditText amount;
	private ImageButton chooseContact;
	private Button submmit;

	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
	}

	protected void taskFail(GenericTask task) {
		super.taskFail(task);
	}

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifubai_recharge);
		init();
	}

	private void init() {
		phone = (ClearEditText) findViewById(R.id.phone);
		amount = (EditText) findViewById(R.id.amount);
		chooseContact = (ImageButton) findViewById(R.id.chooseContact);
		chooseContact.setOnClickListener(this);
		submmit = (Button) findViewById(R.id.submmit);
		submmit.setOnClickListener(this);
	}

	private void submmit() {

	}

	private void makeOrder() {
		final String amountStr = amount.getText().toString().trim();
		// The phone is trimmed before checking, so spaces around a pasted number do not make it
		// fail.
		final String phoneStr = phone.getText().toString().trim();
		// 验证手机号
		if (!validatePhone(phoneStr) || !validateAmount(amountStr)) {
			return;
		}
		// No new task starts while GenericTask.canRun rejects the current makeOrderTask.
		if (!GenericTask.canRun(makeOrderTask)) {
			return;
		}
		makeOrderTask = new GenericTask() {
			protected TaskResult _doInBackground(TaskParams... arg0) {
				try {
					// The trimmed phone and amount strings are sent as typed; the amount is not
					// reformatted from the parsed double.
					order = new ZhifuOrder(getApi().getApi("zhifubaoRecharge",new String[] {getUserNum(),phoneStr,amountStr}));
					// A null order, an empty code or a code other than "1001" all end in FAILED;
					// only a non-empty failure code sets errorMsg from getFailInfo.
					if (order != null) {
						String msgCode = order.getMsgCode();
						if (!StringUtil.isNull(msgCode)) {
							if (msgCode.equals("1001")) {
								return TaskResult.OK;
							} else {
								errorMsg = order.getFailInfo();
							}
						}
					}
				} catch (HttpException e) {
					errorMsg = e.getMessage();
					e.printStackTrace();
					return TaskResult.IO_ERROR;
				}
				return TaskResult.FAILED;
			}
		};
		getTaskManager().addTask(makeOrderTask);
		makeOrderTask.setListener(getTaskListener());
		makeOrderTask.setMessage("正在生成订单", "下单成功");
		makeOrderTask.setFeedback(getTaskFeedback());
		makeOrderTask.execute((TaskParams[]) null);
	}

	private boolean validatePhone(String phoneStr) {

		if (!StringUtil.isPhoneNum(phoneStr)) {
			// The error text comes from the error_phone string resource rather than a literal.
			phone.setErrorText(getResources().getString(R.string.error_phone));
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Empty input and text that does not parse both fail. Valid values run from 10 to 1000
	 * inclusive, so "9.5" fails and "1000.0" passes.
	 */
	private boolean validateAmount(String amountStr) {
		if(!StringUtil.isNull(amountStr)){
			double dAmount;
			try {
				dAmount = Double.parseDouble(amountStr);
			} catch (NumberFormatException e) {
				dAmount = 0; // 如只输入"."，按不正确的金额提示
			}
			if(dAmount>=10 && dAmount<=1000){
				return true;
			}else{
				amount.setError("请输入正确的金额");
			}
		}else{
			amount.setError("请输入正确的金额");
		}
		return false;
	}

	private void chooseContact() {
		// The request code is R.id.chooseContact, but onActivityResult does not check it.
		startActivityForResult(ContactActivity.createIntent(),
				R.id.chooseContact);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseContact:
			chooseContact();
			break;
		case R.id.submmit:
			makeOrder();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result carrying a non-empty "phone" extra replaces the phone field; an empty or
		// missing extra leaves the field unchanged.
		if (resultCode == RESULT_OK) {
			String phoneStr = data.getStringExtra("phone");
			if (!StringUtil.isNull(phoneStr)) {
				phone.setText(phoneStr);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
