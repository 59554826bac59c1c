/*
 * Buys coins and a membership service for an account on two screens, paying from the balance
 * through the shared order and pay-password popups. The coin screen must reject counts outside 1
 * to 99 before a valid count reaches the order. The service screen takes its service and period
 * from two wheels in a popup.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zendeto.estock.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Shop;

public class QQRechargeTest extends PayTestCase {

	@Test
	public void buysQCoins() throws Exception {
		Backend.User u = newUser("13900005201", 50);
		loginAs(u);
		QbRechargeActivity a = launch(QbRechargeActivity.createIntent());
		type(a, R.id.account, "123456789");
		type(a, R.id.num, "120");
		click(a, R.id.submmit);
		assertEquals("请输入1-99个购买数量", ((EditText) a.findViewById(R.id.num)).getError().toString());
		// Eleven digits, too many for an int, must get the same range error as 120 rather than
		// fail in parsing.
		type(a, R.id.num, "12345678901");
		click(a, R.id.submmit);
		assertEquals("请输入1-99个购买数量", ((EditText) a.findViewById(R.id.num)).getError().toString());
		type(a, R.id.num, "15");
		submit(a);
		assertTrue(orderRows(a).contains("充值qq号码: 123456789"));
		assertTrue(orderRows(a).contains("购买数量: 15"));
		pay(a, "654321");
		assertTrue(paidShown(a));
		// Each coin costs 1元 here: 15 bought from 50 leaves 35.
		assertEquals(35.0, u.balance, 0.001);
		assertEquals(Shop.PAID, u.orders.get(0).getString("statusName"));
	}

	@Test
	public void buysQQServiceChosenOnWheels() throws Exception {
		Backend.User u = newUser("13900005202", 50);
		loginAs(u);
		QQServiceActivity a = launch(QQServiceActivity.createIntent());
		type(a, R.id.account, "123456");
		openWheels(a, R.id.name, R.id.type);
		// One step down the type wheel gives the second service; two steps on the period wheel
		// give three months.
		turn(a, R.id.type, 1);
		turn(a, R.id.time, 2);
		click(a, R.id.ok);
		assertEquals("超级会员", text(a, R.id.name));
		// The period label keeps a tab between number and unit, while the order row and the stored
		// title drop it.
		assertEquals("3\t个月", text(a, R.id.time));
		submit(a);
		assertTrue(orderRows(a).contains("服务周期: 3个月"));
		assertTrue(orderRows(a).contains("实付款: 30.00元"));
		pay(a, "654321");
		assertEquals("支付成功,查看订单查询", ShadowToast.getTextOfLatestToast());
		// 50 − 30 = 20, and the order title joins service and period.
		assertEquals(20.0, u.balance, 0.001);
		assertEquals("超级会员3个月", u.orders.get(0).getString("title"));
	}
}
