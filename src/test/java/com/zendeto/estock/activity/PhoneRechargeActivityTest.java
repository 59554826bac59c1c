/*
 * Tests the phone top-up screen against the stub backend: a valid number and a chosen amount lead
 * to an order popup paid from the balance. An invalid number, a missing amount, a wrong pay
 * password and a short balance each stop it. Every test logs in a fresh user through open, which
 * then launches the screen.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Shop;

public class PhoneRechargeActivityTest extends PayTestCase {

	private PhoneRechargeActivity open(Backend.User u) throws Exception {
		loginAs(u);
		return launch(PhoneRechargeActivity.createIntent());
	}

	@Test
	public void rechargesPhoneAndPaysFromBalance() throws Exception {
		Backend.User u = newUser("13900005101", 100);
		PhoneRechargeActivity a = open(u);
		type(a, R.id.phone, "13800138000");
		click(a, R.id.rb_money_50);
		assertEquals("50元", text(a, R.id.tv_total));
		submit(a);
		assertTrue(orderRows(a).contains("充值手机号: 13800138000"));
		assertTrue(orderRows(a).contains("运营商: 中国移动"));
		assertTrue(orderRows(a).contains("实付款: 50.00元"));
		pay(a, "654321");
		assertEquals("支付成功,查看订单查询", ShadowToast.getTextOfLatestToast());
		assertTrue(paidShown(a));
		// 100 − 50 = 50; the same value appears in the logged-in user's cached balance string.
		assertEquals(50.0, u.balance, 0.001);
		assertEquals(Shop.PAID, u.orders.get(0).getString("statusName"));
		assertEquals("50.00", EStockApplication.getLoginUser().geteTaoKoMoney());
	}

	@Test
	public void refusesInvalidPhoneAndMissingAmount() throws Exception {
		Backend.User u = newUser("13900005102", 100);
		PhoneRechargeActivity a = open(u);
		// Seven digits fail the phone check; the error is read from the view with id edittext.
		type(a, R.id.phone, "1380013");
		click(a, R.id.rb_money_50);
		click(a, R.id.submmit);
		assertEquals(a.getString(R.string.error_phone), ((EditText) a.findViewById(R.id.edittext)).getError().toString());
		// A fresh screen, so the earlier number's error does not carry over into this case.
		a = open(u);
		type(a, R.id.phone, "13800138000");
		click(a, R.id.submmit);
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		assertNull(shown(a, R.id.pay_items));
		// No order reaches the backend while the amount is missing.
		assertTrue(u.orders.isEmpty());
	}

	@Test
	public void wrongPayPasswordAndShortBalanceAreRefused() throws Exception {
		Backend.User u = newUser("13900005103", 30);
		PhoneRechargeActivity a = open(u);
		type(a, R.id.phone, "13800138000");
		click(a, R.id.rb_money_20);
		submit(a);
		pay(a, "111111");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(30.0, u.balance, 0.001);
		((EditText) shown(a, R.id.paypasswd)).setText("654321");
		// The stub user's balance is cut below the 20元 order, so the retry fails on funds rather
		// than on the password; the order exists but stays unpaid.
		u.balance = 10;
		// Cleared so the wait sees only this payment's toast, not the earlier password error.
		ShadowToast.reset();
		click(a, R.id.pay);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(10.0, u.balance, 0.001);
		assertEquals(Shop.UNPAID, u.orders.get(0).getString("statusName"));
	}
}
