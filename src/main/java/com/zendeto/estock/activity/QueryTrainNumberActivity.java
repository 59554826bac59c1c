/*
 * Shows a train ticket card from which the user picks a train, a seat class and a ticket count of
 * 1 to 5, and then moves on to passenger entry. The date and a list of trains come in the Intent,
 * and the first train is shown at once. The card's areas are sized in proportion to the background
 * bitmap. Picking a train shows the seats cached on that ticket, or starts a background seat
 * query. The query result is stored on the ticket it was made for, and the view is redrawn if that
 * ticket is still selected. The next button passes the selection on, and an OK result from that
 * screen closes this one with OK.
 */
package com.zendeto.estock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Seat;
import com.zendeto.estock.enity.SeatResponse;
import com.zendeto.estock.enity.TrainTicker;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class QueryTrainNumberActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACTION = "com.zendeto.estock.activity.QueryTrainNumberActivity";
	private TextView trainNum;
	private TextView seatType;
	private TextView number;
	private TextView startStationName;
	private TextView endStationName;
	private TextView staTimeArrive;
	private TextView staTimeDepart;
	private TextView date;
	/**
	 * The travel date from the Intent. It is shown on the card, sent with each seat query and
	 * passed to the next screen.
	 */
	private String dateString;
	private WheelView wvTrainNum;
	private WheelView wvSeatType;
	private WheelView wvNumber;
	private LinearLayout bottomWheel;
	private List<TrainTicker> trainTickers;
	private List<String> numbers;
	private TrainTicker selectTrainTicker;
	private SeatResponse seatResponse;
	private List<Seat> seats;
	private BaseAdapter seatAdapter;
	private BaseAdapter trainNumAdapter;

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_trainnumber);
		init();
	}

	private void init() {
		// Runs after setContentView in onCreate, because it looks up views in the layout.
		initTickesInfo();
		Intent intent = getIntent();
		dateString = intent.getStringExtra("date");
		trainTickers = intent.getParcelableArrayListExtra("trainTickers");
		trainNum = (TextView) findViewById(R.id.trainNumber);
		seatType = (TextView) findViewById(R.id.seatType);
		number = (TextView) findViewById(R.id.number);
		startStationName = (TextView) findViewById(R.id.startStation);
		endStationName = (TextView) findViewById(R.id.endStation);
		staTimeDepart = (TextView) findViewById(R.id.staTimeDepart);
		staTimeArrive = (TextView) findViewById(R.id.staTimeArrive);
		date = (TextView) findViewById(R.id.date);

		bottomWheel = (LinearLayout) findViewById(R.id.bottom);
		bottomWheel.setVisibility(View.VISIBLE);

		wvTrainNum = (WheelView) findViewById(R.id.wvTrainNum);
		wvSeatType = (WheelView) findViewById(R.id.wvSeatType);
		wvNumber = (WheelView) findViewById(R.id.wvNum);
		wvTrainNum.setViewAdapter(new TrainNumberAdapter(this, trainTickers));
		// The count labels take the form "N 张", and onClick parses the number back out of the
		// shown label.
		numbers = new ArrayList<String>(5);
		numbers.add("1 张");
		numbers.add("2 张");
		numbers.add("3 张");
		numbers.add("4 张");
		numbers.add("5 张");
		wvNumber.setViewAdapter(new NumberAdapter(this, numbers));
		// Cyclic, so scrolling past "5 张" wraps back to "1 张".
		wvNumber.setCyclic(true);
		wvNumber.setCurrentItem(0);

		wvTrainNum.addChangingListener(trainNumberListener);
		wvSeatType.addChangingListener(seatTypeListener);
		wvNumber.addChangingListener(numberListener);

		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.trainNumber).setOnClickListener(this);
		findViewById(R.id.seatType).setOnClickListener(this);
		findViewById(R.id.number).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);

		// Selects and shows the first train, so the list from the Intent must hold at least one
		// ticket.
		selectTrainTicker = trainTickers.get(0);
		putData(selectTrainTicker);
	}

	private void initTickesInfo() {
		// Size the ticket areas in proportion to the background image
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the image size is read into outWidth/outHeight and no
		// pixel data is decoded.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(getResources(), R.drawable.ticket_bg, options);

		int bgWidth = options.outWidth;
		int bgHeight = options.outHeight;

		LinearLayout ticketBg = (LinearLayout) findViewById(R.id.ticket_background);
		LayoutParams bgParams = new LayoutParams(bgWidth, bgHeight);
		bgParams.topMargin = 15;
		ticketBg.setLayoutParams(bgParams);
		// Every size is a share of a 418×134 layout scaled to the real bitmap. For example, if the
		// bitmap were 836×268, the left padding would be 66, the start area 328 wide and 178 high,
		// the end area 320 wide with a 70 left margin, and the date row 78 high.
		int bgPaddingLeft = (int) (33d * bgWidth / 418d);
		ticketBg.setPadding(bgPaddingLeft, 0, 0, 0);

		LinearLayout ticketContent1 = (LinearLayout) findViewById(R.id.ticket_content_1);
		int content1Height = (int) (89d * bgHeight / 134d);
		ticketContent1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, content1Height));

		LinearLayout ticketStart = (LinearLayout) findViewById(R.id.ticket_start);
		int startWidth = (int) (164d * bgWidth / 418d);
		int startHeight = (int) (89d * bgHeight / 134d);
		ticketStart.setLayoutParams(new LayoutParams(startWidth, startHeight));

		LinearLayout ticketEnd = (LinearLayout) findViewById(R.id.ticket_end);
		int endWidth = (int) (160d * bgWidth / 418d);
		int endHeight = (int) (89d * bgHeight / 134d);
		int endMarginLeft = (int) (35d * bgWidth / 418d);
		LayoutParams endParams = new LayoutParams(endWidth, endHeight);
		endParams.leftMargin = endMarginLeft;
		ticketEnd.setLayoutParams(endParams);

		LinearLayout ticketDate = (LinearLayout) findViewById(R.id.ticket_date);
		int dateHeight = (int) (39d * bgHeight / 134d);
		ticketDate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dateHeight));

	}

	/**
	 * Shows the given ticket. Seats cached on the ticket are shown directly. Without them a seat
	 * query starts, and the seat wheel stays empty, with no seat chosen, until the reply arrives.
	 */
	private void putData(TrainTicker trainTicker) {
		if (trainTicker != null) {
			List<Seat> seats = trainTicker.getSits();
			if (seats == null || seats.size() <= 0) {
				// Clears the previous train's seats from the wheel so that none can be picked
				// while this train's query runs.
				wvSeatType.setViewAdapter(null);
				seatType.setText("");
				selectSeat = null;
				querySeat(trainTicker);
			} else {
				wvSeatType.setViewAdapter(new SeatTypeAdapter(this, seats));
				seatType.setText(trainTicker.getSits().get(0).getSeatName());
				wvSeatType.setCurrentItem(0);
				// selectSeat follows the wheel position, which was just set to 0.
				selectSeat = seats.get(wvSeatType.getCurrentItem());
				findViewById(R.id.progress).setVisibility(View.GONE);
			}

			trainNum.setText(trainTicker.getTrainNumber());
			// The ticket count stays where the user left it when switching trains.
			number.setText(numbers.get(wvNumber.getCurrentItem()));

			startStationName.setText(trainTicker.getStarStation().getName());
			endStationName.setText(trainTicker.getEndStation().getName());

			staTimeArrive.setText("[" + trainTicker.getStaTimeArrive() + "]");
			staTimeDepart.setText("[" + trainTicker.getStaTimeDepart() + "]");
			date.setText(dateString);
		}
	}

	/**
	 * Stores the queried seats on the ticket they were queried for so that choosing that train
	 * again uses them without another query. It then redraws that ticket if it is still selected.
	 */
	private void initTrainTrickerSeat() {
		if (seatResponse != null) {
			seats = seatResponse.getSeats();
			// Stored on seatTrainTicker, the ticket the query was started for, which may no longer
			// be the selected one.
			seatTrainTicker.setSits(seatResponse.getSeats());
			if (seats != null && seats.size() > 0) {
				// The first non-empty reply creates the adapter, and later replies only notify it.
				if (seatAdapter == null) {
					seatAdapter = new SeatAdapter();
				} else {
					seatAdapter.notifyDataSetChanged();
				}
			}
			// Redraws only if that ticket is still selected. putData then finds the cached seats
			// and fills the seat wheel.
			if (seatTrainTicker == selectTrainTicker) {
				putData(selectTrainTicker);
			}
		}
	}

	@Override
	protected void taskSuccess(GenericTask task) {
		// Seat results are stored before base success handling runs.
		if (task == querySeatTask) {
			initTrainTrickerSeat();
		}
		super.taskSuccess(task);
	}

	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
	}

	private OnWheelChangedListener trainNumberListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The wheel's adapter was built from trainTickers, so newValue indexes that list
			// directly.
			selectTrainTicker = trainTickers.get(newValue);
			putData(selectTrainTicker);
		}

	};

	private OnWheelChangedListener seatTypeListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The seat wheel's adapter holds the selected ticket's seats, so the wheel index
			// matches getSits().
			selectSeat = selectTrainTicker.getSits().get(newValue);
			seatType.setText(selectSeat.getSeatName());
		}

	};

	private OnWheelChangedListener numberListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Only updates the label, because the count read on next is parsed from this text.
			number.setText(numbers.get(newValue));
		}

	};

	private GenericTask querySeatTask;
	/** The ticket the last seat query was started for. */
	private TrainTicker seatTrainTicker;

	private void querySeat(final TrainTicker trainTicker) {
		// A query still running for another train is cancelled, so this train gets its own. canRun
		// keeps a second query for the same train from starting. The progress view is shown only
		// when a query actually starts.
		if (!GenericTask.canRun(querySeatTask) && seatTrainTicker != trainTicker) {
			querySeatTask.cancel(true);
		}
		if (GenericTask.canRun(querySeatTask)) {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			seatTrainTicker = trainTicker;
			querySeatTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						// seatResponse is written on the background thread and read in
						// initTrainTrickerSeat after success. An HttpException gives FAILED with
						// its message in errorMsg.
						seatResponse = new SeatResponse(getApi().getApi("querySeat", new String[] {
								getUserNum(), trainTicker.getTrainNumber(),
								trainTicker.getStarStation().getCode(), trainTicker.getEndStation().getCode(),
								dateString }));
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						return TaskResult.FAILED;
					}
					return TaskResult.OK;
				}
			};
			getTaskManager().addTask(querySeatTask);
			querySeatTask.setListener(getTaskListener());
			querySeatTask.execute((TaskParams[]) null);
		}
	}

	private Seat selectSeat;
	private int count = 0;

	@Override
	protected void doBack() {
		// While the progress view is shown, the first back press only hides it, and a second back
		// press leaves the screen.
		if (findViewById(R.id.progress).getVisibility() != View.GONE) {
			findViewById(R.id.progress).setVisibility(View.GONE);
		} else {
			super.doBack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trainNumber:
		case R.id.seatType:
		case R.id.number:
			// Tapping any of the three fields reopens the wheel panel, and OK hides it.
			bottomWheel.setVisibility(View.VISIBLE);
			break;
		case R.id.ok:
			bottomWheel.setVisibility(View.GONE);
			break;
		case R.id.btn_next:
			if (selectTrainTicker == null){
				showError("请选择车次");
				return;
			}
			
			if(selectSeat == null){
				showError("请选择坐位席别");
				return;
			}
			
			// For example, "3 张" becomes "3 " after replace, and 3 after trim and parse.
			count = Integer.parseInt(number.getText().toString().replace("张", "").trim());
			Intent intent = WritePassengersActivity.createIntent();
			intent.putExtra("selectTrain", selectTrainTicker);
			intent.putExtra("selectSeat", selectSeat);
			intent.putExtra("count", count);
			intent.putExtra("date", dateString);
			// The button id serves as the request code, and onActivityResult checks for it.
			startActivityForResult(intent, v.getId());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the passenger screen closes this screen, and it also reports OK
		// to its caller. Any other result leaves the screen open.
		if (R.id.btn_next == requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class NumberAdapter extends AbstractWheelAdapter {

		private List<String> items;
		private Context context;

		public NumberAdapter(Context context, List<String> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			// A row TextView is styled once when first created and then reused, but its text is
			// set on every call.
			if (convertView == null) {
				convertView = new TextView(context);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setTextSize(16);
				((TextView) convertView).setSingleLine();
				((TextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				((TextView) convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
				((TextView) convertView).setFocusableInTouchMode(true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				((TextView) convertView).setPadding(2, 10, 2, 10);
				convertView.setLayoutParams(params);

			}

			((TextView) convertView).setText(items.get(index));

			return convertView;

		}
	}

	private class SeatTypeAdapter extends AbstractWheelAdapter {

		private List<Seat> items;
		private Context context;

		public SeatTypeAdapter(Context context, List<Seat> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			// Built the same way as NumberAdapter rows, but each label is the seat name and price
			// separated by two spaces.
			if (convertView == null) {
				convertView = new TextView(context);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setTextSize(16);
				((TextView) convertView).setSingleLine();
				((TextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				((TextView) convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
				((TextView) convertView).setFocusableInTouchMode(true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				((TextView) convertView).setPadding(2, 10, 2, 10);
				convertView.setLayoutParams(params);

			}

			((TextView) convertView).setText(items.get(index).getSeatName() + "  " + items.get(index).getSeatMoney());

			return convertView;

		}

	}

	private class TrainNumberAdapter extends AbstractWheelAdapter {

		private List<TrainTicker> items;
		private Context context;

		public TrainNumberAdapter(Context context, List<TrainTicker> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			// Same row setup again, labelled with the train number alone.
			if (convertView == null) {
				convertView = new TextView(context);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setTextSize(16);
				((TextView) convertView).setSingleLine();
				((TextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				((TextView) convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
				((TextView) convertView).setFocusableInTouchMode(true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				((TextView) convertView).setPadding(2, 10, 2, 10);
				convertView.setLayoutParams(params);

			}

			((TextView) convertView).setText(items.get(index).getTrainNumber());

			return convertView;

		}

	}

	private class SeatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return seats.size();
		}

		@Override
		public Object getItem(int position) {
			return seats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on every call with no reuse, and reads from the seats field of the
			// latest seat reply.
			TextView view = new TextView(QueryTrainNumberActivity.this);
			Seat seat = (Seat) getItem(position);
			view.setTextColor(Color.BLACK);
			view.setTextSize(16);
			view.setWidth(300);
			view.setPadding(15, 0, 0, 0);
			view.setHeight(70);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setText(seat.getSeatName() + " " + seat.getSeatMoney());
			return view;
		}

	}
}
