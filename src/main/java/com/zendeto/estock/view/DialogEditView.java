/*
 * An EditText whose touch handling swallows any exception thrown by the base handler, and then
 * reports the event as consumed by returning true.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class DialogEditView extends EditText {

	public DialogEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean onTouchEvent = true;
		try {
			onTouchEvent = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return onTouchEvent;
	}

}
