/*
 * Lets the user search for train tickets: pick departure and arrival stations from autocomplete
 * fields, pick a date from a wheel popup listing the next thirty days, then run a query.
 * queryTrainNumber checks the inputs and runs a background task that calls the remote API with the
 * user number, both station codes and the date string. The task stores the parsed reply in the
 * shared ttResponse field. On success, taskSuccess calls selectTrainNum, which reads that field
 * and opens QueryTrainNumberActivity. Two underlined links open a full-screen popup showing either
 * the procedure or the agreement text, and back closes open popups before leaving.
 */
package com.zendeto.estock.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.TrainTicker;
import com.zendeto.estock.enity.TrainTickerResponse;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.LoadStationInfo;
import com.zendeto.estock.utils.LoadStationInfo.Station;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.AutoEditText.AutoAdapter;
import com.zendeto.estock.view.DropDownEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class TrainTickerActivity extends BaseActivity implements OnClickListener {

    /**
     * createIntent builds an implicit intent carrying only this action string, so the activity is
     * started by resolving the action rather than by class.
     */
    private static final String ACTION = "com.zendeto.estock.activity.TrainTickerActivity";

    private List<Station> stations;
    private DropDownEditText fromStation, toStation;
    private AutoAdapter adapter = null;
    private TextView time, readAccord, readProcedure;
    private PopupWindow datePopupWindow, iKnow;
    private DatePickerDialog dpDialog;
    private GenericTask queryTrainNumberTask;
    private TrainTickerResponse ttResponse;
    private List<String[]> dates;
    /**
     * Number of consecutive days, counting today as the first, that dateSinceNow puts into the
     * date wheel.
     */
    private int count = 30;

    public static Intent createIntent() {
	return new Intent(ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.train_ticker);
	init();
    }

    private void init() {
	stations = LoadStationInfo.getStations(this);
	fromStation = (DropDownEditText) findViewById(R.id.fromStation);
	toStation = (DropDownEditText) findViewById(R.id.toStation);
	time = (TextView) findViewById(R.id.time);
	// One AutoAdapter over the loaded station list serves both station fields.
	adapter = new AutoAdapter(this, stations);
	fromStation.setAdapter(adapter);
	toStation.setAdapter(adapter);

	findViewById(R.id.query).setOnClickListener(this);
	time.setOnClickListener(this);

	readAccord = (TextView) findViewById(R.id.readAccord);
	readProcedure = (TextView) findViewById(R.id.readProcedure);
	SpannableString proSS = new SpannableString("查看《星程网火车票代购流程》");
	// The span start of 2 skips the two leading characters, so only the bracketed title is
	// underlined and coloured; for this 14-character string the spans cover indexes 2 to 13.
	int proLen = proSS.length();
	// 从第3个字符（《）开始加下划线和颜色
	proSS.setSpan(new UnderlineSpan(), 2, proLen,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	proSS.setSpan(new ForegroundColorSpan(Color.rgb(246, 104, 0)), 2,
		proLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	readProcedure.setText(proSS);
	// The listener is on the whole TextView, not on a span, so a tap anywhere on the line, plain
	// prefix included, opens the popup in procedure mode.
	readProcedure.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		showAccord(R.id.readProcedure);
	    }
	});

	SpannableString accordSS = new SpannableString("查看《星程网火车票代购协议》");
	int accordLen = accordSS.length();
	LogUtil.printLog("accordLen=" + accordLen);
	// 从第3个字符（《）开始加下划线和颜色
	accordSS.setSpan(new UnderlineSpan(), 2, accordLen,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	accordSS.setSpan(new ForegroundColorSpan(Color.rgb(246, 104, 0)), 2,
		accordLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	readAccord.setText(accordSS);
	readAccord.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		showAccord(R.id.readAccord);

	    }
	});
    }

    private void dealLink(TextView tv) {
	CharSequence data = tv.getText();
	if (data instanceof Spannable) {
	    int end = data.length();
	    Spannable sp = (Spannable) tv.getText();
	    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
	    SpannableStringBuilder style = new SpannableStringBuilder(data);
	    style.clearSpans();
	    for (URLSpan url : urls) {
		MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
		style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
			Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    }
	    tv.setText(style);
	}
    }

    class MyURLSpan extends ClickableSpan {

	private String mUrl;

	MyURLSpan(String url) {
	    mUrl = url;
	}

	@Override
	public void onClick(View widget) {
	    if (mUrl.equals("readAccord")) {
		showAccord(R.id.readAccord);
	    } else if (mUrl.equals("readProcedure")) {
		showAccord(R.id.readProcedure);
	    }
	}
    }

    /**
     * The popup is built once and shown inside the null branch, so on that first call the
     * isShowing check below skips a second show; later calls only show it again. The keyboard is
     * then hidden using the tapped view's window token.
     */
    private void showDatePickWindow(View view) {
	if (datePopupWindow == null) {
	    datePopupWindow = new PopupWindow(LayoutInflater.from(this)
		    .inflate(R.layout.pop_station, null), LayoutParams.MATCH_PARENT,
		    LayoutParams.WRAP_CONTENT);
	    datePopupWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
	    datePopupWindow.setOutsideTouchable(false);
	    datePopupWindow.showAtLocation(view, Gravity.BOTTOM, -10, -10);
	    datePopupWindow.getContentView().findViewById(R.id.ok)
		    .setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    datePopupWindow.dismiss();
			}
		    });
	    datePopupWindow.update();
	    // initDatePick runs only when the popup is first built, so the date list and the wheel
	    // adapter are set up once per activity instance.
	    initDatePick(datePopupWindow.getContentView());
	}
	if (!datePopupWindow.isShowing()) {
	    datePopupWindow.showAtLocation(view, Gravity.BOTTOM, -10, -10);
	}
	InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds the date list if it is missing or empty, binds it to the wheel, and writes the
     * wheel's current entry into the time field right away, so a date is filled in even if the
     * user never scrolls.
     */
    private void initDatePick(View view) {
	if (dates == null || dates.size() <= 0) {
	    dateSinceNow();
	}
	WheelView dateView = (WheelView) view.findViewById(R.id.station);
	dateView.setViewAdapter(new Adapter(this, dates));
	dateView.addChangingListener(dateChangedListener);
	time.setText(dates.get(dateView.getCurrentItem())[0]);
    }

    /**
     * Fills dates with count two-element entries: the formatted date and a short label. For each
     * offset i, today's Date is copied and i is added to the day of month. Date.setDate rolls a
     * day past the end of the month into the following month. The deprecated getters count years
     * from 1900 and months from zero, hence the +1900 and +1. Month and day are zero-padded, so
     * month 3 becomes "03".
     */
    private void dateSinceNow() {
	final Date date = Calendar.getInstance().getTime();
	dates = new ArrayList<String[]>();
	for (int i = 0; i < count; i++) {
	    String dateStr[] = new String[2];
	    Date nextDate = new Date(date.getTime());
	    nextDate.setDate(date.getDate() + i);
	    int year = nextDate.getYear() + 1900;
	    int month = nextDate.getMonth() + 1;
	    int dayOfMonth = nextDate.getDate();
	    String dateFormat = new StringBuilder(String.valueOf(year))
		    .append("-")
		    .append(month < 10 ? "0" + month : month)
		    .append("-")
		    .append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth)
		    .toString();
	    dateStr[0] = dateFormat;
	    // 距今天数
	    String diffStr = "";
	    // The label is today for offset 0 and tomorrow for offset 1. Otherwise it is the weekday
	    // from getDay, where 0 is Sunday and 6 is Saturday.
	    switch (i) {
	    case 0:
		diffStr = "今天";
		break;
	    case 1:
		diffStr = "明天";
		break;
	    default:
		int day = nextDate.getDay();
		switch (day) {
		case 0:
		    diffStr = "周日";
		    break;
		case 1:
		    diffStr = "周一";
		    break;
		case 2:
		    diffStr = "周二";
		    break;
		case 3:
		    diffStr = "周三";
		    break;
		case 4:
		    diffStr = "周四";
		    break;
		case 5:
		    diffStr = "周五";
		    break;
		case 6:
		    diffStr = "周六";
		    break;
		}
		break;
	    }
	    dateStr[1] = diffStr;
	    dates.add(dateStr);
	}
    }

    private void showPopupWindow() {
	final Date date = Calendar.getInstance().getTime();
	if (dpDialog == null) {
	    dpDialog = new DatePickerDialog(this, listener,
		    date.getYear() + 1900, date.getMonth(), date.getDate());
	    dpDialog.setCancelable(true);
	    dpDialog.setCanceledOnTouchOutside(true);
	    Window window = dpDialog.getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    dpDialog.setTitle("选择出发日期");
	    params.alpha = 0.8f;
	    window.setAttributes(params);
	    window.setGravity(Gravity.BOTTOM);
	}
	if (!dpDialog.isShowing()) {
	    dpDialog.show();
	}
    }

    /**
     * Runs after a successful query and reads the ttResponse left by the task. If there is no list
     * or it is empty, nothing happens and no message is shown. Otherwise each ticker gets the
     * Station objects held as the two fields' tags, and the list goes to the next activity as
     * parcelables, together with the chosen date string.
     */
    private void selectTrainNum() {
	Station from = (Station) fromStation.getTag();
	Station to = (Station) toStation.getTag();
	String dateString = time.getText().toString().trim();
	if (ttResponse != null) {
	    ArrayList<TrainTicker> trainTickers = (ArrayList<TrainTicker>) ttResponse
		    .getTrainTickers();
	    if (trainTickers != null) {
		int length = trainTickers.size();
		if (length > 0) {
		    TrainTicker tt = null;
		    for (int i = 0; i < length; i++) {
			tt = trainTickers.get(i);
			tt.setStarStation(from);
			tt.setEndStation(to);
		    }
		    Intent intent = QueryTrainNumberActivity.createIntent();
		    intent.putExtra("date", dateString);
		    intent.putParcelableArrayListExtra("trainTickers",
			    trainTickers);
		    startActivity(intent);
		}
	    }
	}
    }

    /**
     * Uses a single full-screen popup, built lazily and anchored on the root view. Its close
     * button is routed to this activity's onClick, under the iv_close case. viewId decides which
     * of the two content sections is visible and hides the other.
     */
    private void showAccord(int viewId) {
	if (iKnow == null) {
	    iKnow = new PopupWindow(LayoutInflater.from(this).inflate(
		    R.layout.i_konw, null), LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT);
	    iKnow.setAnimationStyle(R.style.key_popwindow_anim_style);
	    iKnow.setOutsideTouchable(false);
	    iKnow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, -10,
		    -10);
	    iKnow.getContentView().findViewById(R.id.iv_close)
		    .setOnClickListener(this);
	    iKnow.update();
	}

	if (!iKnow.isShowing()) {
	    iKnow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, -10,
		    -10);
	}
	switch (viewId) {
	case R.id.readProcedure:
	    iKnow.getContentView().findViewById(R.id.accord)
		    .setVisibility(View.GONE);
	    iKnow.getContentView().findViewById(R.id.procedure)
		    .setVisibility(View.VISIBLE);
	    break;
	case R.id.readAccord:
	    iKnow.getContentView().findViewById(R.id.accord)
		    .setVisibility(View.VISIBLE);
	    iKnow.getContentView().findViewById(R.id.procedure)
		    .setVisibility(View.GONE);
	default:
	    break;
	}
    }

    /**
     * After the base handling, a successful query is turned into navigation through
     * selectTrainNum.
     */
    @Override
    protected void taskSuccess(GenericTask task) {
	super.taskSuccess(task);
	selectTrainNum();
    }

    @Override
    protected void taskFail(GenericTask task) {
	super.taskFail(task);
    }

    /**
     * Checks the departure station, the arrival station, then the date, and shows the first
     * missing one as an error. A new task is created only when GenericTask.canRun allows it for
     * the previous queryTrainNumberTask.
     */
    private void queryTrainNumber() {
	final Station from = (Station) fromStation.getTag();
	final Station to = (Station) toStation.getTag();
	final String dateString = time.getText().toString().trim();
	if (from == null) {
	    showError("请选择出发站");
	} else if (to == null) {
	    showError("请选择到达站");
	} else if (StringUtil.isNull(dateString)) {
	    showError("请选择出发日期");
	} else if (GenericTask.canRun(queryTrainNumberTask)) {
	    queryTrainNumberTask = new GenericTask() {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
		    // rs starts as FAILED, so when an HttpException is caught the method returns FAILED
		    // with errorMsg holding the exception message.
		    TaskResult rs = TaskResult.FAILED;
		    try {
			// This field is written on the background thread and read later by selectTrainNum. A
			// failed reply also replaces it.
			ttResponse = new TrainTickerResponse(
				getApi().getApi(
					"queryTrainNumber",
					new String[] { getUserNum(),
						from.getCode(),
						to.getCode(), dateString }));
			if (ttResponse != null) {
			    String msgCode = ttResponse.getMsgCode();
			    if (!StringUtil.isNull(msgCode)) {
				// Only the message code 1001 counts as success. Any other non-empty code copies
				// the reply's fail info into errorMsg, and an empty code fails with no message
				// set.
				if (msgCode.equals("1001")) {
				    rs = TaskResult.OK;
				} else {
				    errorMsg = ttResponse.getFailInfo();
				    rs = TaskResult.FAILED;
				}
			    } else {
				rs = TaskResult.FAILED;
			    }
			} else {
			    rs = TaskResult.FAILED;
			}
		    } catch (HttpException e) {
			e.printStackTrace();
			errorMsg = e.getMessage();
		    }
		    return rs;
		}
	    };
	    // The listener, feedback and message are attached before execute, so the task already has
	    // them when it starts.
	    getTaskManager().addTask(queryTrainNumberTask);
	    queryTrainNumberTask.setListener(getTaskListener());
	    queryTrainNumberTask.setFeedback(getTaskFeedback());
	    queryTrainNumberTask.setMessage("正在查询车次");
	    queryTrainNumberTask.execute((TaskParams[]) null);
	}
    }

    /**
     * Shared click handler for the query button, the date field and the popup's close button;
     * other ids are ignored.
     */
    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.iv_close:
	    if (iKnow != null && iKnow.isShowing()) {
		iKnow.dismiss();
	    }
	    break;
	case R.id.time:
	    showDatePickWindow(view);
	    break;
	case R.id.query:
	    queryTrainNumber();
	    break;
	default:
	    break;
	}
    }

    private void doContent(TextView content) {
	String contentStr = content.getText().toString();
	content.setText(ServiceAccordActivity
		.stringFilter(ServiceAccordActivity.toDBC(contentStr)));
    }

    /**
     * Back first closes the date popup, then the agreement popup, and only falls through to the
     * base behaviour when neither is showing.
     */
    @Override
    protected void doBack() {
	if (datePopupWindow != null && datePopupWindow.isShowing()) {
	    datePopupWindow.dismiss();
	} else if (iKnow != null && iKnow.isShowing()) {
	    iKnow.dismiss();
	} else {
	    super.doBack();
	}
    }

    /**
     * 时间日期Adapter
     */

    private class Adapter extends AbstractWheelAdapter {
	/**
	 * This is the same list object as the activity's dates field, so the wheel index maps directly
	 * onto entries in dates.
	 */
	private List<String[]> items;

	private Context context;

	/**
	 * Constructor
	 */
	public Adapter(Context context, List<String[]> items) {
	    this.items = items;
	    this.context = context;
	}

	public int getItemsCount() {
	    return items.size();
	}

	/**
	 * Reuses cachedView when the wheel supplies one. The bold paint flag is set only when a row is
	 * inflated, and reused rows keep it. Each row's layout must be a LinearLayout whose first two
	 * children are TextViews: child 0 gets the date and child 1 the label.
	 */
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
	    View view = cachedView;
	    if (view == null) {
		view = LayoutInflater.from(TrainTickerActivity.this).inflate(
			R.layout.datepick_item, null);
		((TextView) ((LinearLayout) view).getChildAt(0)).getPaint().setFakeBoldText(true);
		((TextView) ((LinearLayout) view).getChildAt(1)).getPaint().setFakeBoldText(true);
	    }
	    ((TextView) ((LinearLayout) view).getChildAt(0)).setText(items
		    .get(index)[0]);
	    ((TextView) ((LinearLayout) view).getChildAt(1)).setText(items
		    .get(index)[1]);
	    return view;
	}
    }

    /**
     * Keeps the time field in step with the wheel: newValue indexes dates, and its formatted date,
     * not the label, becomes the field's text.
     */
    private OnWheelChangedListener dateChangedListener = new OnWheelChangedListener() {

	@Override
	public void onChanged(WheelView pickView, int oldValue, int newValue) {

	    time.setText(dates.get(newValue)[0]);
	}
    };

    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
	    time.setText(new StringBuilder(String.valueOf(year)).append(" 年 ")
		    .append(monthOfYear + 1).append(" 月 ").append(dayOfMonth)
		    .append(" 日").toString());

	}
    };
}
