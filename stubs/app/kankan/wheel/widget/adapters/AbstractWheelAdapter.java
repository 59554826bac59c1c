package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * STAND-IN for the android-wheel library (not served by any registry): base of the app's wheel
 * adapters, whose items are fixed once built, so a registered observer is never told of a change.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
