package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * STAND-IN for the android-wheel library (not served by any registry): a wheel adapter over an
 * array, each item shown as its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(String.valueOf(items[index]));
		return view;
	}
}
