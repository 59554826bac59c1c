/*
 * Checks that BalanceInquiryActivity first shows the balance held in the logged-in user, and
 * replaces it with the Backend's only when a refresh succeeds.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class BalanceInquiryActivityTest extends AppTestCase {

	@Test
	public void refreshShowsAndKeepsTheBackendBalance() throws Exception {
		Backend.User u = newUser("13900000311", 20);
		loginAs(u);
		// Changed after login, so the screen starts with the old 20 and only a refresh can show
		// 66.80, formatted to two decimals.
		u.balance = 66.8;
		BalanceInquiryActivity a = launch(BalanceInquiryActivity.createIntent());
		TextView balance = (TextView) a.findViewById(R.id.account_balance);
		assertEquals("20.00", balance.getText().toString());

		a.findViewById(R.id.account_inquiry).performClick();
		waitUntil(() -> "66.80".equals(balance.getText().toString()));
		assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
		// Clearing the in-memory user shows the refreshed balance was also stored.
		EStockApplication.setUser(null);
		assertEquals("66.80", EStockApplication.getLoginUser().geteTaoKoMoney());
	}

	@Test
	public void unknownUserKeepsTheBalanceAndSaysWhy() throws Exception {
		loginAs(newUser("13900000312", 5));
		// Removing the user makes the refresh fail, and the shown 5.00 must stay.
		Backend.users.remove("13900000312");
		BalanceInquiryActivity a = launch(BalanceInquiryActivity.createIntent());
		a.findViewById(R.id.account_inquiry).performClick();
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5.00", ((TextView) a.findViewById(R.id.account_balance)).getText().toString());
	}
}
