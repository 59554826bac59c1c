/*
 * Collects a name, ID number and phone for each passenger, then submits a train order in a
 * background task. init reads the chosen train, seat, date and passenger count from the launching
 * intent. initPassengers then adds one input row per passenger and keeps that row's three fields
 * at the same index in three parallel lists. On submit, validate walks those lists in order, stops
 * at the first bad field, and builds the joined phone and info strings that makeOrder's task
 * sends. The task returns OK only for message code "1001". Other failures leave their text in
 * errorMsg for PayActivity's handlers.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.Seat;
import com.zendeto.estock.enity.TrainOrder;
import com.zendeto.estock.enity.TrainTicker;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class WritePassengersActivity extends PayActivity{

	private LinearLayout passengers;
	private TrainTicker train;
	private Seat seat;
	private String date;
	private int count;
	private String telNumbersStr = "";
	private String infoStr = "";
	/**
	 * The three lists are parallel, with index i holding passenger i's field. They are created
	 * only when count is above zero, and validate and onActivityResult index into them by
	 * passenger.
	 */
	private List<ClearEditText> allNameEditText;// 所有姓名的文本
	private List<ClearEditText> allSNIDEditText;// 所有身份证的文本
	private List<ClearEditText> allPhoneEditText;// 所有手机的文本

	private static final String ACTION = "com.zendeto.estock.activity.WritePassengersActivity";

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_passengersinfo);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		train = intent.getParcelableExtra("selectTrain");
		seat = intent.getParcelableExtra("selectSeat");
		date = intent.getStringExtra("date");
		// A missing extra gives a count of 0, so no passenger rows are built.
		count = intent.getIntExtra("count", 0);
		passengers = (LinearLayout) findViewById(R.id.passengers);
		findViewById(R.id.submit).setOnClickListener(this);
		initPassengers();
	}

	private void initPassengers() {
		if (count == 0) {// 乘客数为零时不生成输入框
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		allNameEditText = new ArrayList<ClearEditText>();
		allSNIDEditText = new ArrayList<ClearEditText>();
		allPhoneEditText = new ArrayList<ClearEditText>();
		ClearEditText cetName;
		ClearEditText cetSNID;
		ClearEditText cetPhone;
		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(R.layout.passenger_info, null);
			((TextView) view.findViewById(R.id.passenger_info)).setText("乘客 "
					+ (i + 1));
			// Each inflated row has its own name, snid and phone views, so the same ids repeat
			// across rows and the fields are told apart only by their position in the lists.
			cetName = (ClearEditText) view.findViewById(R.id.name);
			cetSNID = (ClearEditText) view.findViewById(R.id.snid);
			cetPhone = (ClearEditText) view.findViewById(R.id.phone);
			allNameEditText.add(cetName);
			allSNIDEditText.add(cetSNID);
			allPhoneEditText.add(cetPhone);
			passengers.addView(view);
		}
	}

	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
	}

	@Override
	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
	}

	private boolean validate() {
		// Both strings are reset on every attempt, so a retry after a failed check starts clean
		// instead of appending to the previous partial result.
		telNumbersStr = "";
		infoStr = "";
		for (int i = 0; i < count; i++) {
			ClearEditText cetName = allNameEditText.get(i);
			ClearEditText cetPhone = allPhoneEditText.get(i);
			ClearEditText cetSnid = allSNIDEditText.get(i);
			String nameStr = cetName.getText().toString();
			if (StringUtil.isNull(nameStr)) {
				cetName.setErrorText("请输入乘客证件上的姓名");
				return false;
			}
			String snidStr = cetSnid.getText().toString();
			if (StringUtil.isNull(snidStr)) {
				cetSnid.setErrorText("乘客身份证号不能为空");
				return false;
			}
			String phoneStr = cetPhone.getText().toString();
			// 验证手机号码
			if (!StringUtil.isPhoneNum(phoneStr)) {
				cetPhone.setErrorText("请输入正确的手机号码");
				return false;
			}
			// 拼接电话号码和详细信息字符串
			telNumbersStr += i != count - 1 ? phoneStr + "|" : phoneStr;
			// Each passenger becomes snid|name, with passengers separated by *; two passengers
			// give id1|name1*id2|name2.
			infoStr += i != count - 1 ? snidStr + "|" + nameStr + "*" : snidStr
					+ "|" + nameStr;
		}
		return true;
	}

	private void makeOrder() {
		if (!validate()) {
			return;
		}
		// Returns without starting a new task when GenericTask.canRun rejects the existing
		// makeOrderTask.
		if (!GenericTask.canRun(makeOrderTask)) {
			return;
		}
		makeOrderTask = new GenericTask() {

			protected TaskResult _doInBackground(TaskParams... arg0) {
				try {
					// The arguments go in this order: user number, train number, start and end
					// station codes, date, seat code, count, the joined phones, and the info
					// string passed through StringUtil.chinneseToString.
					order = new TrainOrder(getApi().getApi("trainOrder",
							new String[] { getUserNum(), train.getTrainNumber(),
							train.getStarStation().getCode(),
							train.getEndStation().getCode(), date,
							seat.getSeatCode(), count + "", telNumbersStr,
							StringUtil.chinneseToString(infoStr) }));
					String msgCode = order.getMsgCode();
					// Code "1001" means success. Any other non-empty code stores getFailInfo in
					// errorMsg and falls through to FAILED. An empty code also gives FAILED, but
					// leaves errorMsg as it was.
					if (!StringUtil.isNull(msgCode)) {
						if (msgCode.equals("1001")) {
							return TaskResult.OK;
						} else {
							errorMsg = order.getFailInfo();
						}
					}
				} catch (HttpException e) {
					// An HttpException is reported as IO_ERROR, with its message kept in errorMsg.
					errorMsg = e.getMessage();
					e.printStackTrace();
					return TaskResult.IO_ERROR;
				}
				return TaskResult.FAILED;
			}
		};
		// The task is registered and given its listener, progress and success messages, and
		// feedback before execute starts it.
		getTaskManager().addTask(makeOrderTask);
		makeOrderTask.setListener(getTaskListener());
		makeOrderTask.setMessage("正在生成订单", "下单成功");
		makeOrderTask.setFeedback(getTaskFeedback());
		makeOrderTask.execute((TaskParams[]) null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			makeOrder();
			break;
		default:
			break;
		}
	}

	private void chooseContact(View view) {
		// The clicked view's id is used as the request code, and onActivityResult turns it back
		// into a passenger index.
		startActivityForResult(ContactActivity.createIntent(), view.getId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String phoneStr = data.getStringExtra("phone");
			if (!StringUtil.isNull(phoneStr)) {
				// The index is the request code minus R.id.phone, so a request code equal to
				// R.id.phone fills the first passenger's phone field.
				int index = requestCode - R.id.phone;
				allPhoneEditText.get(index).setText(phoneStr);
			}
		}
		// The base class receives every result, including cancelled ones and those with no phone.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void doBack() {
		super.doBack();
	}
}
