/*
 * Pays partner orders from a film-ticket page, a lottery page and a small-loan form, then checks
 * the stub backend's balance. Partner pages are simulated by handing URLs straight to the screen's
 * WebViewClient, as a WebView would on a link tap. The screen parses the URL into an order popup,
 * and payBill drives that popup through agreement, confirmation and the pay password. The loan
 * credits the balance instead of charging it.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Services;

/** Film tickets, lottery and small loan: partner bills and loans paid with the pay password. */
public class PartnerPayTest extends PayTestCase {

	/** The partner page hands the URL to the screen's WebViewClient, as the WebView does. */
	private static void pageHands(Activity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.settingWeibo_webView);
		// shouldOverrideUrlLoading is called directly, so whatever the client does with the URL,
		// such as building an order or showing a toast, happens as a step of the test.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** The address the screen's WebView loaded last. */
	private static String pageUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.settingWeibo_webView)).getLastLoadedUrl();
	}

	/** Agrees, confirms, enters the pay password and waits for the paid order or a toast. */
	private static void payBill(final Activity a, String payPassword) {
		// After a refused payment the popup stays on the pay-password step, so agree and confirm
		// run only when that field is not yet showing.
		if (shown(a, R.id.paypasswd) == null) {
			((CheckBox) shown(a, R.id.agree)).setChecked(true);
			click(a, R.id.confirm);
		}
		((EditText) shown(a, R.id.paypasswd)).setText(payPassword);
		// Cleared so that the wait below reacts only to a toast from this payment, not to one left
		// from an earlier step.
		ShadowToast.reset();
		click(a, R.id.pay);
		// Stops on either outcome: the paid popup state, or any toast such as a failure message.
		waitUntil(() -> paidShown(a) || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void filmTicketBillIsPaidWithItsCents() throws Exception {
		Backend.User u = newUser("13900006201", 100);
		loginAs(u);
		final BuyFilmTicketActivity a = launch(BuyFilmTicketActivity.createIntent());
		assertTrue(pageUrl(a).startsWith("https://m.filmtickets.example/"));
		// price is in cents: 4550 becomes the 45.50元 row and takes the balance from 100 to 54.5.
		String link = "fgml://pay?orderid=F20261216&price=4550&mobile=13800138000&cinema=%E4%B8%87%E8%BE%BE%E5%BD%B1%E5%9F%8E"
				+ "&screening=20%3A30&seat=5-6&count=1&billorgid=FG01&billorgcode=FG&sign=a1b2&recallurl=" + BASE_URL;
		// With the closedNotify page as the recall address the screen refuses the order with a
		// failure toast; the ticketNotify link below opens the order popup.
		pageHands(a, link + "/closedNotify.jsp?from=etaoko");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("生成订单失败!", ShadowToast.getTextOfLatestToast());
		pageHands(a, link + "/ticketNotify.jsp?from=etaoko");
		waitUntil(() -> shown(a, R.id.pay_items) != null);
		assertTrue(orderRows(a).contains("电影院: 万达影城"));
		assertTrue(orderRows(a).contains("充值金额: 45.50元"));
		payBill(a, "654321");
		assertTrue(paidShown(a));
		assertEquals(54.5, u.balance, 0.001);
		// The logged-in user's cached balance follows the payment as a two-decimal string.
		assertEquals("54.50", EStockApplication.getLoginUser().geteTaoKoMoney());
	}

	@Test
	public void lotteryRefusesWrongPayPasswordThenPays() throws Exception {
		Backend.User u = newUser("13900006202", 100);
		loginAs(u);
		// The stub backend is given bill L62021 for 1250 cents before the page hands that bill
		// number to the screen.
		Services.partnerBill("L62021", 1250, "中彩票账户充值");
		final BuyLotteryTicketActivity a = launch(BuyLotteryTicketActivity.createIntent());
		assertTrue(pageUrl(a).startsWith("https://wap.zch168.com/"));
		pageHands(a, "order?billno=L62021&amount=1250");
		waitUntil(() -> shown(a, R.id.pay_items) != null);
		assertTrue(orderRows(a).contains("充值金额: 12.50元"));
		// The wrong password leaves the balance at 100 and the popup on its password step, so the
		// second payBill skips agree and confirm: 100 − 12.50 = 87.5.
		payBill(a, "111111");
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(100.0, u.balance, 0.001);
		payBill(a, "654321");
		assertTrue(paidShown(a));
		assertEquals(87.5, u.balance, 0.001);
	}

	@Test
	public void smallLoanKeepsTheCentsOfTheAmount() throws Exception {
		Backend.User u = newUser("13900006203", 10);
		loginAs(u);
		final BusinessServicesActivity a = launch(new Intent("com.zendeto.estock.activity.BusinessServicesActivity"));
		waitUntil(() -> shown(a, R.id.submit) != null);
		click(a, R.id.tv_rule_name);
		waitUntil(() -> "七天应急借款".equals(text(a, R.id.tv_rule_name)));
		assertEquals("100.0元", text(a, R.id.tv_min_money));
		click(a, R.id.ok);
		// A lone dot is refused as an amount with a toast, and no order popup opens.
		type(a, R.id.et_money, ".");
		click(a, R.id.submit);
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_money, "128.29");
		click(a, R.id.submit);
		waitUntil(() -> shown(a, R.id.pay_items) != null);
		assertTrue(orderRows(a).contains("订单金额: 128.29"));
		pay(a, "654321");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The loan credits the balance, 10 + 128.29 = 138.29, and the stored rechargeSum keeps
		// both decimals.
		assertEquals(138.29, u.balance, 0.001);
		assertEquals("128.29", u.orders.get(0).getString("rechargeSum"));
	}

	@Test
	public void couponPageOpensAndBackCloses() throws Exception {
		loginAs(newUser("13900006204", 0));
		WebViewDDMapCouponActivity a = launch(WebViewDDMapCouponActivity.createIntent());
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webview_ddmap)).getLastLoadedUrl().contains("search_coupon"));
		a.findViewById(R.id.back).performClick();
		// The back button finishes the coupon screen.
		assertTrue(a.isFinishing());
	}
}
