/*
 * Pays water and gas bills found by account number. query drives the area dialog's province, city
 * and institution grids, types the account and phone, and launches whichever screen the lookup
 * starts: a single bill, a list of several bills, a no-arrears page offering a prepayment, or a
 * bill-date form. Each test's account number leads to one of these, and payments go through the
 * shared order and pay-password popups against the stub backend's balance.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BillDateAndPayAmountActivity;
import com.zendeto.estock.activity.base.MutliBillActivity;
import com.zendeto.estock.activity.base.NoArrearsActivity;
import com.zendeto.estock.activity.base.PrePayAmountActivity;
import com.zendeto.estock.activity.base.SingleBillActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Water, electricity and gas bills: query by account number, pay one or several, prepay. */
public class UtilityBillTest extends PayTestCase {

	private static void pick(final Activity a, final int grid, int position) {
		// Area lists load asynchronously, so the grid must be showing and have its adapter before
		// an item can be clicked.
		waitUntil(() -> shown(a, grid) != null && ((GridView) shown(a, grid)).getAdapter() != null);
		GridView g = (GridView) shown(a, grid);
		// Clicks the item at position with a null view and id 0.
		g.performItemClick(null, position, 0);
	}

	/** Picks province, city and the first institution in the area dialog, types the numbers and queries. */
	private static <T extends Activity> T query(final Activity a, int province, String account) {
		// The province grid takes the given position; city and institution always take their first
		// entry.
		click(a, R.id.area);
		pick(a, R.id.gv_province, province);
		pick(a, R.id.gv_city, 0);
		pick(a, R.id.gv_workplace, 0);
		type(a, R.id.snidedit, account);
		type(a, R.id.phone, "13800138000");
		click(a, R.id.next);
		// peek leaves the started intent queued so that next can still take it.
		waitUntil(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	@Test
	public void waterBillIsPaidAndThenShowsNoArrears() throws Exception {
		Backend.User u = newUser("13900006221", 100);
		loginAs(u);
		WaterChargeActivity a = launch(WaterChargeActivity.createIntent());
		SingleBillActivity b = query(a, 0, "100001");
		assertEquals("用户号", text(a, R.id.snidtype));
		assertEquals("张三", text(b, R.id.name));
		assertEquals("36.50", text(b, R.id.realamount));
		click(b, R.id.pay);
		waitUntil(() -> shown(b, R.id.pay_items) != null);
		pay(b, "654321");
		assertEquals("支付成功,查看订单查询", ShadowToast.getTextOfLatestToast());
		// 100 − 36.50 = 63.5.
		assertEquals(63.5, u.balance, 0.001);
		// The same account queried again after payment leads to the no-arrears screen.
		NoArrearsActivity n = query(launch(WaterChargeActivity.createIntent()), 0, "100001");
		assertTrue(shown(n, R.id.prepayBtn) != null);
	}

	@Test
	public void noArrearsOffersPrepay() throws Exception {
		Backend.User u = newUser("13900006222", 100);
		loginAs(u);
		NoArrearsActivity n = query(launch(WaterChargeActivity.createIntent()), 0, "100003");
		assertEquals("水费缴费", text(n, R.id.title));
		click(n, R.id.prepayBtn);
		PrePayAmountActivity p = next(n);
		assertEquals("水费缴费", text(p, R.id.title));
		// 50 becomes the 50.00 prepayment row and leaves 100 − 50 = 50.
		type(p, R.id.amount, "50");
		click(p, R.id.prepay);
		waitUntil(() -> shown(p, R.id.pay_items) != null);
		assertTrue(orderRows(p).contains("预缴金额: 50.00"));
		pay(p, "654321");
		assertEquals(50.0, u.balance, 0.001);
	}

	@Test
	public void severalBillsArePaidPeriodByPeriodAndAWrongPayPasswordIsRefused() throws Exception {
		Backend.User u = newUser("13900006223", 100);
		loginAs(u);
		MutliBillActivity m = query(launch(WaterChargeActivity.createIntent()), 0, "100002");
		RadioGroup rg = (RadioGroup) m.findViewById(R.id.rg);
		assertEquals(2, rg.getChildCount());
		assertEquals("2026.09", ((RadioButton) rg.getChildAt(0)).getText().toString());
		click(m, R.id.checkBill);
		// Checking the bill with no period chosen is refused by a toast.
		assertEquals("请选择账期", ShadowToast.getTextOfLatestToast());
		((RadioButton) rg.getChildAt(0)).setChecked(true);
		click(m, R.id.checkBill);
		SingleBillActivity b = next(m);
		assertEquals("29.20", text(b, R.id.realamount));
		click(b, R.id.pay);
		waitUntil(() -> shown(b, R.id.pay_items) != null);
		// The wrong password leaves the balance at 100 and the password field showing for the
		// retry.
		pay(b, "111111");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(100.0, u.balance, 0.001);
		((EditText) shown(b, R.id.paypasswd)).setText("654321");
		click(b, R.id.pay);
		waitUntil(() -> paidShown(b));
		// Confirms the paid popup; the bill screen's result code is then delivered to the list.
		click(b, R.id.confirm);
		// back on the list: the paid period is gone and nothing is chosen
		int request = shadowOf(m).getNextStartedActivityForResult().requestCode;
		shadowOf(m).callOnActivityResult(request, shadowOf(b).getResultCode(), null);
		// The list is resumed after the result, as on a return from the bill screen, and then
		// shows only the one unpaid period.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(m);
		assertEquals(1, rg.getChildCount());
		ShadowToast.reset();
		click(m, R.id.checkBill);
		assertEquals("请选择账期", ShadowToast.getTextOfLatestToast());
		((RadioButton) rg.getChildAt(0)).setChecked(true);
		click(m, R.id.checkBill);
		// The remaining period opens with its own 31.60 amount.
		assertEquals("31.60", text(next(m), R.id.realamount));
	}

	@Test
	public void gasBillIsFoundByItsPeriod() throws Exception {
		loginAs(newUser("13900006224", 100));
		BillDateAndPayAmountActivity d = query(launch(GasRechargeActivity.createIntent()), 1, "300001");
		// The gas lookup asks for a period string instead of listing bills, and that period's bill
		// shows 45.00.
		type(d, R.id.billdate, "2026.10");
		click(d, R.id.next);
		waitUntil(() -> org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity() != null);
		SingleBillActivity b = next(d);
		assertEquals("45.00", text(b, R.id.payamount));
	}
}
