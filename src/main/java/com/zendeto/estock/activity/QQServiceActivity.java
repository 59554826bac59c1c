/*
 * Sells a QQ service plan. onCreate fetches the catalog with "getQQRecharges" into product, and
 * tapping the name or time label opens a bottom popup holding a type wheel and a month wheel.
 * Wheel changes update the shared fields pa, paPosition and num, and select resolves type and
 * copies the choice to the labels. Submitting sends the user number, plan id, type, QQ number and
 * months as a "qqRechargeOrder" request. Results come back through taskSuccess and taskFail, which
 * handle getCardListTask apart from the order task.
 */
package com.zendeto.estock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.QQOrder;
import com.zendeto.estock.enity.QQProduct;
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

public class QQServiceActivity extends PayActivity {

	private static final String ACTION = "com.zendeto.estock.activity.QQServiceActivity";
	private TextView name, time;
	private ClearEditText account;
	private Button submmit;
	private QQProduct product;
	private GenericTask getCardListTask;
	/**
	 * The selected plan stays null until initPickView picks a default or the type wheel moves, and
	 * makeOrder refuses to order while it is null.
	 */
	private QQProduct.PA pa;
	private QQProduct.PA.Type type;
	private WheelView pvType, pvTime;
	/**
	 * num holds the chosen month count; paPosition is the index into pa's type list that select
	 * reads.
	 */
	private int num = 0;
	private int paPosition = 0;

	/**
	 * showPopupWindow creates this once and reuses it; taskFail, initPickView and doBack test it
	 * for null first.
	 */
	private PopupWindow popupWindow;
	private LinearLayout popupProgress;

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_service);
		init();
		getCardList();
	}

	private void init() {
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		account = (ClearEditText) findViewById(R.id.account);
		submmit = (Button) findViewById(R.id.submmit);
		submmit.setOnClickListener(this);
		time.setOnClickListener(this);
		name.setOnClickListener(this);
	}

	private void getCardList() {
		if (GenericTask.canRun(getCardListTask)) {
			getCardListTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						product = new QQProduct(getApi().getApi(
								"getQQRecharges", new String[] { "QQ02" }));
						if (product != null) {
							String msgCode = product.getMsgCode();
							if (!StringUtil.isNull(msgCode)) {
								if (msgCode.equals("1001")) {
									return TaskResult.OK;
								} else {
									errorMsg = product.getFailInfo();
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
			getTaskManager().addTask(getCardListTask);
			getCardListTask.setListener(getTaskListener());
			getCardListTask.execute((TaskParams[]) null);
		}
	}

	private void makeOrder() {
		final String qqNum = account.getText().toString().trim();
		// The plan is checked before the QQ number, so a missing plan shows only the toast.
		if (pa == null) {
			Toast.makeText(this, "请选择服务项目和周期", Toast.LENGTH_SHORT).show();
		} else if (qqNum == null || "".equals(qqNum)) {
			account.setErrorText("请输入QQ号");
		} else if (GenericTask.canRun(makeOrderTask)) {
			makeOrderTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						// The month count num is sent as a decimal string, e.g. 3 becomes "3".
						order = new QQOrder(getApi().getApi(
								"qqRechargeOrder",
								new String[] { getLoginUser().getUserNum(),
										pa.getPaId(), type.getType(), qqNum,
										num + "" }));
						if (product != null) {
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
			makeOrderTask.setListener(getTaskListener());
			makeOrderTask.setFeedback(getTaskFeedback());
			makeOrderTask.setMessage("正在生成订单", "下单成功");
			makeOrderTask.execute((TaskParams[]) null);
		}
	}


    @Override
    protected void taskFail(GenericTask task) {
        // A failed catalog load while the popup is open only closes the popup; every other failure
        // goes to the parent handler.
        if (task == getCardListTask && popupWindow != null
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.taskFail(task);
        }
    }
	
	@Override
	protected void taskSuccess(GenericTask task) {
		// A finished catalog load fills the wheels; order results go to the parent.
		if (task == getCardListTask) {
			getSuccess();
		} else {
			super.taskSuccess(task);
		}
	}

	private void getSuccess() {
		initPickView();
	}

	private void showPopupWindow(View parent) {
		// Refetches the catalog if product is still empty. initPickView below then returns early,
		// and getSuccess fills the wheels when the load finishes.
		if (product == null) {
			getCardList();
		}
		// The popup is shown as soon as it is created, so the isShowing check below skips a second
		// show on first open.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(
					R.layout.pop_qq_service, null), LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, -10, -10);
			popupProgress = (LinearLayout) popupWindow.getContentView()
					.findViewById(R.id.popup_progress);
			popupWindow.getContentView().findViewById(R.id.ok)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							popupWindow.dismiss();
						}
					});
			popupWindow.update();
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, -10, -10);
		}
		// Hides the keyboard opened for the QQ number so it does not cover the popup.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(parent.getWindowToken(), 0);
		initPickView();
	}

	private OnWheelChangedListener typeChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The plan comes from the wheel's tag, which setTypes sets to the plan whose types
			// fill this wheel; the new item index picks the type.
			pa = (QQProduct.PA) wheel.getTag();
			paPosition = wheel.getCurrentItem();
			select();
		}
	};
	private OnWheelChangedListener timeChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			try {
				// Values are formatted "%2d", so single digits carry a leading space, e.g. " 3",
				// and are trimmed before parsing; text that will not parse falls back to 0.
				String str_num = ((PickViewAdapter) wheel.getViewAdapter())
						.getValue(wheel.getCurrentItem()).trim();
				num = Integer.parseInt(str_num);
			} catch (NumberFormatException e) {
				num = 0;
			}
			select();
		}
	};

	private void initPickView() {
		// With no popup or an empty plan list there is nothing to fill, and the popup's progress
		// view stays visible until the data arrives.
		if (popupWindow == null || product == null
				|| product.getPaLt() == null || product.getPaLt().size() < 1) {
			return;
		}
		if (popupWindow != null && popupWindow.isShowing()
				&& popupProgress != null) {
			popupProgress.setVisibility(View.GONE);
		}
		// Wheels are looked up and given listeners only once, so later calls add no duplicate
		// listeners.
		if (pvType == null || pvTime == null) {
			View view = popupWindow.getContentView();
			pvType = (WheelView) view.findViewById(R.id.type);
			pvType.addChangingListener(typeChangedListener);
			pvTime = (WheelView) view.findViewById(R.id.time);
			pvTime.addChangingListener(timeChangedListener);
		}
		if (product != null) {
			List<QQProduct.PA> pa = product.getPaLt();
			if (pa != null && pa.size() > 0) {
				List<String> names = new ArrayList<String>(pa.size());
				for (int i = 0; i < pa.size(); i++) {
					QQProduct.PA p = pa.get(i);
					names.add(p.getPaShortName());
					// Only the first plan fills the type wheel.
					if (i == 0) {
						setTypes(p);
					}
				}
			}
		}
		// months 1 to 12
		pvTime.setViewAdapter(new PickViewAdapter(this, 1, 12, "%2d"));
		pvTime.setCurrentItem(0);
		pvTime.setCyclic(true);
		// Sets defaults only on the first fill: first plan, first type and the month shown, e.g.
		// 1, so the labels show a choice before any wheel moves.
		if (this.pa == null && product != null && product.getPaLt() != null
				&& product.getPaLt().size() > 0) {
			this.pa = product.getPaLt().get(0);
			paPosition = 0;
			num = Integer.parseInt(((PickViewAdapter) pvTime.getViewAdapter())
					.getValue(pvTime.getCurrentItem()).trim());
			select();
		}
	}

	private void setTypes(QQProduct.PA pa) {
		List<QQProduct.PA.Type> types = pa.getTypeLt();
		if (types != null && types.size() > 0) {
			List<String> typeList = new ArrayList<String>(types.size());
			for (int j = 0; j < types.size(); j++) {
				QQProduct.PA.Type type = types.get(j);
				typeList.add(type.getTypeName());
			}
			pvType.setViewAdapter(new PickViewAdapter(this, typeList));
			pvType.setCurrentItem(0);
			pvType.setClickable(true);
			pvType.setTag(pa);
		} else {
			return;
		}
	}

	private void select() {
		if (pa != null && pa.getTypeLt() != null && pa.getTypeLt().size() > 0) {
			// paPosition must lie within pa's type list; it comes from the type wheel, whose items
			// are that list.
			type = pa.getTypeLt().get(paPosition);
			name.setText(type.getTypeName());
			time.setText(num + "\t个月");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit:
			makeOrder();
			break;
		case R.id.name:
		case R.id.time:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void doBack() {
		// Back first closes an open popup and leaves the screen only when none is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			super.doBack();
		}
	}
}
