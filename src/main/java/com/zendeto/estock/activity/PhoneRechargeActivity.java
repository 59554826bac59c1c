/*
 * Lets the user top up a phone number. The user types a number or picks one through
 * ContactActivity, chooses an amount in SelectMoneyView and submits. makeOrder checks both inputs,
 * then runs a GenericTask that calls "phoneRecharge" and stores the parsed PhoneOrder in order and
 * any failure text in errorMsg. The task gets the activity's feedback, messages and listener, so
 * its result comes back through taskSuccess and taskFail, which here defer to the parent.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.PhoneOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;
import com.zendeto.estock.view.SelectMoneyView;

public class PhoneRechargeActivity extends PayActivity {

	private static final String ACTION = "com.zendeto.estock.activity.PhoneRechargeActivity";
	private ClearEditText phone;
	private Button submmit;
	private SelectMoneyView moneyView;
	private TextView tvTotal;

	public static Intent createIntent() {
		return new Intent(ACTION);
	}
    
	@Override
	protected void taskFail(GenericTask task) {
	    super.taskFail(task);
	}
	
	@Override
	protected void taskSuccess(GenericTask task) {
	    super.taskSuccess(task);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_recharge);
		init();
	}

	private void init() {
		phone = (ClearEditText) findViewById(R.id.phone);
		submmit = (Button) findViewById(R.id.submmit);
		findViewById(R.id.chooseContact).setOnClickListener(this);
		moneyView = (SelectMoneyView) findViewById(R.id.money_view);
		submmit.setOnClickListener(this);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		// Each amount change shows the chosen value with the currency suffix in tvTotal; the index
		// argument is unused.
		moneyView.setOnCheckChangeListener(new SelectMoneyView.OnCheckChangedListener() {

			@Override
			public void onCheckChange(int index, int data) {
				tvTotal.setText(data + "元");
			}
		});
	}

	private void chooseContact() {
		// R.id.chooseContact doubles as the request code; onActivityResult copies the returned
		// "phone" extra into the field.
		startActivityForResult(ContactActivity.createIntent(),
				R.id.chooseContact);
	}

	/**
	 * A negative selection means no amount was chosen. For example, 50 becomes "50" and -1 becomes
	 * "", which makeOrder rejects through StringUtil.isNull.
	 */
	private String getAmount() {
		int money = moneyView.getSelectedMoney();
		return money < 0 ? "" : String.valueOf(money);
	}

	private void makeOrder() {
		final String rechargeNum = phone.getText().toString().trim();
		final String rechargeSum = getAmount();
		// Checks run in order: phone format, then amount, then whether the previous order task
		// still blocks a new one, so each tap shows at most one error.
		if (!StringUtil.isPhoneNum(rechargeNum)) {
			phone.setErrorText(getResources().getString(R.string.error_phone));
		} else if (StringUtil.isNull(rechargeSum)) {
			showError("请选择充值金额");
		} else if (GenericTask.canRun(makeOrderTask)) {
			makeOrderTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						// Arguments are user number, target phone and amount; "1001" is the only
						// code treated as OK.
						order = new PhoneOrder(getApi().getApi(
								"phoneRecharge",
								new String[] { getUserNum(), rechargeNum,
										rechargeSum }));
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
						return TaskResult.FAILED;
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						return TaskResult.IO_ERROR;
					}
				}
			};
			getTaskManager().addTask(makeOrderTask);
			makeOrderTask.setFeedback(getTaskFeedback());
			makeOrderTask.setMessage("正在生成订单", "下单成功");
			makeOrderTask.setListener(getTaskListener());
			makeOrderTask.execute((TaskParams[]) null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseContact:
			LogUtil.printLog("===");
			chooseContact();
			break;
		case R.id.submmit:
			makeOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK result is applied whatever its requestCode, and an empty "phone" extra
		// leaves the field untouched.
		if (resultCode == RESULT_OK) {
			String phone_str = data.getStringExtra("phone");
			if (!StringUtil.isNull(phone_str)) {
				phone.setText(phone_str);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
