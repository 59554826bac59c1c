/*
 * Lets the user pick a company entry, a type and a quantity from three wheels in a bottom popup,
 * shows the resulting total, and places an order for a phone number. On creation a background task
 * loads the product list. taskSuccess then fills the wheels through initPickView, which acts only
 * once the popup exists and the list is non-empty, so a popup opened later is filled as well. The
 * three wheel listeners keep pc, paPosition and num in step with the wheels and call select() to
 * refresh the summary text views. makeOrder sends the current selection, and taskFail drops a
 * failed list so the next popup opening fetches it again.
 */
package com.zendeto.estock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.CardAndGameOrder;
import com.zendeto.estock.enity.Product;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;
import com.zendeto.estock.view.PickViewAdapter;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class BuyCardActivity extends PayActivity {

	/**
	 * createIntent builds an implicit intent with this action, so starting the screen depends on
	 * an intent filter that declares the class name.
	 */
	private static final String ACTION = BuyCardActivity.class.getName();

	public static Intent createIntent() {
		return new Intent(ACTION);
	}
	
	/**
	 * Kept so taskSuccess and taskFail can tell this load apart from the order task by identity.
	 */
	private GenericTask getCardListTask;
	/**
	 * Written by the background load and set back to null on failure; a null value makes
	 * showPopupWindow start a new load.
	 */
	private Product product;
	private PopupWindow popupWindow;
	
	// 购卡页面
	private TextView company, type, number, amount;
	private ClearEditText phone;
	private ImageButton chooseContact;
	private Button submmit;
	
	// pop_buy_card
	private LinearLayout popupProgress;
	private WheelView pvCompany, pvType, pvNum;
	
	/**
	 * Selected PC entry; stays null until initPickView first takes the list's first entry, and
	 * makeOrder refuses to order while it is null.
	 */
	private Product.PC pc;
	/**
	 * Quantity read from the number wheel; 0 when its value cannot be parsed.
	 */
	private int num = 0;
	/**
	 * Index into pc.getPaLt() of the selected type; set to 0 on the first fill and taken from the
	 * type wheel afterwards.
	 */
	private int paPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_card);
		init();
		// The load starts right away, so the list may already be there when the user first opens
		// the popup.
		getCardList();
	}

	private void init() {
		company = (TextView) findViewById(R.id.company);
		type = (TextView) findViewById(R.id.type);
		number = (TextView) findViewById(R.id.num);
		amount = (TextView) findViewById(R.id.amount);
		phone = (ClearEditText) findViewById(R.id.phone);
		chooseContact = (ImageButton) findViewById(R.id.chooseContact);
		chooseContact.setOnClickListener(this);
		submmit = (Button) findViewById(R.id.submmit);
		submmit.setOnClickListener(this);
		
		company.setOnClickListener(this);
		type.setOnClickListener(this);

		phone.setFocusable(false);
	}
	
	private void getCardList() {
		if (GenericTask.canRun(getCardListTask)) {
			getCardListTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					TaskResult result = TaskResult.FAILED;
					try {
						// Calls the getProducts API with the single argument ST01 and wraps the
						// response in a Product, whose message code decides the outcome.
						product = new Product(getApi().getApi("getProducts", new String[] { "ST01" }));
						if (product != null) {
							String code = product.getMsgCode();
							if (!StringUtil.isNull(code)) {
								// Only code 1001 counts as success; any other non-empty code
								// copies the failure text into errorMsg, and an empty code leaves
								// the result FAILED without setting errorMsg.
								if (code.equals("1001")) return TaskResult.OK;
								else errorMsg = product.getFailInfo();
							} 
						} 
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						result = TaskResult.IO_ERROR;
					}
					return result;
				}
			};
			getTaskManager().addTask(getCardListTask);
			getCardListTask.setListener(getTaskListener());
			getCardListTask.execute((TaskParams[]) null);
		}
	}
	
	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
		// A failed load also closes any open popup, because its wheels have nothing to show.
		if(task == getCardListTask){
			product = null; // 不留失败的产品列表，再次打开时重新获取
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		} 
	}
	
	@Override
	protected void taskSuccess(GenericTask task) {
		// A finished product load fills the wheels here; any other task, such as the order, goes
		// to the inherited handling.
		if (task == getCardListTask) {
			getSuccess();
		} else {
			super.taskSuccess(task);
		}
	}
	
	private void getSuccess() {
		initPickView();		
	}
	
	private void toastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	private void showPopupWindow(View parent) {
		// This load runs in the background, so the popup opens first and keeps its progress view
		// until initPickView, called from taskSuccess, hides it.
		if(product == null) {	
			getCardList();
		}
		// The popup is built and shown once, then reused; because it is already shown on creation,
		// the isShowing check below only reshows it after a dismiss.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(
					R.layout.pop_buy_card, null), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
			popupWindow.setOutsideTouchable(false);
			// 在底部显示
			popupWindow
					.showAtLocation(parent, Gravity.BOTTOM, -10, -10);
			popupProgress = (LinearLayout) popupWindow.getContentView().findViewById(R.id.popup_progress);
			popupWindow.getContentView().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					
				}
			});
			
			popupWindow.update();
		}
		if (!popupWindow.isShowing())
			// 在底部显示
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, -10, -10);
		// Hides any soft keyboard open for the tapped view's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
		
		initPickView();
	}
	
	private void initPickView() {
		// Called from both showPopupWindow and taskSuccess, so whichever of the two comes second
		// fills the wheels.
		if(popupWindow == null || product == null || product.getPcLt()==null || product.getPcLt().size()<=0) return;
		if(popupWindow != null && popupWindow.isShowing() && popupProgress != null) {
			popupProgress.setVisibility(View.GONE);
		}
		// Wheels and their listeners are bound only once, since the popup's content view is
		// created once and reused.
		if (pvCompany == null || pvNum == null || pvType == null) {
			View view = popupWindow.getContentView();
			pvCompany = (WheelView) view.findViewById(R.id.wvCompany);
			pvCompany.addChangingListener(companyChangedListener);
			pvType = (WheelView) view.findViewById(R.id.wvType);
			pvType.addChangingListener(typeChangedListener);
			pvNum = (WheelView) view.findViewById(R.id.wvNum);
			pvNum.addChangingListener(numChangedListener);
		}
		if(product != null) {		
			List<Product.PC> pc = product.getPcLt();
			if (pc != null && pc.size()>0) {
				// Each call rebuilds the company names and the first entry's types and puts the
				// wheels back on their first item.
				List<String> companys = new ArrayList<String>(pc.size());
				for (int m = 0; m < pc.size(); m++) {
					Product.PC p = pc.get(m);
					companys.add(p.getPcSimpleName());
					p.getPaLt();
					if (m == 0) {
						setTypes(p);
					}
				}

				pvCompany.setViewAdapter(new PickViewAdapter(this, companys));
				pvCompany.setCurrentItem(0);
				pvCompany.setClickable(true);
				
			}
		}
		// The number wheel is built from 1, 5 and the format %2d; its values are trimmed before
		// parsing because %2d pads one-digit numbers, e.g. 3 becomes " 3".
		pvNum.setViewAdapter(new PickViewAdapter(this, 1, 5, "%2d"));
		pvNum.setCurrentItem(0);
		pvNum.setCyclic(true);
		
		// Only the first fill seeds the selection: with pc still null it takes the first entry,
		// its first type and the wheel's current number, then refreshes the summary; later calls
		// keep the existing selection.
		if(pc == null && product != null && product.getPcLt() != null && product.getPcLt().size()>0) {
			pc = product.getPcLt().get(0);
			paPosition = 0;
		    num = Integer.parseInt(((PickViewAdapter) pvNum.getViewAdapter()).getValue(pvNum.getCurrentItem()).trim());
		    select();
		}
	}
	
	private void select() {	
		try{
			if(pc != null && pc.getPaLt() != null && pc.getPaLt().size()>0) {
				if(number != null) number.setText(num+"");
				// The face money is parsed as a double and the total is num times it, e.g. num 3
				// and face money 50 give 150.0元; an unparsable value or a paPosition past the list
				// end is caught below.
				double money = Double.parseDouble(pc.getPaLt().get(paPosition).getPaFaceMoney());
				if(amount != null) amount.setText((num * money)+"元");
				company.setText(pc.getPcSimpleName());
				type.setText(pc.getPaLt().get(paPosition).getPaShortName()+" "+money);
			}
		} catch(Exception e) {
			// A failure here can leave the summary partly updated, e.g. the number shown but the
			// amount unchanged.
			log(e.getMessage());
		}
	}
	
	private OnWheelChangedListener companyChangedListener = new OnWheelChangedListener(){
		@Override
		public void onChanged(WheelView pickView, int oldValue, int newValue) {
			// newValue is used as an index into product.getPcLt(), which matches because
			// initPickView built the company wheel from that list in order.
			pc = product.getPcLt().get(newValue);
			setTypes(pc);
			select();
		}
	};
	
	private OnWheelChangedListener typeChangedListener = new OnWheelChangedListener(){
		@Override
		public void onChanged(WheelView pickView, int oldValue, int newValue) {
			// The PC entry is read from the wheel's tag rather than the pc field, so it matches
			// the labels setTypes put on the wheel.
			pc = (Product.PC) pickView.getTag();
			paPosition = pickView.getCurrentItem();
			select();
		}
	};
	
	private OnWheelChangedListener numChangedListener = new OnWheelChangedListener(){
		@Override
		public void onChanged(WheelView pickView,int oldValue, int newValue) {
			try{
				// A value that fails to parse sets num to 0, which makes the shown total 0.0元.
				num = Integer.parseInt(((PickViewAdapter) pickView.getViewAdapter()).getValue(pickView.getCurrentItem()).trim());
			} catch(NumberFormatException e) {
				num = 0;
			}
			select();
		}
	};
	
	private void setTypes(Product.PC pc) {
		List<Product.PC.PA> pa = pc.getPaLt();
		// An entry without types leaves the type wheel showing the previous entry's labels and
		// tag.
		if(pa == null || pa.size()<=0) return;
		List<String> types = new ArrayList<String>(pa.size());
		for (int n = 0; n < pa.size(); n++) {
			Product.PC.PA pu = pa.get(n);
			types.add(pu.getPaShortName()+" "+pu.getPaFaceMoney());
		}
		pvType.setTag(pc);// 先设公司：setCurrentItem会触发类型监听
		pvType.setViewAdapter(new PickViewAdapter(this, types));
		pvType.setCurrentItem(0);
		pvType.setClickable(true);
	}
	
	private void makeOrder() {
		final String phoneStr = phone.getText().toString().trim();
		// The phone must pass StringUtil.isPhoneNum; the same phone error text is shown when no
		// selection exists yet.
		if(!StringUtil.isPhoneNum(phoneStr) || pc==null) {
			phone.setErrorText(getResources().getString(R.string.error_phone));
			return;
		}
		if (GenericTask.canRun(makeOrderTask)) {
			makeOrderTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					TaskResult result = TaskResult.FAILED;
					try {
						// Sends productOrder with the user number, the selected type's id, its
						// face money cut to a whole number by the int cast (e.g. 49.9 becomes 49),
						// the quantity and the phone; the response is kept in the inherited order
						// field.
						order = new CardAndGameOrder(
								getApi()
										.getApi("productOrder",
												new String[] {
														getLoginUser().getUserNum(),
														pc.getPaLt()
																.get(paPosition)
																.getPaId(),
														Integer.valueOf((int) Double
																.parseDouble(pc.getPaLt()
																		.get(paPosition).getPaFaceMoney()))+"",
														num + "",
														phoneStr}));
						// As with the product load, only code 1001 returns OK.
						if (product != null) {
							String code = order.getMsgCode();
							if (!StringUtil.isNull(code)) {
								if (code.equals("1001"))
									return TaskResult.OK;
								else
									errorMsg = order.getFailInfo();
							}
						}
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						result = TaskResult.IO_ERROR;
					}
					return result;
				}
			};
			getTaskManager().addTask(makeOrderTask);
			makeOrderTask.setListener(getTaskListener());
			// The progress and success messages and the feedback are attached only to the order
			// task, so the product load runs without them.
			makeOrderTask.setMessage("正在生成订单", "下单成功");
			makeOrderTask.setFeedback(getTaskFeedback());
			makeOrderTask.execute((TaskParams[]) null);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chooseContact :
			chooseContact();
			break;
		case R.id.company : case R.id.type :
			showPopupWindow(view);// 显示PopupWindow
			break;
		case R.id.submmit :
			makeOrder();
			break;
		}
	}
	
	private void chooseContact(){
		startActivityForResult(ContactActivity.createIntent(),R.id.chooseContact);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK result with a non-empty phone extra
		// fills the phone field.
		if(resultCode == RESULT_OK){
			String phoneStr = data.getStringExtra("phone");
			if(!StringUtil.isNull(phoneStr)){
				phone.setText(phoneStr);	
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按返回键时先关闭弹窗
	 */
	@Override
	protected void doBack() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else
			super.doBack();
	}
}
