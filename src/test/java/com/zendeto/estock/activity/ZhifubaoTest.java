/*
 * Drives the two Zhifubao screens for a logged-in user with a known balance. Each test first
 * submits bad input and checks the field error. It then submits valid input, checks the rows of
 * the order shown, pays with a password and checks the balance that was taken.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zendeto.estock.R;

import org.junit.Test;

import stubs.Backend;
import stubs.Shop;

public class ZhifubaoTest extends PayTestCase {

	@Test
	public void paysTaobaoOrder() throws Exception {
		Backend.User u = newUser("13900005401", 100);
		loginAs(u);
		ZhifubaoPayActivity a = launch(ZhifubaoPayActivity.createIntent());
		// "1234567" is refused as an order number, so submitting sets an error instead of going
		// on.
		type(a, R.id.orderId, "1234567");
		type(a, R.id.amount, "88.5");
		click(a, R.id.submmit);
		assertEquals("请输入正确的订单号", ((EditText) a.findViewById(R.id.edittext)).getError().toString());
		type(a, R.id.orderId, "2013061812345678");
		// A lone "." is no amount, so the amount field gets the amount error.
		type(a, R.id.amount, ".");
		click(a, R.id.submmit);
		assertEquals("请输入正确的金额", ((EditText) a.findViewById(R.id.amount)).getError().toString());
		type(a, R.id.amount, "88.5");
		submit(a);
		assertTrue(orderRows(a).contains("淘宝订单号: 2013061812345678"));
		assertTrue(orderRows(a).contains("实付款: 88.50元"));
		pay(a, "654321");
		assertTrue(paidShown(a));
		// The starting balance of 100 minus 88.5 paid leaves 11.5.
		assertEquals(11.5, u.balance, 0.001);
	}

	@Test
	public void topsUpAlipay() throws Exception {
		Backend.User u = newUser("13900005402", 500);
		loginAs(u);
		ZhifubaoRechargeActivity a = launch(ZhifubaoRechargeActivity.createIntent());
		type(a, R.id.phone, "13800138000");
		// An amount of 1200 is refused with the same amount error as a malformed one.
		type(a, R.id.amount, "1200");
		click(a, R.id.submmit);
		assertEquals("请输入正确的金额", ((EditText) a.findViewById(R.id.amount)).getError().toString());
		type(a, R.id.amount, ".");
		click(a, R.id.submmit);
		assertEquals("请输入正确的金额", ((EditText) a.findViewById(R.id.amount)).getError().toString());
		type(a, R.id.amount, "200");
		submit(a);
		assertTrue(orderRows(a).contains("支付宝账号: 13800138000"));
		pay(a, "654321");
		// The starting balance of 500 minus the 200 top-up paid leaves 300, and the order is then
		// marked paid.
		assertEquals(300.0, u.balance, 0.001);
		assertEquals(Shop.PAID, u.orders.get(0).getString("statusName"));
	}
}
