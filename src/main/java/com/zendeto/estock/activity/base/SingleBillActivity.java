/*
 * Shows one bill's details from an account and orders payment of that bill, or hands off to the
 * prepay screen. createIntent packs the account, institution, bill type and flags, and init reads
 * them back, fills the text views and computes the total due. The pay button runs makeOrder, which
 * submits the account's amounts through a background "doWegInstOrder" task and stores the reply in
 * the inherited order and errorMsg fields. Once the order completes, getConfirmText and
 * getConfirmTag pick the confirm button's label and tag. onConfirm then either returns RESULT_OK
 * or opens PrePayAmountActivity.
 */
package com.zendeto.estock.activity.base;

import android.app.Activity;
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

import java.math.BigDecimal;

public class SingleBillActivity extends PayActivity implements View.OnClickListener {

	private TextView workplaceTv;
	private TextView nameTv;
	private TextView snidTv;
	private TextView billDateTv;
	private TextView payAmountTv;
	private TextView leeAmountTv;
	private TextView realPayAmountTv;
	private WegInstResponseList.WegInst selectWegInst;
	private AccountResponse.Account account;
	private Button payBtn;
	private String headerTitle;
	private String wltiId;
	private WegInstResponseList.WegInst.BillType selectBillType;
	private String typeNum;
	/**
	 * Set in init from the "isPrePay" string extra. Together with needPrePay, it decides whether
	 * the confirm button offers prepay.
	 */
	private boolean isPrePay = false;
	private String tel;
	private String itemId;
	private static final String ACTION = SingleBillActivity.class.getName();
	private int headerTitleBgRes;
	/**
	 * Read with a default of true, so callers using the shorter createIntent keep the prepay
	 * option whenever isPrePay is set.
	 */
	private boolean needPrePay;

	/**
	 * isPrePay arrives as a String and is stored as a String extra. init turns it into the
	 * boolean.
	 */
	public static Intent createIntent(AccountResponse.Account account,
			WegInstResponseList.WegInst selectWegInst, String wltiId,
			WegInstResponseList.WegInst.BillType selectBillType,
			String typeNum, String tel, String itemId, String isPrePay,
			String headerTitle, int headerTitleBgRes) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("account", account);
		intent.putExtra("wltiId", wltiId);
		intent.putExtra("selectWegInst", selectWegInst);
		intent.putExtra("tel", tel);
		intent.putExtra("headerTitle", headerTitle);
		intent.putExtra("headerTitleBgRes", headerTitleBgRes);
		intent.putExtra("itemId", itemId);
		intent.putExtra("selectBillType", selectBillType);
		intent.putExtra("typeNum", typeNum);
		intent.putExtra("isPrePay", isPrePay);

		return intent;
	}

	/**
	 * Lets the caller set needPrePay explicitly, for example false to hide the prepay option even
	 * when the bill allows it.
	 */
	public static Intent createIntent(AccountResponse.Account account,
			WegInstResponseList.WegInst selectWegInst, String wltiId,
			WegInstResponseList.WegInst.BillType selectBillType,
			String typeNum, String tel, String itemId, String isPrePay,
			String headerTitle, int headerTitleBgRes, boolean needPrePay) {
		Intent intent = createIntent(account, selectWegInst, wltiId,
				selectBillType, typeNum, tel, itemId, isPrePay, headerTitle,
				headerTitleBgRes);
		intent.putExtra("needPrePay", needPrePay);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signlebill);
		init();

	}

	/**
	 * taskSuccess, onResume and onPause only delegate to PayActivity.
	 */
	@Override
	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected String getConfirmText() {

		// The prepay label and TAG_PRE_PAY apply only when both flags are true. onConfirm routes
		// TAG_PRE_PAY to the prepay screen.
		return needPrePay && isPrePay ? "预缴" : super.getConfirmText();
	}

	@Override
	protected int getConfirmTag() {

		return needPrePay && isPrePay ? TAG_PRE_PAY
				: super.getConfirmTag();
	}

	protected void onPause() {
		super.onPause();
	}

	private void init() {
		Intent intent = getIntent();
		account = (AccountResponse.Account) intent.getSerializableExtra("account");
		itemId = intent.getStringExtra("itemId");
		selectWegInst = (WegInstResponseList.WegInst) intent
				.getSerializableExtra("selectWegInst");
		wltiId = intent.getStringExtra("wltiId");
		selectBillType = (WegInstResponseList.WegInst.BillType) intent
				.getSerializableExtra("selectBillType");
		typeNum = intent.getStringExtra("typeNum");
		isPrePay = intent.getBooleanExtra("isPrePay", false);
		tel = intent.getStringExtra("tel");
		String isPrePayStr = intent.getStringExtra("isPrePay");
		headerTitle = intent.getStringExtra("headerTitle");
		headerTitleBgRes = intent.getIntExtra("headerTitleBgRes", 0);
		// isPrePay is true when the string is non-empty and not "0", as StringUtil.isNull decides.
		// For example, "1" gives true, while "0" or a missing extra gives false.
		isPrePay = (!StringUtil.isNull(isPrePayStr) && !isPrePayStr.equals("0")) ? true : false;
		// Absent extra means true, matching the shorter createIntent, which never sets it.
		needPrePay = intent.getBooleanExtra("needPrePay", true);
		payBtn = (Button) findViewById(R.id.pay);
		workplaceTv = (TextView) findViewById(R.id.workplace);
		nameTv = (TextView) findViewById(R.id.name);
		snidTv = (TextView) findViewById(R.id.snid);
		billDateTv = (TextView) findViewById(R.id.billdate);

		payAmountTv = (TextView) findViewById(R.id.payamount);
		leeAmountTv = (TextView) findViewById(R.id.leeamount);
		realPayAmountTv = (TextView) findViewById(R.id.realamount);

		// account, selectWegInst and selectBillType must all be present. A missing extra fails
		// with a NullPointerException on these lines.
		workplaceTv.setText(selectWegInst.getWiliName());
		nameTv.setText(account.getCustomerName());
		snidTv.setText(selectBillType.getTypeName());
		billDateTv.setText(account.getBillDate());
		payAmountTv.setText(account.getPayAmount());
		leeAmountTv.setText(account.getLeePayAmount());
		// Shown total is payAmount plus leePayAmount added as exact decimals, e.g. "28.00" and
		// "1.20" give "29.20". Both strings must parse as numbers or onCreate throws.
		realPayAmountTv.setText(new BigDecimal(account.getPayAmount()
				.trim())
				.add(new BigDecimal(account.getLeePayAmount().trim())).toPlainString());
		((TextView) findViewById(R.id.title)).setText(headerTitle);
		((TextView) findViewById(R.id.title))
				.setBackgroundResource(headerTitleBgRes);

		payBtn.setOnClickListener(this);

	}

	/**
	 * No amount is entered here; the order always uses the account's own payAmount and
	 * leePayAmount as received.
	 */
	private void makeOrder() {

		// Returns without ordering when GenericTask.canRun rejects the current makeOrderTask.
		if (!GenericTask.canRun(makeOrderTask)) {
			return;
		}
		makeOrderTask = new GenericTask() {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				TaskResult result = TaskResult.OK;
				try {
					// The slot layout matches PrePayAmountActivity's, but here the account fills
					// the bill slots. The flag slot gets "0" when isPrePay is true and "1"
					// otherwise, and wltiId comes from the intent rather than selectWegInst.
					order = new ConvenienceServiceOrder(getApi().getApi(
							"doWegInstOrder",
							new String[] {
									getUserNum(),
									itemId,
									account.getExtTypeCode(),
									selectWegInst.getWiliCode(),
									wltiId,
									selectBillType.getTypeCode(),
									typeNum,
									account.getPayAmount(),
									"",
									account.getLeePayAmount(),
									account.getBalanceAmount(),
									account.getBillDate(),
									tel,
									isPrePay == true ? "0" : "1",
									account.getTwqtcId(),
									account.getContractNo(),
									account.getBak() }));
					// Success is only msgCode "1001". Other codes set errorMsg from failInfo, and
					// a null order or code fails without a message.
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
		// Registering and wiring the task before execute routes its result through PayActivity's
		// shared listener and feedback.
		getTaskManager().addTask(makeOrderTask);
		makeOrderTask.setListener(getTaskListener());
		makeOrderTask.setMessage("正在生成订单", "下单成功");
		makeOrderTask.setFeedback(getTaskFeedback());
		makeOrderTask.execute((TaskParams[]) null);
	}

	@Override
	protected void onConfirm(View v) {
		super.onConfirm(v);
		((Button) v).getText().toString();
		// TAG_PAY_COMPLETE returns RESULT_OK to the caller. TAG_PRE_PAY opens the prepay screen with the same
		// bill data and closes this one.
		int tag = (Integer) v.getTag();
		if (tag == TAG_PAY_COMPLETE) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (tag == TAG_PRE_PAY) { // 预缴
			// Forwards the same bill data, with tel as the phone number, plus the account so the
			// prepay order reuses its ext type code. Closing this screen afterwards keeps the bill
			// view from staying in the back stack.
			startActivity(PrePayAmountActivity.createIntent(selectWegInst,
					selectBillType, typeNum, tel, itemId, headerTitle,
					headerTitleBgRes, account));
			finish();
		}

	}

	
	@Override
	public void onClick(View v) {
		// Only the pay button is handled here; other clicks fall through with no action.
		switch (v.getId()) {
		case R.id.pay:
			makeOrder();
			break;
		}

	}
}
