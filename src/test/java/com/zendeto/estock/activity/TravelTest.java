/*
 * Orders a train ticket and driving-school classes, then pays them from the balance through the
 * shared order popup. Stations, dates, trains, seats, cities, schools, classes and pay types are
 * all chosen on wheel pickers, many of which fill asynchronously, so each choice is followed by a
 * wait on the text it should produce. The driving-school tests also check which choices survive
 * reopening a picker and which are cleared when the school changes.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendeto.estock.R;
import com.zendeto.estock.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Train tickets and driving-school classes, ordered and paid from the balance. */
public class TravelTest extends PayTestCase {

	/** Types a station name into the field and takes the first station the wheel offers. */
	private static void station(final Activity a, int field, String name) {
		// The field is a group holding the text box and a search button, and its tag ends up as
		// the chosen station. The button is pressed on every poll until the tag equals the typed
		// name, so a late answer is simply asked for again; ok then closes the offered wheel.
		final ViewGroup box = (ViewGroup) a.findViewById(field);
		((EditText) box.findViewById(R.id.station)).setText(name);
		waitUntil(() -> {
			box.findViewById(R.id.ib_show_result).performClick();
			return box.getTag() != null && name.equals(box.getTag().toString());
		});
		click(a, R.id.ok);
	}

	@Test
	public void trainTicketForTheFirstDateShownIsOrderedAndPaid() throws Exception {
		Backend.User u = newUser("13900006211", 1000);
		loginAs(u);
		TrainTickerActivity a = launch(TrainTickerActivity.createIntent());
		station(a, R.id.fromStation, "北京");
		station(a, R.id.toStation, "上海");
		click(a, R.id.time);
		// Confirming the date picker unchanged takes today's date, which the label shows in
		// yyyy-MM-dd form.
		click(a, R.id.ok);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.time));
		click(a, R.id.query);
		// Waits for either a failure toast or the started train-list screen, which next then
		// launches.
		waitUntil(() -> ShadowToast.getLatestToast() != null || org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
		final QueryTrainNumberActivity q = next(a);
		assertEquals("G101", text(q, R.id.trainNumber));
		// A train's seat types load after it is chosen; the first train starts on the second-class
		// seat.
		waitUntil(() -> "二等座".equals(text(q, R.id.seatType)));
		((ViewGroup) q.findViewById(R.id.wvSeatType)).getChildAt(4).performClick();
		assertEquals("商务座", text(q, R.id.seatType));
		final ViewGroup trains = (ViewGroup) q.findViewById(R.id.wvTrainNum);
		trains.getChildAt(3).performClick();
		// While D313's seats are queried no seat is offered or chosen; T109 then gets its own seats.
		assertEquals(0, ((ViewGroup) q.findViewById(R.id.wvSeatType)).getChildCount());
		click(q, R.id.btn_next);
		// Going on with no seat chosen is refused by a toast.
		assertEquals("请选择坐位席别", ShadowToast.getTextOfLatestToast());
		// Tapping the same train again, once its seats are loaded, shows T109 with its hard seat
		// after the progress view is hidden.
		trains.getChildAt(3).performClick();
		waitUntil(() -> q.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("T109 硬座", text(q, R.id.trainNumber) + " " + text(q, R.id.seatType));
		trains.getChildAt(1).performClick();
		// Going back to D313 brings back its second-class seat.
		waitUntil(() -> "D313".equals(text(q, R.id.trainNumber)) && "二等座".equals(text(q, R.id.seatType)));
		click(q, R.id.btn_next);
		WritePassengersActivity w = next(q);
		((ClearEditText) w.findViewById(R.id.name)).setText("张三");
		((ClearEditText) w.findViewById(R.id.snid)).setText("110101199001011234");
		((ClearEditText) w.findViewById(R.id.phone)).setText("13800138000");
		click(w, R.id.submit);
		waitUntil(() -> shown(w, R.id.pay_items) != null);
		// The message prints every row if the total is missing; 1000 − 309.50 = 690.5.
		assertTrue(orderRows(w).toString(), orderRows(w).contains("实付款: 309.50元"));
		pay(w, "654321");
		assertEquals("支付成功,查看订单查询", ShadowToast.getTextOfLatestToast());
		assertEquals(690.5, u.balance, 0.001);
	}

	/** Opens the driving-school screen as the user and takes the first city, school, class and pay type. */
	private static BuyTransClassActivity firstClass(Backend.User u) throws Exception {
		loginAs(u);
		final BuyTransClassActivity a = launch(BuyTransClassActivity.createIntent());
		click(a, R.id.city);
		// The city picker's first city fills in its first school once the catalogue arrives.
		waitUntil(() -> "东方时尚驾校".equals(text(a, R.id.transSchool)));
		click(a, R.id.ok);
		click(a, R.id.payType);
		// Opening the pay-type picker takes the first class and its full payment.
		waitUntil(() -> "全款 4800 元".equals(text(a, R.id.payType)));
		return a;
	}

	@Test
	public void drivingSchoolClassIsPaidWithTheChosenPayType() throws Exception {
		Backend.User u = newUser("13900006212", 1000);
		BuyTransClassActivity a = firstClass(u);
		((ViewGroup) shown(a, R.id.time)).getChildAt(3).performClick();
		// Child 3 of the pay-type wheel selects the deposit; the total stays at the class's full
		// 4800元, but only the 500 deposit is charged, leaving 1000 − 500 = 500.
		assertEquals("定金 500 元", text(a, R.id.payType));
		assertEquals("4800元", text(a, R.id.totalPay));
		click(a, R.id.ok);
		// Opening either picker again keeps the chosen class and pay type.
		click(a, R.id.city);
		click(a, R.id.ok);
		click(a, R.id.payType);
		click(a, R.id.ok);
		type(a, R.id.phone, "13800138000");
		submit(a);
		pay(a, "654321");
		assertEquals("支付成功,查看订单查询", ShadowToast.getTextOfLatestToast());
		assertEquals(500.0, u.balance, 0.001);
		assertEquals("东方时尚驾校", u.orders.get(0).getString("scName"));
	}

	@Test
	public void drivingSchoolClassIsTheNewSchoolsAfterTheSchoolChanges() throws Exception {
		Backend.User u = newUser("13900006213", 6000);
		final BuyTransClassActivity a = firstClass(u);
		// The first class of the first school.
		assertEquals("C1普通班", text(a, R.id.carNum));
		click(a, R.id.ok);
		click(a, R.id.transSchool);
		// One step down the school wheel gives the next school; confirming it clears the class, so
		// submit is refused until a class and pay type are chosen again.
		turn(a, R.id.time, 1);
		assertEquals("海淀驾校", text(a, R.id.transSchool));
		click(a, R.id.ok);
		assertEquals("", text(a, R.id.carNum));
		type(a, R.id.phone, "13800138000");
		click(a, R.id.submmit);
		assertEquals("请选择班次和付款方式", ShadowToast.getTextOfLatestToast());
		// Opening the picker keeps the choice; another city takes its first school.
		click(a, R.id.city);
		assertEquals("海淀驾校", text(a, R.id.transSchool));
		turn(a, R.id.type, 1);
		click(a, R.id.ok);
		click(a, R.id.city);
		assertEquals("上海 浦东驾校", text(a, R.id.city) + " " + text(a, R.id.transSchool));
		// Stepping the city wheel back by one and the school wheel down by one returns to the
		// second school of the first city.
		turn(a, R.id.type, -1);
		turn(a, R.id.time, 1);
		click(a, R.id.ok);
		click(a, R.id.payType);
		waitUntil(() -> "C2自动挡班".equals(text(a, R.id.carNum)));
		assertEquals("全款 5600 元", text(a, R.id.payType));
		click(a, R.id.ok);
		type(a, R.id.phone, "13800138000");
		submit(a);
		pay(a, "654321");
		assertEquals("支付成功,查看订单查询", ShadowToast.getTextOfLatestToast());
		// Full payment for that school's class: 6000 − 5600 = 400.
		assertEquals(400.0, u.balance, 0.001);
		assertEquals("海淀驾校C2自动挡班", u.orders.get(0).getString("title"));
	}
}
