/*
 * Binds eight fixed radio buttons from view_select_money and keeps one of them checked by hand.
 * The amount is parsed from the checked button's label, and each check notifies the listener with
 * the index and that amount.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zendeto.estock.R;

public class SelectMoneyView extends LinearLayout implements View.OnClickListener {
	Context context;
	View rootView;
	RadioButton[] rbs;
	/**
	 * The order of this array defines the indices used by check and the listener.
	 */
	final int[] ids = { R.id.rb_money_10, R.id.rb_money_20, R.id.rb_money_30,
			R.id.rb_money_50, R.id.rb_money_100, R.id.rb_money_200,
			R.id.rb_money_300, R.id.rb_money_500 };
	// 记录选中的金额
	int checkedIndex = -1;
	private OnCheckChangedListener listener;

	public SelectMoneyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_select_money, this);
		rbs = new RadioButton[ids.length];
		for (int i = 0; i < rbs.length; i++) {
			rbs[i] = (RadioButton) rootView.findViewById(ids[i]);
			rbs[i].setOnClickListener(this);
		}
	}

	public void clearCheck() {
		checkedIndex = -1;
		for (int i = 0; i < rbs.length; i++) {
			rbs[i].setChecked(false);
		}
	}

	public void check(int index) {
		if (index < 0 || index >= rbs.length) {
			return;
		}
		checkedIndex = index;
		for (int i = 0; i < rbs.length; i++) {
			if (checkedIndex == i) {
				rbs[i].setChecked(true);
			} else {
				rbs[i].setChecked(false);
			}
		}
		if (listener != null) {
			listener.onCheckChange(checkedIndex, getSelectedMoney());
		}
	}

	public int getSelectedMoney() {
		int result = -1;
		// Drops the last character of the label and parses the rest, so "50元" gives 50. A label
		// not shaped as digits plus one trailing character makes parseInt throw.
		if (checkedIndex >= 0 && checkedIndex < rbs.length) {
			String str = rbs[checkedIndex].getText().toString();
			result = Integer.parseInt(str.substring(0, str.length() - 1));
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by its resource id, not by identity, and passes its position to
		// check.
		int id = v.getId();
		for (int i = 0; i < rbs.length; i++) {
			if (id == ids[i]) {
				checkedIndex = i;
				check(i);
				break;
			}
		}
	}

	public void setOnCheckChangeListener(OnCheckChangedListener listener) {
		this.listener = listener;
	}

	public interface OnCheckChangedListener {
		void onCheckChange(int index, int money);
	}
}
