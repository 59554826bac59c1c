/*
 * Purchase flows for phone recharge cards, game cards and movie vouchers using PayTestCase
 * helpers. Each test picks items on the selection wheels, submits, checks rows of the order
 * summary, pays with the pay password 654321 and checks how much the Backend balance fell.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zendeto.estock.R;

import org.junit.Test;

import stubs.Backend;
import stubs.Shop;

public class CardsTest extends PayTestCase {

	/**
	 * Depth-first search for the first RadioButton showing exactly the given text; null when none
	 * matches.
	 */
	private static RadioButton amountButton(View v, String text) {
		if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text))
			return (RadioButton) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			RadioButton rb = amountButton(((ViewGroup) v).getChildAt(i), text);
			if (rb != null)
				return rb;
		}
		return null;
	}

	@Test
	public void buysPhoneRechargeCards() throws Exception {
		Backend.User u = newUser("13900005301", 300);
		loginAs(u);
		final SimCardRechargeActivity a = launch(SimCardRechargeActivity.createIntent());
		type(a, R.id.phone, "13100131000");
		// The next catalog request fails, so no wheel popup may appear; the wheels are then opened
		// with a working request.
		Backend.failNext("/gameCardAction.htm?method=getGameCatalog", "系统繁忙");
		click(a, R.id.company);
		waitUntil(() -> shown(a, R.id.wvCompany) == null);
		openWheels(a, R.id.company, R.id.wvCompany);
		turn(a, R.id.wvCompany, 1);
		turn(a, R.id.wvNum, 1);
		click(a, R.id.ok);
		amountButton(a.findViewById(R.id.layout_select_money), "100元").performClick();
		assertEquals("中国联通", text(a, R.id.company));
		// Two 100-yuan cards make 200.0, so the balance of 300 falls to 100 once paid.
		assertEquals("200.0元", text(a, R.id.amount));
		submit(a);
		assertTrue(orderRows(a).contains("运营商: 中国联通"));
		assertTrue(orderRows(a).contains("购买数量: 2"));
		pay(a, "654321");
		assertTrue(paidShown(a));
		assertEquals(100.0, u.balance, 0.001);
	}

	@Test
	public void buysGameCards() throws Exception {
		Backend.User u = newUser("13900005302", 300);
		loginAs(u);
		BuyCardActivity a = launch(BuyCardActivity.createIntent());
		openWheels(a, R.id.company, R.id.wvCompany);
		turn(a, R.id.wvType, 1);
		turn(a, R.id.wvCompany, 1);
		assertEquals("网易一卡通", text(a, R.id.company));
		turn(a, R.id.wvType, 1);
		turn(a, R.id.wvNum, 2);
		click(a, R.id.ok);
		assertEquals("网易50元 50.0", text(a, R.id.type));
		// Three 50 cards make 150.0, leaving 150 of the 300.
		assertEquals("150.0元", text(a, R.id.amount));
		type(a, R.id.phone, "1380013800");
		click(a, R.id.submmit);
		// A ten-digit number is refused locally with error_phone on the phone field's inner
		// edittext.
		assertEquals(a.getString(R.string.error_phone), ((EditText) a.findViewById(R.id.edittext)).getError().toString());
		type(a, R.id.phone, "13800138000");
		submit(a);
		assertTrue(orderRows(a).contains("接收卡密的手机号: 13800138000"));
		assertTrue(orderRows(a).contains("实付款: 150.00元"));
		pay(a, "654321");
		assertEquals(150.0, u.balance, 0.001);
		assertEquals(Shop.PAID, u.orders.get(0).getString("statusName"));
	}

	@Test
	public void buysMovieVouchers() throws Exception {
		Backend.User u = newUser("13900005303", 100);
		loginAs(u);
		BuyMovieTickerActivity a = launch(BuyMovieTickerActivity.createIntent());
		openWheels(a, R.id.city, R.id.wvCompany);
		turn(a, R.id.wvType, 1);
		turn(a, R.id.wvCompany, 1);
		assertEquals("上海", text(a, R.id.city));
		// Turning the city wheel back leaves the first city, 北京, as the one submitted.
		turn(a, R.id.wvCompany, -1);
		turn(a, R.id.wvType, 1);
		turn(a, R.id.wvNum, 1);
		click(a, R.id.ok);
		assertEquals("北京", text(a, R.id.city));
		assertEquals("3D电影兑换券", text(a, R.id.exchangepaper));
		type(a, R.id.phone, "13800138000");
		submit(a);
		assertTrue(orderRows(a).contains("实付款: 100.00元"));
		pay(a, "654321");
		assertTrue(paidShown(a));
		// The 100.00 total spends the whole balance.
		assertEquals(0.0, u.balance, 0.001);
	}
}
