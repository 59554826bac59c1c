/*
 * Sells movie voucher cards: a background task fetches a product list of companies (PC), each with
 * voucher types (PA) that carry a name, code and face value. Tapping the city or voucher field
 * opens a bottom popup with three wheels (company, type, quantity 1 to 5). Their listeners update
 * the shared selection pc, paPosition and num, and select() writes that selection into the text
 * views. Submit checks the phone number and sends a "productOrder" request on a second task, whose
 * success goes to the PayActivity base. The phone can be filled from the contact picker.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.MovieTicker;
import com.zendeto.estock.enity.MovieTickerOrder;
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

/**
 * 购买电影券卡
 * 
 */
public class BuyMovieTickerActivity extends PayActivity {
	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	private static final String ACTION = "com.zendeto.estock.activity.BuyMovieTickerActivity";
	private Button submmit;
	private TextView number;
	private WheelView pvCompany;
	private WheelView pvType;
	private WheelView pvNum;
	private TextView amount;
	private ImageButton chooseContact;
	private TextView city;
	private TextView exchangePaper;
	private PopupWindow popupWindow;
	private GenericTask getCardListTask;
	private MovieTicker product;
	private LinearLayout popupProgress;
	/**
	 * Selected company; null until initPickView picks the first one, and makeOrder refuses to run
	 * while it is null.
	 */
	private MovieTicker.PC pc;
	private ClearEditText phone;
	private int num = 0;
	/**
	 * Index into pc.getPaLt() of the selected voucher type.
	 */
	private int paPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_movieticker);
		init();
		getCardList();
	}

	private void init() {
		number = (TextView) findViewById(R.id.num);
		amount = (TextView) findViewById(R.id.amount);
		chooseContact = (ImageButton) findViewById(R.id.chooseContact);
		chooseContact.setOnClickListener(this);
		submmit = (Button) findViewById(R.id.submmit);
		submmit.setOnClickListener(this);
		city = (TextView) findViewById(R.id.city);
		city.setOnClickListener(this);
		exchangePaper = (TextView) findViewById(R.id.exchangepaper);
		exchangePaper.setOnClickListener(this);
		phone = (ClearEditText) findViewById(R.id.phone);
		// Without focus the field takes no keyboard input, so its text comes from the contact
		// picker.
		phone.setFocusable(false);
	}

	private void getCardList() {
		if (GenericTask.canRun(getCardListTask)) {
			getCardListTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					TaskResult result;
					try {
						product = new MovieTicker(getApi().getApi(
								"getMoverInfoList", new String[] { "DY01" }));
						if (product != null) {
							String msgCode = product.getMsgCode();
							if (!StringUtil.isNull(msgCode)) {
								// A response counts as a success only with code 1001; another code
								// copies the fail info into errorMsg, and a missing code fails
								// with errorMsg left as it was.
								if (msgCode.equals("1001")) {// 请求成功
									return TaskResult.OK;
								} else {
									errorMsg = product.getFailInfo();
								}

							}
						}
						result = TaskResult.FAILED;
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
			getCardListTask.execute();
		}
	}

	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
		// Only a failed list fetch clears product, so the next popup opening fetches the list
		// again; a failed order keeps it.
		if (task == getCardListTask) {
			product = null; // 不留失败的产品列表，再次打开时重新获取
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	protected void taskSuccess(GenericTask task) {// 网络请求成功后的回调
		// The list fetch skips super.taskSuccess, so only other tasks, such as the order, reach
		// the base success handling.
		if (task == getCardListTask) {
			getSuccess();
		} else {
			super.taskSuccess(task);
		}
	}

	private void getSuccess() {
		// If the popup has not been opened yet this does nothing; showPopupWindow calls
		// initPickView again once the popup exists.
		initPickView();
	}

	private void showPopupWindow(View v) {
		// The refetch runs in the background, so the popup still opens and shows its progress view
		// until initPickView hides it.
		if (product == null) {
			getCardList();
		}
		// The popup is built and shown once here; on later openings it already exists and is only
		// shown again below if it was dismissed.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(
					R.layout.pop_buy_card, null),
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow
					.setAnimationStyle(R.style.key_popwindow_anim_style);
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, -10, -10);
			popupProgress = (LinearLayout) popupWindow.getContentView()
					.findViewById(R.id.popup_progress);
			popupWindow.getContentView().findViewById(R.id.ok)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
			popupWindow.update();
		}

		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, -10, -10);
		}
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(v.getWindowToken(), 0);

		initPickView();
	}

	/**
	 * Runs on both list success and popup opening, and fills the wheels only when both the popup
	 * and a non-empty list exist, so whichever comes last does the work.
	 */
	private void initPickView() {
		if (popupWindow != null && product != null && product.getPcLt() != null
				&& product.getPcLt().size() > 0) {
			if (popupWindow != null && popupWindow.isShowing()
					&& popupProgress != null) {
				popupProgress.setVisibility(View.GONE);
			}
			// Wheel views and their listeners are looked up once and reused on later calls.
			if (pvCompany != null && pvNum != null && pvType != null) {
				// 已经初始化 不重复初始化
			} else {
				View view = popupWindow.getContentView();
				pvCompany = (WheelView) view.findViewById(R.id.wvCompany);
				pvCompany.addChangingListener(companyChangedListener);
				pvType = (WheelView) view.findViewById(R.id.wvType);
				pvType.addChangingListener(typeChangedListener);
				pvNum = (WheelView) view.findViewById(R.id.wvNum);
				pvNum.addChangingListener(numChangedListener);
			}

			if (product != null) {
				List<MovieTicker.PC> pc = product.getPcLt();
				if (pc != null && pc.size() > 0) {
					List<String> companys = new ArrayList<String>(pc.size());
					// Every company goes on the company wheel, but only the first company's types
					// are loaded into the type wheel.
					for (int i = 0; i < pc.size(); i++) {
						MovieTicker.PC p = pc.get(i);
						companys.add(p.getName());
						p.getPaLt();
						if (i == 0) {// 默认选第一个类型
							setTypes(p);
						}
					}
					pvCompany.setViewAdapter(new PickViewAdapter(this, companys));
					pvCompany.setCurrentItem(0);
					pvCompany.setClickable(true);
				}
			}
			// Quantity wheel runs from 1 to 5 with "%2d", so values come out padded, such as " 1",
			// which is why they are trimmed before parsing.
			pvNum.setViewAdapter(new PickViewAdapter(this, 1, 5, "%2d"));
			pvNum.setCurrentItem(0);
			pvNum.setCyclic(true);

			// pc is null only until the first fill, so the default selection of first company,
			// first type and the current quantity (item 0 gives " 1", so 1) is set once.
			if (pc == null && product != null && product.getPcLt() != null
					&& product.getPcLt().size() > 0) {
				pc = product.getPcLt().get(0);// 初始化的时候确定默认选中的公司和面额
				paPosition = 0;
				num = Integer.parseInt(((PickViewAdapter) pvNum.getViewAdapter()).getValue(pvNum.getCurrentItem()).trim());
				select();
			}
		}
	}

	private void select() {

		try {
			// For face value "30" and quantity 2, the amount reads "60.0元" because the product is
			// a double; a bad face value or out-of-range index is caught and logged, and the
			// remaining fields keep their old text.
			if (pc != null && pc.getPaLt() != null && pc.getPaLt().size() > 0) {
				if (number != null) {
					number.setText(num + "");
				}
				double faceMoney = Double.parseDouble(pc.getPaLt()
						.get(paPosition).getPaFaceMoney());
				if (amount != null) {
					amount.setText(faceMoney * num + "元");
				}
				city.setText(pc.getName());
				exchangePaper.setText(pc.getPaLt().get(paPosition).getPaName());
			}
		} catch (Exception e) {
			log(e.getMessage());
		}

	}

	private void setTypes(MovieTicker.PC c) {
		List<MovieTicker.PC.PA> p = c.getPaLt();
		// An empty or null type list leaves the type wheel and its tag untouched.
		if (p != null && p.size() > 0) {
			List<String> types = new ArrayList<String>(p.size());
			for (int j = 0; j < p.size(); j++) {
				MovieTicker.PC.PA pa = p.get(j);
				types.add(pa.getPaName());
			}
			pvType.setTag(c);// 先设公司：setCurrentItem会触发类型监听
			pvType.setViewAdapter(new PickViewAdapter(this, types));
			pvType.setCurrentItem(0);
			pvType.setClickable(true);
		}
	}

	private OnWheelChangedListener companyChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView pickView, int oldValue, int newValue) {
			// Switching company rebuilds the type wheel for it, which resets the type to the first
			// entry, then refreshes the display.
			pc = product.getPcLt().get(newValue);
			setTypes(pc);
			select();
		}

	};

	private OnWheelChangedListener typeChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView pickView, int oldValue, int newValue) {
			// The company comes from the wheel's tag, so the type index always refers to the list
			// currently on the wheel.
			pc = (MovieTicker.PC) pickView.getTag();
			paPosition = pickView.getCurrentItem();
			select();
		}

	};
	private OnWheelChangedListener numChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView pickView, int oldValue, int newValue) {
			try {
				num = Integer.parseInt(((PickViewAdapter) pickView
						.getViewAdapter()).getValue(pickView.getCurrentItem())
						.trim());
			} catch (NumberFormatException e) {
				// An unparsable quantity counts as 0, which shows an amount of 0.
				num = 0;
			}
			select();
		}

	};

	private void makeOrder() {
		final String phoneStr = phone.getText().toString().trim();
		// An invalid phone or no selected company both show the phone error and send no order.
		if (!StringUtil.isPhoneNum(phoneStr) || pc == null) {
			phone.setErrorText(getResources().getString(R.string.error_phone));
		} else {
			if (GenericTask.canRun(makeOrderTask)) {
				makeOrderTask = new GenericTask() {

					@Override
					protected TaskResult _doInBackground(TaskParams... args) {
						try {
							// Sends the user number, the type code, the face value truncated to an
							// integer ("29.9" becomes "29"), the quantity and the phone.
							order = new MovieTickerOrder(getApi().getApi(
									"productOrder",
									new String[] {
											getLoginUser().getUserNum(),
											pc.getPaLt().get(paPosition)
													.getPaCode(),
											((int) Double.parseDouble(pc
													.getPaLt().get(paPosition)
													.getPaFaceMoney())) + "",
											num + "", phoneStr }));
							if (product != null) {
								String msgCode = order.getMsgCode();
								if (!StringUtil.isNull(msgCode)) {
									if (msgCode.equals("1001")) {// 请求成功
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
				makeOrderTask.setListener(getTaskListener());
				makeOrderTask.setMessage("正在生成订单", "下单成功");
				makeOrderTask.setFeedback(getTaskFeedback());
				makeOrderTask.execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit:
			makeOrder();
			break;
		case R.id.city:
		case R.id.exchangepaper:
			showPopupWindow(v);
			break;
		case R.id.chooseContact:
			chooseContact();
			break;
		default:
			break;
		}
	}

	private void chooseContact() {
		// The button's view id doubles as the request code; onActivityResult does not check it and
		// fills the phone from any successful result with a non-empty "phone" extra.
		startActivityForResult(ContactActivity.createIntent(), R.id.chooseContact);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String phoneStr = data.getStringExtra("phone");
			if (!StringUtil.isNull(phoneStr)) {
				phone.setText(phoneStr);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void doBack() {
		// Back closes an open popup first and leaves the activity only when no popup is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			super.doBack();
		}
	}
}
