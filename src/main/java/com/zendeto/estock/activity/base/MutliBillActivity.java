/*
 * Lists the bill periods of a multi-account query result as radio buttons and opens
 * SingleBillActivity for the chosen one. The selection is held in account: onCheckedChanged sets
 * it from the tag of the checked button, and the rebuild of the buttons from accounts in onResume
 * resets it. With more than one account left, the detail screen is opened for a result, and
 * RESULT_OK removes the chosen account. The next onResume rebuild reflects that removal, since
 * onActivityResult runs before onResume. With one account left, the detail screen replaces this
 * one.
 */
package com.zendeto.estock.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.enity.AccountResponse;
import com.zendeto.estock.enity.WegInstResponseList;

import java.util.List;

public class MutliBillActivity extends BaseActivity implements
		View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {
	private static final String ACTION = "com.zendeto.estock.activity.base.MutliBillActivity";
	private AccountResponse accountResponse;
	private WegInstResponseList.WegInst selectWegInst;
	/**
	 * The account whose button is checked, or null when none is; onClick will not continue while
	 * it is null.
	 */
	private AccountResponse.Account account;
	private List<AccountResponse.Account> accounts;
	private WegInstResponseList.WegInst.BillType selectBillType;
	private String headerTitle;
	private String typeNum;
	private String phoneNum;
	private String itemId;
	private boolean isPrePay = false;
	private RadioGroup rg;
	private Button showBillBtn;
	private Button prePayBtn;
	private int headerTitleBgRes;

	public static Intent createIntent(AccountResponse accountResponse, WegInstResponseList.WegInst selectWegInst, WegInstResponseList.WegInst.BillType selectBillType,String typeNum , String phoneNum,
			String itemId,String headerTitle, int headerTitleBgRes) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("accountResponse", accountResponse);
		intent.putExtra("selectWegInst", selectWegInst);
		intent.putExtra("selectBillType", selectBillType);
		intent.putExtra("typeNum", typeNum);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("headerTitle", headerTitle);
		intent.putExtra("headerTitleBgRes", headerTitleBgRes);
		intent.putExtra("itemId", itemId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutlibill);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so an account removed in onActivityResult no longer appears.
		// removeAllViews keeps buttons from being added twice. The new buttons start unchecked, so
		// the selection is cleared with them.
		initAcountsView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initAcountsView() {
		rg.removeAllViews();
		account = null;
		for (int i = 0; i < accounts.size(); i++) {
			// This local variable shadows the field. Each button carries its Account as its tag,
			// so the listener can recover it without an index.
			AccountResponse.Account account = accounts.get(i);
			final RadioButton rb = new RadioButton(this);
			rb.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			rb.setTextColor(Color.BLACK);
			rb.setText(account.getBillDate());
			rb.setButtonDrawable(R.drawable.bg_bill_rb);
			rb.setTextSize(18.0F);
			rb.setSingleLine();
			rb.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			rb.setMarqueeRepeatLimit(1000);
			rb.setOnCheckedChangeListener(this);
			rb.setTag(account);
			rg.addView(rb);
		}
	}

	private void init() {
		rg = (RadioGroup) findViewById(R.id.rg);
		Intent intent = getIntent();
		accountResponse = (AccountResponse) intent
				.getSerializableExtra("accountResponse");
		selectWegInst = (WegInstResponseList.WegInst) intent
				.getSerializableExtra("selectWegInst");
		selectBillType = (WegInstResponseList.WegInst.BillType) intent.getSerializableExtra("selectBillType");
		phoneNum = intent.getStringExtra("phoneNum");
		typeNum = intent.getStringExtra("typeNum");
		itemId = intent.getStringExtra("itemId");
		headerTitleBgRes = intent.getIntExtra("headerTitleBgRes", 0);
		headerTitle = intent.getStringExtra("headerTitle");
		// The list is taken from the response once; later removals act on this list, and the
		// rebuild in onResume reads it.
		accounts = accountResponse.getAccounts();
		findViewById(R.id.checkBill).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(headerTitle);
		((TextView)findViewById(R.id.title)).setBackgroundResource(headerTitleBgRes);
	}

	@Override
	public void onClick(View v) {
		// Without a selection, only an error toast appears and no screen is started.
		if (account == null) {
			showError("请选择账期");
			return;
		}
		// Example: with three accounts, the detail screen opens for a result. After two successful
		// payments one account remains, and the next click starts the detail screen directly and
		// finishes this screen.
		if (accounts.size() == 1) {// 跳到单账期页面
			startActivity(SingleBillActivity.createIntent(account,
					selectWegInst, accountResponse.getWltiId(),
					selectBillType, typeNum, phoneNum, itemId,
					accountResponse.getIsPrePay(), headerTitle, headerTitleBgRes));
			finish();
		} else {// 打开单账期页面并等待结果
			// The request code is the clicked view's id; onActivityResult ignores it and acts on
			// resultCode alone.
			startActivityForResult(SingleBillActivity.createIntent(account,
					selectWegInst, accountResponse.getWltiId(),
					selectBillType, typeNum, phoneNum, itemId,
					accountResponse.getIsPrePay(), headerTitle, headerTitleBgRes,false),
					v.getId());
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked side updates account. The RadioGroup keeps one child button checked at
		// a time, so the tag of the last checked button is kept.
		if (isChecked) {
			account = (AccountResponse.Account) buttonView.getTag();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Removes the account that was chosen before the result; any other result code leaves
			// the list unchanged.
			accounts.remove(account);
		}
	}
	
}
