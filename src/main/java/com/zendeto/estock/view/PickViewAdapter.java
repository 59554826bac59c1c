/*
 * A wheel adapter over a list of strings, given directly or generated from an inclusive integer
 * range. getItem reuses convertView and otherwise builds a single-line black TextView with marquee
 * ellipsizing. getValue reads the list with a bounds check.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class PickViewAdapter extends AbstractWheelAdapter {
	// Items
	private List<String> items;
	private Context context;

	public PickViewAdapter(Context context, List<String> items) {
		this.items = items;
		this.context = context;
	}

	public PickViewAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	/**
	 * Both bounds are included: min 1, max 3 and format "%02d" give "01", "02", "03". A null
	 * format uses plain Integer.toString. Requires max >= min - 1, since a negative list capacity
	 * throws, and max == min - 1 gives an empty list.
	 */
	public PickViewAdapter(Context context, int min, int max, String format) {
		List<String> items = new ArrayList<String>(max - min + 1);
		for (int i = min; i <= max; i++) {
			items.add(format != null ? String.format(format, i) : Integer
					.toString(i));
		}
		this.items = items;
		this.context = context;
	}

	/**
	 * Out-of-range positions yield "" instead of throwing, unlike getItem, which indexes the list
	 * directly.
	 */
	public String getValue(int position) {
		if (position >= 0 && position < getItemsCount()) {
			return items.get(position);
		}
		return "";
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(context);
			((TextView) convertView).setTextColor(Color.BLACK);
			((TextView) convertView).setTextSize(16);
			((TextView) convertView).setSingleLine();
			// 文字跑马灯效果
			((TextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
			((TextView) convertView)
					.setMarqueeRepeatLimit(Integer.MAX_VALUE);
			((TextView) convertView).setFocusableInTouchMode(true);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			((TextView) convertView).setPadding(2, 5, 2, 5);
			convertView.setLayoutParams(param);
		}
		((TextView) convertView).setText(items.get(index));
		return convertView;
	}
}
