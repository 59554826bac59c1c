/*
 * Exercises the home screen's paged icon grid: the promotion banner's image and link, the
 * buy-device popup's call button, the more entry, and a transfer entry that needs a login. Icons
 * are found by walking the view tree for the view whose tag is an App with the wanted drawable, so
 * a test reaches an icon without knowing its page or position. The transfer test also checks that
 * repeated taps send an identical request string.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.R;
import com.zendeto.estock.module.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

	/**
	 * Launches the screen through its launcher entry, as a tap on the home icon would.
	 */
	static MainActivity home() {
		return launch(launcherEntry(MainActivity.class));
	}

	/** The grid slot showing the icon, on the pager's current page or its neighbours. */
	static View slot(View root, int icon) {
		// A depth-first search: a matching view wins over its children, and the first matching
		// child in order is returned. The result is null when no view in the tree carries that
		// icon, so calling performClick on it would throw.
		if (root.getTag() instanceof App && ((App) root.getTag()).getIcon() == icon)
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = slot(((ViewGroup) root).getChildAt(i), icon);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void gridPagesBannerAndBuyDevicePopup() {
		MainActivity a = home();
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
		ImageView banner = (ImageView) a.findViewById(R.id.extension);
		// The banner image arrives asynchronously, so the test waits for a drawable before it
		// checks the tag, which holds the address the image was loaded from.
		waitUntil(() -> banner.getDrawable() != null);
		assertEquals(BASE_URL + "/userBase.htm?method=logoFile&id=0", banner.getTag());
		banner.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(BASE_URL + "/userBase.htm?method=promotion&id=0", web.getDataString());

		((ViewPager) a.findViewById(R.id.vp_app)).setCurrentItem(2);
		// Page 2 is made current first so that the buy-device slot is among the views the pager
		// has laid out.
		slot(a.getWindow().getDecorView(), R.drawable.buy_device).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Button phone = (Button) popup.getContentView().findViewById(R.id.phone1);
		assertEquals("400-600-8888", phone.getText().toString());
		phone.performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the button's text with its dashes removed: 400-600-8888 becomes
		// tel:4006008888.
		assertEquals("tel:4006008888", call.getDataString());

		popup.dismiss();
		slot(a.getWindow().getDecorView(), R.drawable.more).performClick();
		assertEquals(MoreActivity.createIntent().getAction(), shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void loggedOutGoesToLoginAndTransferSendsTheSameRequestEveryTap() throws Exception {
		MainActivity a = home();
		View transfer = slot(a.getWindow().getDecorView(), R.drawable.zhuanzhang);
		// While no one is logged in, the transfer entry starts the login screen instead of the
		// transfer.
		transfer.performClick();
		assertEquals(LoginActivity.createIntent().getAction(), shadowOf(a).getNextStartedActivity().getAction());

		loginAs(newUser("13944440001", 0));
		transfer.performClick();
		// Read after a login on the same screen, so the same transfer view now starts the transfer
		// screen with a request extra.
		String first = shadowOf(a).getNextStartedActivity().getStringExtra("request");
		transfer.performClick();
		Intent second = shadowOf(a).getNextStartedActivity();
		assertNotNull(first);
		// Two taps must produce the same request string, so nothing in it may vary from tap to
		// tap.
		assertEquals(first, second.getStringExtra("request"));
		assertTrue(first.startsWith("{action:\"qd_transfer\",reqParam:{"));
	}
}
