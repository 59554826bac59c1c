/*
 * Robolectric tests of identity verification and the order screens against the Backend class. Each
 * test creates its own Backend user, logs in with loginAs, launches a screen and polls with
 * waitUntil because requests finish off the main thread; Backend data is changed mid-test to make
 * the next request fail.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.enity.Order;
import com.zendeto.estock.enity.ReminderBean;
import com.zendeto.estock.view.ClearEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class AccountCreditOrderTest extends AppTestCase {

	/**
	 * Clicks a photo frame, checks it asked for the camera, and answers with a 64x48 bitmap under
	 * the "data" extra as a successful result.
	 */
	static void takePhoto(UserCreditActivity a, int frame) {
		a.findViewById(frame).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	@Test
	public void identityVerificationUploadsThreePhotos() throws Exception {
		Backend.User u = newUser("13933330001", 0);
		loginAs(u);
		UserCreditActivity a = launch(UserCreditActivity.createIntent());
		((ClearEditText) a.findViewById(R.id.name)).setText("李四");
		((ClearEditText) a.findViewById(R.id.et_id_num)).setText("110101199001011234");
		takePhoto(a, R.id.fl_a);
		takePhoto(a, R.id.fl_b);
		a.findViewById(R.id.credit).performClick();
		// With only two photos the submit is refused at once by a toast asking for the hand-held
		// ID photo.
		assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());

		takePhoto(a, R.id.fl_c);
		a.findViewById(R.id.credit).performClick();
		// With the third photo the request goes through and the activity finishes; the Backend
		// user and the app's stored user then both show status 4 and the typed name and ID number.
		waitUntil(a::isFinishing);
		assertEquals("4", u.userStatus);
		assertEquals("李四", u.userName);
		assertEquals("110101199001011234", u.userId);
		assertEquals("4", EStockApplication.getLoginUser().getUserStatus());
	}

	/**
	 * Adds order T<i> with money and realMoney i0.00 and the given statusName; i goes into the
	 * order time as one digit.
	 */
	static void addOrder(Backend.User u, int i, String status) throws Exception {
		u.orders.add(new JSONObject().put("orderNum", "T" + i).put("orderTime", "2026-12-0" + i + " 10:00:00")
				.put("paName", "话费" + i + "0元").put("money", i + "0.00").put("realMoney", i + "0.00")
				.put("orderType", "1").put("orderTypeName", "手机充值").put("statusName", status));
	}

	static String tip(OrderActivity a) {
		return ((TextView) a.findViewById(R.id.tip)).getText().toString();
	}

	@Test
	public void orderHistoryPagesTabsAndDetail() throws Exception {
		Backend.User u = newUser("13933330002", 0);
		// Orders 3 and 6 get the unpaid status, the other five the paid one.
		for (int i = 1; i <= 7; i++)
			addOrder(u, i, i % 3 == 0 ? "未支付" : "购买成功");
		loginAs(u);
		OrderActivity a = launch(OrderActivity.createIntent());
		ListView list = (ListView) a.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		// page 1 holds orders 7..3, newest first; the complete tab shows 7, 5, 4
		assertEquals("首页", tip(a));
		// The adapter reports one more row than the orders it lists, hence the -1; 3 is the paid
		// orders 7, 5 and 4.
		assertEquals(3, list.getAdapter().getCount() - 1);
		a.findViewById(R.id.rbtn_complete_no).performClick();
		// The other tab lists page 1's unpaid orders 6 and 3, so row 0 is T6.
		assertEquals(2, list.getAdapter().getCount() - 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号: T6", ((TextView) row.findViewById(R.id.orderNum)).getText().toString());

		row.performClick();
		waitUntil(() -> ((LinearLayout) row.findViewById(R.id.pay_items)).getChildCount() > 0);
		PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(detail.isShowing());
		TextView firstKey = (TextView) ((LinearLayout) detail.getContentView().findViewById(R.id.pay_items))
				.getChildAt(0).findViewById(R.id.key);
		assertTrue(firstKey.getText().length() > 0);

		// the server fails once: the next row's detail stays empty, and the next page is not skipped
		Backend.users.remove(u.userNum);
		View other = list.getAdapter().getView(1, null, list);
		other.performClick();
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) other.findViewById(R.id.pay_items)).getChildCount());
		// This page request fails as well; waiting for the progress view to hide ensures it ended
		// before the user is restored.
		a.findViewById(R.id.nextPage).performClick();
		waitUntil(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
		Backend.users.put(u.userNum, u);
		a.findViewById(R.id.nextPage).performClick();
		// One more click must reach page 2, orders 2 and 1, marked as the last page; both are
		// paid, so the complete tab lists two.
		waitUntil(() -> "最后一页".equals(tip(a)));
		a.findViewById(R.id.rbtn_complete).performClick();
		assertEquals(2, list.getAdapter().getCount() - 1);
	}

	@Test
	public void orderDetailScreenAndRemindersShowTheirData() throws Exception {
		Backend.User u = newUser("13933330003", 0);
		u.orders.add(new JSONObject().put("orderNum", "T9").put("title", "话费90元"));
		loginAs(u);
		// The screen gets only the order number and a messageCode, so the title it shows must come
		// from the Backend order.
		Order order = new Order(new JSONObject().put("orderNum", "T9").put("messageCode", "300200"));
		OrderDetailActivity a = launch(OrderDetailActivity.createIntent(order));
		waitUntil(() -> "话费90元".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));

		// Stores one empty reminder and sets reminderDao to null before launch; the list must then
		// hold exactly that entry.
		EStockApplication.helper.getRuntimeRemindDao().create(new ReminderBean());
		EStockApplication.reminderDao = null;
		ReminderActivity r = launch(ReminderActivity.createIntent());
		assertEquals(1, ((ListView) r.findViewById(R.id.reminderList)).getAdapter().getCount());
	}
}
