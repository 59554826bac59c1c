/*
 * An AutoEditText whose showDropDown does nothing, so typing filters without opening the popup.
 * showResult opens it only when the shared result list is non-empty, which is the precondition
 * initPickView needs.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.util.AttributeSet;

public class UnautoShowEditText extends AutoEditText {

	public UnautoShowEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void showDropDown() {
		
	}

	public void showResult() {
		if (resultStations != null && resultStations.size() > 0)
			showPopupWindow();
	}

}
