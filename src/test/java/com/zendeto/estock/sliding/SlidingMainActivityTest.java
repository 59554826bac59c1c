/*
 * Starts the main sliding screen as the launcher would, then checks the first-run guide, the home
 * menus, the exit prompt and the user drawer. startApp is shared with the update test. frames
 * advances the main looper in 16 ms steps while drawing the window, so drawer animations run to
 * their end. text casts the view it finds to TextView.
 */
package com.zendeto.estock.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;

public class SlidingMainActivityTest extends AppTestCase {

	public static SlidingMainActivity startApp() {
		SlidingMainActivity a = launch(launcherEntry(SlidingMainActivity.class));
		// Gives the window focus before the activity is handed back, as a shown screen on a device
		// would have.
		a.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		return a;
	}

	/** Lets the display draw frames for a second, as the screen does while the drawer slides. */
	static void frames(SlidingMainActivity a) {
		View decor = a.getWindow().getDecorView();
		// The canvas has the decor's size, so each draw covers the whole window.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty steps of 16 ms come to about one second at roughly 60 frames per second.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	static String text(View root, int id) {
		// A missing view, or one that is not a TextView, throws and fails the test.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunShowsGuideThenHomeMenusAndBackAsksToExit() {
		SlidingMainActivity a = startApp();
		// On first run the guide opens as a popup window, found as the latest one shown.
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) guide.getContentView().findViewById(R.id.view_pager);
		// Moves to the second page, where the iv_ok button is looked up.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.iv_ok).performClick();
		assertFalse(guide.isShowing());
		// Closing the guide clears the first-run flag.
		assertFalse(EStockApplication.isFirstIn());

		// A press that slides a few pixels left before it lifts leaves no button pressed.
		View amusement = a.findViewById(R.id.button_amusement);
		int[] at = new int[2];
		amusement.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + (action == MotionEvent.ACTION_DOWN ? 40 : 20), at[1] + 10, 0));
		// 200 ms pass so any delayed pressed state has time to settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(amusement.isPressed());

		assertEquals("缤纷娱乐", text(a.getWindow().getDecorView(), R.id.button_amusement));
		a.findViewById(R.id.button_amusement).performClick();
		// Opening the amusement menu shows rb_qbcz and hides rb_sjcz.
		assertTrue(a.findViewById(R.id.rb_qbcz).isShown());
		assertFalse(a.findViewById(R.id.rb_sjcz).isShown());
		a.findViewById(R.id.rb_qbcz).performClick();
		// No user is logged in here, so the item leads to the login screen.
		assertEquals("com.zendeto.estock.activity.LoginActivity", shadowOf(a).getNextStartedActivity().getAction());

		a.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出?", shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's click handler so the finish can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void drawerShowsPhoneBalanceAndBadgeOfTheLoggedInUser() throws Exception {
		Backend.User u = newUser("13900000301", 30);
		u.userStatus = "1";
		loginAs(u);
		// The balance changes after login from 30 to 45.5, so the drawer must show the value
		// fetched when it opens, 45.50, not the one from login.
		u.balance = 45.5;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("firstIn", false).commit();
		SlidingMainActivity a = startApp();
		a.findViewById(R.id.ib_home).performClick();
		frames(a);
		assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
		assertEquals("13900000301", text(a.findViewById(R.id.layout_user_center), R.id.tv_user_phone));
		waitUntil(() -> "45.50".equals(text(a.findViewById(R.id.layout_user_center), R.id.tv_account)));
		assertEquals("45.50", EStockApplication.getLoginUser().geteTaoKoMoney());
		// userStatus "1" makes the badge show button_title_yrz.
		assertEquals(R.drawable.button_title_yrz, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_identify))
				.getDrawable()).getCreatedFromResId());
	}
}
