package com.zendeto.estock.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.R;
import com.zendeto.estock.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Drives PayActivity's order-confirm and pay-password popups as a user does. */
public abstract class PayTestCase extends AppTestCase {

	/** The view with this id in the newest window of the activity (its popups included) that shows it. */
	protected static View shown(Activity a, int id) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	protected static void click(Activity a, int id) {
		View v = shown(a, id);
		assertNotNull("not shown: " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	protected static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		if (v instanceof ClearEditText)
			((ClearEditText) v).setText(text);
		else
			((EditText) v).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) shown(a, id)).getText().toString();
	}

	/** The rows of the order popup, as "key value" lines. */
	protected static List<String> orderRows(Activity a) {
		ViewGroup items = (ViewGroup) shown(a, R.id.pay_items);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++)
			rows.add(((TextView) items.getChildAt(i).findViewById(R.id.key)).getText() + " "
					+ ((TextView) items.getChildAt(i).findViewById(R.id.value)).getText());
		return rows;
	}

	/** Submits the screen's order (again while its catalogue still loads) and waits for the order-confirm popup. */
	protected static void submit(final Activity a) {
		waitUntil(() -> {
			if (shown(a, R.id.pay_items) != null && shown(a, R.id.agree) != null)
				return true;
			click(a, R.id.submmit);
			return false;
		});
	}

	/** Opens the screen's wheel popup from the view with this id and waits until the wheels show items. */
	protected static void openWheels(final Activity a, int id, final int wheelId) {
		click(a, id);
		waitUntil(() -> ((WheelView) shown(a, wheelId)).getChildCount() > 0);
	}

	/** Taps the item steps below the current one on the wheel. */
	protected static void turn(Activity a, int wheelId, int steps) {
		((WheelView) shown(a, wheelId)).getChildAt(2 + steps).performClick();
	}

	/** Agrees, confirms and enters the pay password; waits until the payment has an answer. */
	protected static void pay(final Activity a, String payPassword) {
		((CheckBox) shown(a, R.id.agree)).setChecked(true);
		click(a, R.id.confirm);
		((EditText) shown(a, R.id.paypasswd)).setText(payPassword);
		ShadowToast.reset();
		click(a, R.id.pay);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	/** True when the order popup shows its paid state (agree box gone, 完成 button). */
	protected static boolean paidShown(Activity a) {
		return shown(a, R.id.pay_items) != null && shown(a, R.id.agree) == null && shown(a, R.id.paypasswd) == null;
	}
}
