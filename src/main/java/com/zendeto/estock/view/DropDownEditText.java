/*
 * Wraps an UnautoShowEditText and a button inflated from dropdown_edittext. Typing never opens the
 * suggestion popup; only the button does, through showResult, and only when results exist. The
 * adapter, hint and tag pass through to the inner field, so getTag yields the selected station.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zendeto.estock.R;
import com.zendeto.estock.utils.StringUtil;

public class DropDownEditText extends LinearLayout {

	private UnautoShowEditText station;
	private String hint;
	private View rootView;
	private AutoEditText.AutoAdapter adapter;

	public DropDownEditText(Context context) {
		super(context);
		init(context);
	}

	public DropDownEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.clear_edittext);
		// Only the hint is read, using the clear_edittext styleable shared with ClearEditText.
		hint = ta.getString(R.styleable.clear_edittext_hint);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.dropdown_edittext, this);
		rootView.findViewById(R.id.ib_show_result).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showResult();

					}
				});
		// The inner field must be found before setHint, which writes to it.
		station = (UnautoShowEditText) findViewById(R.id.station);
		setHint();
	}

	public void showResult() {
		station.showResult();

	}

	@Override
	public Object getTag() {

		return station.getTag();
	}

	public void setHint() {
		// A hint that StringUtil.isNull rejects leaves the layout's own hint in place.
		if (!StringUtil.isNull(hint)) {
			station.setHint(hint);
		}
	}

	public void setAdapter(AutoEditText.AutoAdapter adapter) {
		station.setAdapter(adapter);
	}

}
