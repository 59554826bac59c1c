/*
 * An AutoCompleteTextView that replaces the stock dropdown with a bottom popup holding a wheel
 * picker of station suggestions. The adapter's filter publishes its matches into the static
 * resultStations list, and both the adapter and the wheel read from that list. The wheel's change
 * listener tracks the chosen station in currentObject. The popup's OK button commits that station
 * as the field's text, and getTag and getCurrentItemt return it. The popup reads the first result
 * when it opens, so a filter pass that yields at least one station must come before any
 * showDropDown.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.utils.LoadStationInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class AutoEditText extends AutoCompleteTextView {
	private WheelView stationView;
	private Context mComtext;
	private LoadStationInfo.Station currentObject;
	private PopupWindow popupWindow;

	public AutoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mComtext = context;
	}

	/**
	 * Routes every dropdown request, including those the base class makes while the user types, to
	 * the custom popup instead of the stock list.
	 */
	@Override
	public void showDropDown() {
		showPopupWindow();
	}

	@SuppressWarnings("deprecation")
	void showPopupWindow() {

		// The popup and its OK listener are built once, on the first show. Later calls reuse them
		// and only reshow and rebind the wheel.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(LayoutInflater.from(mComtext)
					.inflate(R.layout.pop_station, null),
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.key_popwindow_anim_style);
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(this, Gravity.BOTTOM, -10, -10);
			popupWindow.getContentView().findViewById(R.id.ok)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// OK does nothing until a station has been picked; initPickView sets
							// one whenever the popup opens.
							if (currentObject != null) {
								try {
									// performCompletion is not public, so it is invoked reflectively
									Method m = AutoCompleteTextView.class
											.getDeclaredMethod(
													"performCompletion",
													new Class[] { View.class,
															int.class,
															long.class });
									m.setAccessible(true);
									// Null view, position 0 and id 0 are passed. Whatever item the
									// base method then resolves, the convertSelectionToString
									// override below substitutes currentObject, so the wheel's
									// choice is what gets inserted.
									m.invoke(AutoEditText.this, null, 0, 0);
								} catch (SecurityException e) {
									// A reflection failure is logged; the station is then written
									// and the popup closed below.
									e.printStackTrace();
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
								// performCompletion closes the popup; still open means it failed
								if (isPopupShowing()) {
									replaceText(convertSelectionToString(currentObject));
									dismissDropDown();
								}
							}
						}
					});
			popupWindow.update();
		}

		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(this, Gravity.BOTTOM, -10, -10);
		}
		// Runs on every show, so reopening rebinds the adapter to the latest results and resets
		// the wheel to the first entry.
		initPickView();
	}

	@Override
	public ListAdapter getAdapter() {
		return super.getAdapter();

	}

	public void setAdapter(AutoAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * The WheelView is looked up once and cached. getAdapter must return an AutoAdapter (set
	 * through setAdapter) for the cast to hold, and resultStations must be non-empty for get(0).
	 */
	private void initPickView() {
		if (stationView == null) {
			stationView = (WheelView) popupWindow.getContentView()
					.findViewById(R.id.station);
		}
		stationView.setViewAdapter((AutoAdapter) getAdapter());
		stationView.setCurrentItem(0);
		currentObject = resultStations.get(0);
		stationView.addChangingListener(changeListener);
	}

	/**
	 * Keeps currentObject in step with the wheel by indexing the shared result list with the new
	 * position.
	 */
	private OnWheelChangedListener changeListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			currentObject = resultStations.get(newValue);
		}
	};

	/**
	 * Returns the selected station instead of a view tag, so containers can read the choice
	 * through getTag.
	 */
	@Override
	public Object getTag() {
		return currentObject;
	}

	/**
	 * Reports the custom popup's state, so base-class logic and the OK handler both see whether it
	 * is open.
	 */
	@Override
	public boolean isPopupShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void dismissDropDown() {
		if (isPopupShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Shared by every AutoEditText and AutoAdapter in the process. Each filter pass overwrites it,
	 * and it stays null until the first pass.
	 */
	static List<LoadStationInfo.Station> resultStations;

	/**
	 * Serves the same data to the list side (getCount/getView) and the wheel side
	 * (getItemsCount/getItem). Both read resultStations, while the stations field is only the
	 * source the filter searches.
	 */
	public static class AutoAdapter extends BaseAdapter implements Filterable, ListAdapter, WheelViewAdapter {

		private List<LoadStationInfo.Station> stations;
		private AutoFilter filter;
		private Context mContext;

		public AutoAdapter(Context context, List<LoadStationInfo.Station> stations) {
			mContext = context;
			this.stations = stations;
		}

		@Override
		public int getCount() {
			return resultStations.size();
		}

		@Override
		public Object getItem(int position) {
			return resultStations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new TextView on every call and never reuses convertView. The view's tag
			// carries the station itself.
			TextView view = new TextView(mContext);
			view.setTextColor(Color.BLACK);
			view.setPadding(5, 10, 0, 10);
			String name = getItem(position).toString();
			view.setText(name);
			view.setTag(resultStations.get(position));
			return view;
		}

		@Override
		public Filter getFilter() {
			// The filter is created lazily and then reused for every later constraint.
			if (filter == null) {
				filter = new AutoFilter();
			}
			return filter;
		}

		private final Object mLock = new Object();
		/**
		 * -1 turns the cap off. A positive value stops the scan once that many matches exist: with
		 * 3, the loop breaks right after the third match, when size 3 > 2.
		 */
		private int maxMatch = -1;

		private class AutoFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				if (constraint == null || constraint.length() == 0) {

					// An empty or null constraint yields a copy of all stations, so later changes
					// to the copy leave the source list alone.
					synchronized (mLock) {
						List<LoadStationInfo.Station> list = new ArrayList<LoadStationInfo.Station>(stations);
						results.values = list;
						results.count = list.size();
					}
				} else {
					String prefixString = constraint.toString().toLowerCase();

					int count = stations.size();

					final ArrayList<LoadStationInfo.Station> newValues = new ArrayList<LoadStationInfo.Station>(count);

					// Keeps, in source order, stations whose name starts with the typed text, compared
					// without regard to case.
					for (int i = 0; i < count; i++) {
						LoadStationInfo.Station value = stations.get(i);
						String valueText = value.getName();

						if (valueText.toLowerCase().startsWith(prefixString)) {
							newValues.add(value);
						}

						if ((maxMatch > 0) && (newValues.size() > (maxMatch - 1))) {
							break;
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Replaces the shared list before notifying, so both the list and the wheel read
				// the new matches on their next redraw. Zero matches invalidate the data set
				// instead.
				resultStations = (List<LoadStationInfo.Station>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		@Override
		public int getItemsCount() {
			return resultStations.size();
		}

		/**
		 * Builds the styled, marquee-capable TextView only when no view is given to reuse. The
		 * name text is set on every call.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(mContext);
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setTextSize(24);
				((TextView) convertView).setSingleLine();
				// 文字跑马灯效果
				((TextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				((TextView) convertView).setMarqueeRepeatLimit(Integer.MAX_VALUE);
				((TextView) convertView).setFocusableInTouchMode(true);
				((TextView) convertView).getPaint().setFakeBoldText(true);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				((TextView) convertView).setPadding(2, 10, 2, 10);
				convertView.setLayoutParams(param);
			}
			((TextView) convertView).setText(resultStations.get(index).getName());
			return convertView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Returns no view for the wheel's empty state.
			return null;
		}

	}

	/**
	 * Ignores selectedItem and always converts currentObject, so any completion the base class
	 * performs inserts the station chosen on the wheel.
	 */
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {

		return super.convertSelectionToString(currentObject);
	}

	/**
	 * Same value as getTag: the station last chosen on the wheel, or null before the popup has
	 * first opened.
	 */
	public Object getCurrentItemt() {
		return currentObject;
	}

}
