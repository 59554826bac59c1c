/*
 * Collects a prepayment amount for a chosen bill type and places an order for it. A caller builds
 * the launch Intent with createIntent, and init reads those extras back into fields and sets the
 * header. Tapping the prepay button runs validateAmount, then a background GenericTask that calls
 * "doWegInstOrder" and stores the reply in the inherited order and errorMsg fields. The task's
 * outcome goes to PayActivity's listener and feedback, and onConfirm closes the screen once
 * payment is complete.
 */
package com.zendeto.estock.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.enity.AccountResponse;
import com.zendeto.estock.enity.ConvenienceServiceOrder;
import com.zendeto.estock.enity.WegInstResponseList;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class PrePayAmountActivity extends PayActivity implements View.OnClickListener {
	/**
	 * The launch Intent carries this class name as its action, so the screen is started by action
	 * string rather than by class.
	 */
	private static final String ACTION = PrePayAmountActivity.class.getName();
	private WegInstResponseList.WegInst selectWegInst;
	private ClearEditText amount;
	private String typeNum;
	private WegInstResponseList.WegInst.BillType selectBillType;
	private String amountStr;
	private String phoneNum;
	private AccountResponse.Account account;
	private String itemId;
	private String headerTitle;
	private int headerTitleBgRes;

	/**
	 * Each extra key here must match the key init reads back. The WegInst and BillType objects
	 * travel as Serializable extras and are cast back on read.
	 */
	public static final Intent createIntent(
			WegInstResponseList.WegInst selectWegInst,
			WegInstResponseList.WegInst.BillType selectBillType, String typeNum,
			String phoneNum, String itemId, String headerTitle,
			int headerTitleBgRes) {

		Intent intent = new Intent(ACTION);
		intent.putExtra("selectWegInst", selectWegInst);
		intent.putExtra("selectBillType", selectBillType);
		intent.putExtra("typeNum", typeNum);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("itemId", itemId);
		intent.putExtra("headerTitle", headerTitle);
		intent.putExtra("headerTitleBgRes", headerTitleBgRes);
		return intent;
	}

	/**
	 * Adds the account. Without it, init leaves account null and makeOrder sends itemId in the
	 * slot that would hold the account's ext type code.
	 */
	public static Intent createIntent(WegInstResponseList.WegInst selectWegInst,
			WegInstResponseList.WegInst.BillType selectBillType, String typeNum,
			String phoneNum, String itemId, String headerTitle,
			int headerTitleBgRes, AccountResponse.Account account) {

		Intent intent = createIntent(selectWegInst, selectBillType, typeNum,
				phoneNum, itemId, headerTitle, headerTitleBgRes);
		intent.putExtra("account", account);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_pay);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		selectWegInst = (WegInstResponseList.WegInst) intent
				.getSerializableExtra("selectWegInst");
		itemId = intent.getStringExtra("itemId");
		selectBillType = (WegInstResponseList.WegInst.BillType) intent
				.getSerializableExtra("selectBillType");
		typeNum = intent.getStringExtra("typeNum");
		phoneNum = intent.getStringExtra("phoneNum");
		headerTitle = intent.getStringExtra("headerTitle");
		// A missing background extra yields 0, which is passed straight to setBackgroundResource.
		headerTitleBgRes = intent.getIntExtra("headerTitleBgRes", 0);
		account = (AccountResponse.Account) intent.getSerializableExtra("account");
		amount = (ClearEditText) findViewById(R.id.amount);
		((TextView) findViewById(R.id.title)).setText(headerTitle);
		((TextView) findViewById(R.id.title))
				.setBackgroundResource(headerTitleBgRes);

		findViewById(R.id.prepay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets PayActivity handle its own views before this screen checks for the prepay button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prepay:
			makeOrder();
			break;
		}
	}

	@Override
	protected void onConfirm(View v) {
		super.onConfirm(v);
		((Button) v).getText().toString().trim();
		// Confirm views must carry an Integer tag. TAG_PAY_COMPLETE closes this screen.
		int tag = (Integer) v.getTag();
		if (tag == TAG_PAY_COMPLETE) {
			finish();
		}

	}

	/**
	 * Stores the trimmed text in amountStr, which the order task sends as the amount. Text that
	 * Double.parseDouble rejects shows an error and returns false: "12.5" passes, while "abc" or
	 * blank text fails.
	 */
	private boolean validateAmount() {
		boolean result = false;
		amountStr = amount.getText().toString().trim();

		Double amount = 0d;
		try {
			amount = Double.valueOf(Double.parseDouble(amountStr));
		} catch (Exception e) {
			this.amount.setErrorText("请输入正确的预缴金额");
			return result;
		}
		if (StringUtil.isNull(amountStr)) {
			return result;
		} else {
			result = true;
		}
		return result;
	}

	private void makeOrder() {

		if (!validateAmount()) {
			return;
		}
		// Returns without ordering when GenericTask.canRun rejects the current makeOrderTask.
		if (!GenericTask.canRun(makeOrderTask)) {
			return;
		}
		makeOrderTask = new GenericTask() {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				TaskResult result = TaskResult.OK;
				try {
					// The API takes a positional array, so slot order matters. With no account,
					// itemId fills the ext type code slot. Blank strings fill the slots that
					// SingleBillActivity fills with account bill data, and the prepay flag comes
					// from selectWegInst.
					order = new ConvenienceServiceOrder(getApi().getApi(
							"doWegInstOrder",
							new String[] {
									getUserNum(),
									itemId,
									account == null ? itemId : account
											.getExtTypeCode(),
									selectWegInst.getWiliCode(),
									selectWegInst.getWltiId() + "",
									selectBillType.getTypeCode(), typeNum,
									amountStr, "", "", "", "", phoneNum,
									selectWegInst.getIsPrePay(), "", "", "" }));
					// Only msgCode "1001" counts as success. Any other code copies the order's
					// failInfo into errorMsg, while a null order or missing code fails with no
					// message set.
					if (null != order) {
						String msgCode = order.getMsgCode();
						if (!StringUtil.isNull(msgCode)) {
							if (msgCode.equals("1001")) {

								return result = TaskResult.OK;
							} else {
								errorMsg = order.getFailInfo();
								return result = TaskResult.FAILED;
							}
						} else {
							return result = TaskResult.FAILED;
						}
					} else {
						return result = TaskResult.FAILED;
					}
				} catch (HttpException e) {
					e.printStackTrace();
					errorMsg = e.getMessage();
					result = TaskResult.IO_ERROR;
				}
				return result;
			}
		};
		// The task is registered with the manager and given its listener, messages and feedback
		// before execute, so progress and result reach the shared PayActivity handlers.
		getTaskManager().addTask(makeOrderTask);
		makeOrderTask.setListener(getTaskListener());
		makeOrderTask.setMessage("正在生成订单", "下单成功");
		makeOrderTask.setFeedback(getTaskFeedback());
		makeOrderTask.execute((TaskParams[]) null);
	}
}
