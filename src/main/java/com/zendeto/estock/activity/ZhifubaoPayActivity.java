/*
 * Takes an order number and an amount, checks both on the device, and sends them with the user
 * number as a "taobaoOrder" request in a background task. The order number is checked before the
 * amount, so only one error shows at a time. The task returns OK only for message code "1001". A
 * failure code, a null order or an HttpException leaves errorMsg for PayActivity's task handlers.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.TaoBaoOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class ZhifubaoPayActivity extends PayActivity {
	private static final String ACTION = "com.zendeto.estock.activity.ZhifubaoPayActivity";
	private ClearEditText orderId;
	private EditText amount;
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
		setContentView(R.layout.zhifubai_pay);
		init();
	}

	private void init() {
		orderId = (ClearEditText) findViewById(R.id.orderId);
		amount= (EditText) findViewById(R.id.amount);
		submmit = (Button) findViewById(R.id.submmit);
		submmit.setOnClickListener(this);
	}

	private void makeOrder() {
		// Both inputs are trimmed before checking and held in final locals so the background task
		// sends exactly the checked values.
		final String orderIdStr= orderId.getText().toString().trim();
		final String amountStr = amount.getText().toString().trim();
		// 验证订单号
		if (!validateOrder(orderIdStr)) {
			return;
		}
		if (!validateAmount(amountStr)) {
			return;
		}
		// No new task starts while GenericTask.canRun rejects the current makeOrderTask.
		if (!GenericTask.canRun(makeOrderTask)) {
			return;
		}
		makeOrderTask = new GenericTask() {
			protected TaskResult _doInBackground(TaskParams... arg0) {
				try {
					order = new TaoBaoOrder(getApi().getApi("taobaoOrder",new String[] {getUserNum(),orderIdStr,amountStr}));
					// A null order, an empty code or a code other than "1001" all end in FAILED;
					// only the last of these sets errorMsg.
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

	private boolean validateOrder(String orderIdStr) {
		// Only the length is checked, and it must be 8 to 16 characters inclusive: 7 characters
		// fail and 16 pass.
		if (!StringUtil.isNull(orderIdStr) && orderIdStr.length()>7 && orderIdStr.length()<17) {
			return true;
		} else {
			orderId.setErrorText("请输入正确的订单号");
		}
		return false;
	}
	private boolean validateAmount(String amountStr) {
		if(!StringUtil.isNull(amountStr)){
			double dAmount;
			try {
				// An unparsable amount is treated as 0, so it fails the range check below instead
				// of throwing.
				dAmount = Double.parseDouble(amountStr);
			} catch (NumberFormatException e) {
				dAmount = 0; // 如只输入"."，按不正确的金额提示
			}
			// The bounds are inclusive, so "9.99" fails, "10" and "1000" pass, and "1e3" parses to
			// 1000 and passes.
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
	public void onClick(View v) {
		// Only submmit has this listener, so every click submits.
		makeOrder();
	}
}
