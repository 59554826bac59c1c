/*
 * Builds one radio button per amount in datas, in centered rows of four, from view_item_money_rb
 * slots. The buttons are not in a RadioGroup, so check keeps the single selection by hand across
 * all rows. It then reports the index and amount to the listener. The rbs[i] and datas[i] indices
 * always match.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zendeto.estock.R;

/**
 * 选择金额
 */
public class SelectMoneyDynamicView extends LinearLayout implements View.OnClickListener {
	Context context;
	// 记录选中的金额
	private int checkedIndex = -1;
	/**
	 * 和相对应的RadioButton 一一对应
	 */
	private int[] datas;
	private RadioButton[] rbs;
	private LayoutInflater inflater;
	private OnCheckChangeListener listener;

	public SelectMoneyDynamicView(Context context, int[] arr) {
		super(context);
		this.context = context;
		datas = arr;
		setOrientation(VERTICAL);
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		if (datas == null)
			return;
		int len = datas.length;
		rbs = new RadioButton[len];
		// Rows are rounded up: 10 amounts give 2 full rows plus 1, so 3 rows, and the last row has
		// count 2.
		int rows = len / 4;
		if (len % 4 != 0) {
			rows++;
		}
		for (int i = 0; i < rows; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				linearLayoutParam.setMargins(0, 15, 0, 0);
			}
			linearLayout.setLayoutParams(linearLayoutParam);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// 前头空格
			View view = new View(context);
			// This zero-width, weight-1 spacer is added at both ends of the row, so the four slots
			// sit centered.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 1);
			param.weight = 1.0f;
			view.setLayoutParams(param);
			linearLayout.addView(view);

			int odd = len - 4 * i;
			int count;
			if (odd > 4) {
				count = 4;
			} else {
				count = odd;
			}
			for (int j = 0; j < 4; j++) {
				FrameLayout fl = (FrameLayout) inflater.inflate(
						R.layout.view_item_money_rb, null);
				// Unused slots become INVISIBLE, not GONE, so a short last row keeps the grid's
				// column positions.
				if (j + 1 > count) {
					fl.setVisibility(View.INVISIBLE);
				} else {
					// The single-item check comes first, so a lone button gets tag_price_y rather
					// than the right-edge background.
					if (count == 1) {
						fl.setBackgroundResource(R.drawable.tag_price_y);
					} else if (j + 1 == count) {
						fl.setBackgroundResource(R.drawable.tag_price_right);
					} else if (j == 0) {
						fl.setBackgroundResource(R.drawable.tag_price_left);
					} else {
						fl.setBackgroundResource(R.drawable.tag_price_center);
					}
					// Maps row i, slot j to the flat index: row 1, slot 2 is amount 6.
					int currIndex = i * 4 + j;
					rbs[currIndex] = (RadioButton) fl
							.findViewById(R.id.radio_button);
					rbs[currIndex].setText(datas[currIndex] + "元");
					rbs[currIndex].setOnClickListener(this);
				}
				linearLayout.addView(fl);
				if (j + 1 < 4) {
					ImageView iv = new ImageView(context);
					iv.setLayoutParams(new FrameLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					iv.setImageResource(R.drawable.tag_price_line);
					// The separator after slot j is hidden when slot j+1 is empty. With count 2,
					// only the separator after slot 0 stays visible.
					if (j + 2 > count) {
						iv.setVisibility(View.INVISIBLE);
					}
					linearLayout.addView(iv);
				}

			}

			// 后头空格
			View viewTail = new View(context);
			viewTail.setLayoutParams(param);
			linearLayout.addView(viewTail);

			addView(linearLayout);

		}

	}

	/**
	 * Out-of-range indexes are ignored. The listener is notified even when the index is already
	 * checked.
	 */
	public void check(int index) {
		if (index < 0 || index >= rbs.length) {
			return;
		}
		checkedIndex = index;
		int len = rbs.length;
		for (int i = 0; i < len; i++) {
			if (i == index) {
				rbs[i].setChecked(true);
			} else {
				rbs[i].setChecked(false);
			}
		}
		if (listener != null) {
			listener.onCheckChange(checkedIndex, datas[checkedIndex]);
		}
	}

	/**
	 * Clears every button without notifying the listener.
	 */
	public void clearCheck() {
		checkedIndex = -1;
		int len = rbs.length;
		for (int i = 0; i < len; i++) {
			rbs[i].setChecked(false);
		}
	}

	public int getSelectedMoney() {
		int result = -1;
		if (checkedIndex >= 0 && checkedIndex < datas.length) {
			result = datas[checkedIndex];
		}
		return result;
	}

	/**
	 * Finds the clicked button by identity and routes it through check, so clicks and programmatic
	 * selection behave the same.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			int len = rbs.length;
			for (int i = 0; i < len; i++) {
				if (v == rbs[i]) {
					check(i);
					break;
				}
			}
		}
	}

	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		this.listener = listener;
	}

	public interface OnCheckChangeListener {
		void onCheckChange(int checkIndex, int money);
	}
}
