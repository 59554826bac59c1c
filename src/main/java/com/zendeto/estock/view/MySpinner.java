/*
 * A Spinner subclass that only forwards the inflation arguments to the base constructor.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
