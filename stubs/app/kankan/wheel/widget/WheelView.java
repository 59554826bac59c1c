package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * STAND-IN for the android-wheel library (not served by any registry), with the members the app
 * calls: a vertical picker that shows the adapter's items around the current one (the current one
 * highlighted), moves to an item when it is tapped, and tells the changing listeners.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = viewAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		refresh();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (wrapping round when cyclic) and tells the listeners if it changed. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		if (cyclic)
			index = ((index % count) + count) % count;
		else if (index < 0 || index >= count)
			return;
		int old = currentItem;
		currentItem = index;
		refresh();
		if (old != index)
			for (OnWheelChangedListener l : new ArrayList<>(changingListeners))
				l.onChanged(this, old, index);
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		refresh();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Shows the items around the current one; tapping one moves the wheel to it. */
	private void refresh() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		int half = VISIBLE_ITEMS / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = cyclic ? ((i % count) + count) % count : i;
			View item;
			if (index < 0 || index >= count) {
				item = adapter.getEmptyItem(null, this);
				if (item == null)
					item = new View(getContext());
			} else {
				item = adapter.getItem(index, null, this);
				final int target = index;
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(target);
					}
				});
				if (i == currentItem)
					item.setBackgroundColor(Color.rgb(0xD6, 0xE8, 0xFF));
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
