/*
 * Shown when the account query finds no bills to pay. It shows the passed header and, only for an
 * institution whose isPrePay() is true, a button that opens PrePayAmountActivity with the
 * forwarded selection and closes this screen. createIntent writes the extras that init reads,
 * using the key headerTitleBgRes for the header background.
 */
package com.zendeto.estock.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.enity.AreaResponseList;
import com.zendeto.estock.enity.WegInstResponseList;

/**
 * 无欠费
 */
public class NoArrearsActivity extends BaseActivity implements View.OnClickListener {
	private static final String ACTION = "com.zendeto.estock.activity.base.NoArrearsActivity";
	/**
	 * init replaces this with the itemId extra, which is null when that extra is missing.
	 */
	private String itemId = "00";
	private WegInstResponseList.WegInst selectWegInst;
	private WegInstResponseList.WegInst.BillType  selectBillType;
	private AreaResponseList.Area selectArea;
	private String typeNum;
	private String phoneNum;
	private int cityPosition;
	private String headerTitle;
	private int headerTitleBgRes;
	private Button prePayBtn;
	
	public static Intent createIntent(WegInstResponseList.WegInst selectWegInst, WegInstResponseList.WegInst.BillType selectBillType, AreaResponseList.Area selectArea,String itemId, String typeNum, String phoneNum, int cityPosition,String headerTitle, int headerTitleBgRes) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("selectWegInst", selectWegInst);
		intent.putExtra("selectBillType", selectBillType);
		intent.putExtra("selectArea", selectArea);
		intent.putExtra("itemId", itemId);
		intent.putExtra("typeNum", typeNum);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("cityPosition", cityPosition);
		intent.putExtra("headerTitle", headerTitle);
		intent.putExtra("headerTitleBgRes", headerTitleBgRes);
		return intent;
	}
	

	private void init() {
		Intent intent = getIntent();
		// The institution extra must be present, because init calls isPrePay on it without a null
		// check.
		selectWegInst = (WegInstResponseList.WegInst) intent.getSerializableExtra("selectWegInst");
		itemId = intent.getStringExtra("itemId");
		typeNum = intent.getStringExtra("typeNum");
		phoneNum = intent.getStringExtra("phoneNum");
		headerTitle = intent.getStringExtra("headerTitle");
		headerTitleBgRes = intent.getIntExtra("headerTitleBgRes", 0);
		// The header shows the passed title on the background resource; 0 is used when the extra
		// is absent.
		findViewById(R.id.title).setBackgroundResource(headerTitleBgRes);
		((TextView)findViewById(R.id.title)).setText(headerTitle);
		selectBillType = (WegInstResponseList.WegInst.BillType) intent.getSerializableExtra("selectBillType");
		prePayBtn = (Button) findViewById(R.id.prepayBtn);
		// The listener is attached only when the button is shown, so the prepayBtn case in onClick
		// is reached only for prepay institutions.
		if (selectWegInst.isPrePay()) {
			prePayBtn.setVisibility(View.VISIBLE);
			prePayBtn.setOnClickListener(this);
		}else {
			prePayBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noarrears);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prepayBtn:
			// Forwards the institution, bill type, numbers, item id and header. Finishing here
			// means back from the prepay screen skips this one.
			startActivity(PrePayAmountActivity.createIntent(selectWegInst, selectBillType , typeNum, phoneNum, itemId,headerTitle, headerTitleBgRes));
			finish();
			break;

		default:
			break;
		}
	}
}
