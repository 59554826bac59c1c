/*
 * Collects a bill period and/or a payment amount for a selected institution and bill type, queries
 * account information on a background task, and forwards to the matching result screen. init reads
 * the extras written by createIntent and shows only the input rows that the institution's flags
 * ask for. The next button runs validate, which also stores the entered text, and then starts the
 * task. The shared listener from BaseActivity routes success through taskSuccess to querySuccess,
 * which picks a screen by the number of accounts returned and then finishes this one.
 */
package com.zendeto.estock.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.enity.AccountResponse;
import com.zendeto.estock.enity.AreaResponseList;
import com.zendeto.estock.enity.WegInstResponseList;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class BillDateAndPayAmountActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String ACTION = "com.zendeto.estock.activity.base.BillDateAndPayAmountActivity";
	private String itemId = "00";
	private GenericTask queryWegInstInfoTask;
	private AccountResponse accountResponse;
	private WegInstResponseList.WegInst selectWegInst;
	private WegInstResponseList.WegInst.BillType selectBillType;
	private AreaResponseList.Area selectArea;
	private String typeNum;
	private String phoneNum;
	private int cityPosition;
	private LinearLayout llyBillDate;
	private LinearLayout llyAmount;
	private View cutOff;
	private ClearEditText billDate;
	private ClearEditText amount;
	private String amountStr;
	private String headerTitle;
	private int titleBgRes;
	private String billDateStr;
	/**
	 * The extra keys here must match those read in init. The institution, bill type and area are
	 * stored as Serializable extras and read back with getSerializableExtra.
	 */
	public static Intent createIntent(WegInstResponseList.WegInst selectWegInst, WegInstResponseList.WegInst.BillType  selectBillType, AreaResponseList.Area selectArea,String itemId, String typeNum, String phoneNum, int cityPosition,String headerTitle, int titleBgRes) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("selectWegInst", selectWegInst);
		intent.putExtra("selectBillType", selectBillType);
		intent.putExtra("selectArea", selectArea);
		intent.putExtra("itemId", itemId);
		intent.putExtra("typeNum", typeNum);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("cityPosition", cityPosition);
		intent.putExtra("headerTitle", headerTitle);
		intent.putExtra("titleBgRes", titleBgRes);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_pay);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
		querySuccess();
	}

	private void querySuccess() {
		// Routing by result: a null response or null list opens NoArrearsActivity. Otherwise one
		// account opens SingleBillActivity with that account, two or more pass the whole response
		// to MutliBillActivity, and an empty list opens NoArrearsActivity.
		if (accountResponse == null || accountResponse.getAccounts() == null) {
			startActivity(NoArrearsActivity.createIntent(selectWegInst, selectBillType, selectArea, itemId, typeNum, phoneNum, cityPosition,headerTitle, titleBgRes));
		} else {
			int count = accountResponse.getAccounts().size();
			if (count > 0) {
				if (count == 1) {// 跳到单账期页面
					startActivity(SingleBillActivity.createIntent(
									accountResponse.getAccounts().get(0),
									selectWegInst, accountResponse.getWltiId(),
									selectBillType, typeNum, phoneNum, itemId,
									accountResponse.getIsPrePay(),headerTitle, titleBgRes));

				} else {// 跳到多账期页面
					startActivity(MutliBillActivity.createIntent(
							accountResponse, selectWegInst, selectBillType,
							typeNum, phoneNum, itemId,headerTitle, titleBgRes));
				}

			}else{//查询成功没有欠费
				startActivity(NoArrearsActivity.createIntent(selectWegInst, selectBillType, selectArea, itemId, typeNum, phoneNum, cityPosition,headerTitle, titleBgRes));
			}
		}
		// Finishing after every branch means back from the next screen does not return to this
		// form.
		finish();
	}

	private boolean isHaveBillDate(){
		String isHaveBillDate = selectWegInst.getIsHaveBillDate() ;
		// Only the exact string "1" enables the field; null, empty or any other value means it is
		// not asked for.
		if (!StringUtil.isNull(isHaveBillDate) && isHaveBillDate.equals("1")) {//要账期
			return true;
		}
		return false;
	}
	
	private boolean isHavePayAmount(){
		String isHavePayAmount = selectWegInst.getIsHavePayAmount();
		if (!StringUtil.isNull(isHavePayAmount) && isHavePayAmount.equals("1")) {//要缴费金额
			return true;
		}
		return false;
	}
	
	private void queryWegInstInfo() {
		if (!validate()) {
			return;
		}

		// Skips the query when GenericTask.canRun rejects the previous task, which is still null
		// before the first tap.
		if (!GenericTask.canRun(queryWegInstInfoTask)) {
			return;
		}
		queryWegInstInfoTask = new GenericTask() {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {

				try {

					// Arguments are positional. The city name comes from the area's city list at
					// cityPosition, and billDateStr and amountStr were just stored by validate, so
					// reordering the arguments or skipping validate changes what is sent.
					accountResponse = new AccountResponse(getApi().getApi(
							"getWegInstInfo",
							new String[] {
									getUserNum(),
									StringUtil
											.chinneseToString(selectArea
													.getCityList().get(cityPosition).getName()),
									itemId,
									selectWegInst.getWiliCode(),
									selectBillType.getTypeCode(),
									typeNum,
									phoneNum,
									selectWegInst.getChannelId() + "",
									selectWegInst.getChannelKind(),
									selectWegInst.getWltiId() + "", selectWegInst.getIsHaveBillDate(), billDateStr,
									selectWegInst.getIsHavePayAmount(), amountStr,
									selectWegInst.getIsPrePay()
									}));
					if (accountResponse != null) {
						String msgCode = accountResponse.getMsgCode();
						if (!StringUtil.isNull(msgCode)) {
							// Only msgCode "1001" gives OK, and any other non-empty code copies
							// failInfo into errorMsg. An empty code or a null response returns
							// FAILED with errorMsg left as before, so the toast may show an older
							// message or nothing.
							if (msgCode.equals("1001")) {
								return TaskResult.OK;
							}
							errorMsg = accountResponse.getFailInfo();
						}
					}
				} catch (HttpException e) {
					e.printStackTrace();
					// A network failure reports its message through errorMsg and IO_ERROR, and
					// taskFail shows that message too.
					errorMsg = e.getMessage();
					return TaskResult.IO_ERROR;
				}
				return TaskResult.FAILED;
			}
		};

		// Registering the task with the manager lets BaseActivity.onPause cancel it. The listener
		// and feedback are set before execute, so the result reaches taskSuccess or taskFail.
		getTaskManager().addTask(queryWegInstInfoTask);
		queryWegInstInfoTask.setListener(getTaskListener());
		queryWegInstInfoTask.setFeedback(getTaskFeedback());
		queryWegInstInfoTask.setMessage("正在查询账单信息");
		queryWegInstInfoTask.execute((TaskParams[]) null);
	}

	private void init() {
		Intent intent = getIntent();
		selectWegInst = (WegInstResponseList.WegInst) intent
				.getSerializableExtra("selectWegInst");
		selectBillType = (WegInstResponseList.WegInst.BillType) intent.getSerializableExtra("selectBillType");
		selectArea = (AreaResponseList.Area) intent
				.getSerializableExtra("selectArea");
		itemId = intent.getStringExtra("itemId");
		typeNum = intent.getStringExtra("typeNum");
		phoneNum = intent.getStringExtra("phoneNum");
		cityPosition = intent.getIntExtra("cityPosition", 0);
		headerTitle = intent.getStringExtra("headerTitle");
		titleBgRes = intent.getIntExtra("titleBgRes", 0);
		llyBillDate = (LinearLayout) findViewById(R.id.lly_billdate);
		llyAmount = (LinearLayout) findViewById(R.id.lly_amount);
		cutOff = findViewById(R.id.cutOff);
		billDate = (ClearEditText) findViewById(R.id.billdate);
		amount = (ClearEditText) findViewById(R.id.amount);
		findViewById(R.id.next).setOnClickListener(this);
		// When neither flag is "1", no branch runs and both rows keep the visibility set by the
		// layout.
		if (isHaveBillDate() && isHavePayAmount()) {
			llyBillDate.setVisibility(View.VISIBLE);
			cutOff.setVisibility(View.VISIBLE);
			llyAmount.setVisibility(View.VISIBLE);
		}else if(isHaveBillDate() && !isHavePayAmount()){
			llyBillDate.setVisibility(View.VISIBLE);
			cutOff.setVisibility(View.GONE);
			llyAmount.setVisibility(View.GONE);
		}else if(!isHaveBillDate() && isHavePayAmount()){
			llyBillDate.setVisibility(View.GONE);
			cutOff.setVisibility(View.GONE);
			llyAmount.setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.title)).setText(headerTitle);
		((TextView)findViewById(R.id.title)).setBackgroundResource(titleBgRes);
	}
	
	private boolean validate() {
		// The amount is trimmed but the bill date is not. The bill date is checked first, so when
		// both are required and empty only its error appears. Example: an amount of "  " trims to
		// "" and fails when an amount is required.
		amountStr = amount.getText().toString().trim();
		billDateStr = billDate.getText().toString();
		boolean valid = false;
		if (isHaveBillDate() && StringUtil.isNull(billDateStr)) {
			billDate.setErrorText("请输入正确的缴费账期,如(2012.01)");
		} else if (isHavePayAmount() && StringUtil.isNull(amountStr)) {
			amount.setErrorText("缴费金额不能为空");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			queryWegInstInfo();
			break;
		}
	}

}
