/*
 * Runs the card-payment plugin as the app starts it, with QDDrveSo handing over CARD as the swiped
 * card. PayServer answers the plugin's requests and records its captchas and payments. Each test
 * logs in a new user, then opens a host screen or the plugin directly. It steps through the
 * plugin's pages by filling fields and clicking buttons, and reads the JSON response the plugin
 * returns in its result intent. Work the plugin does off the test's flow is awaited with
 * waitUntil. payOrder and confirm hold the order, captcha, card, password and alert sequence
 * shared by several tests.
 */
package com.zendeto.estock.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.QDPayPluginApp;
import com.prilalix.qdpayplugin.net.newnet.Property;
import com.prilalix.qdpayplugin.ui.view.QDDrveSo;
import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.AccountRechargeActivity;
import com.zendeto.estock.activity.BalanceInquiryActivity;
import com.zendeto.estock.utils.BootQdUtil;
import com.zendeto.estock.utils.QDPayPluginUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.PayServer;

/** The wallet plugin started by the app, against the payment-server stand-in. */
public class WalletPluginTest extends AppTestCase {
	/**
	 * A 19-digit card number, which the plugin shows in groups of four.
	 */
	private static final String CARD = "6222020200112233445";

	@Before
	public void swipeCard() {
		// Set before every test, so a card is present for any plugin page that starts waiting for
		// a swipe.
		QDDrveSo.setCard(CARD, "E0001", "1", "pk", "sk", "track2");
	}

	@Test
	public void accountRechargeByCardIsDeclinedUnlessThePaymentIsApproved() throws Exception {
		Backend.User u = newUser("13900000701", 10);
		loginAs(u);
		AccountRechargeActivity a = launch(AccountRechargeActivity.createIntent());
		// The keys 0 . 0 1 make 0.01, below the 0.02 minimum, so OK only shows a toast.
		keys(a, "0", ".", "0", "1");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("最低充值金额为0.02元", ShadowToast.getTextOfLatestToast());

		// Four backspaces clear the four characters of 0.01, then 33.33 is keyed in.
		keys(a, "b", "b", "b", "b", "3", "3", ".", "3", "3");
		a.findViewById(R.id.btn_ok).performClick();
		Intent request = shadowOf(a).peekNextStartedActivity();
		JSONObject reqParam = new JSONObject(new JSONObject(request.getStringExtra("request")).getString("reqParam"));
		// The plugin gets the amount in cents: 33.33 becomes "3333".
		assertEquals("3333", reqParam.getString("payMoney"));
		QDPayPluginActivity p = next(a);
		// The order page is ready once it shows an order number starting with QD.
		waitUntil(() -> text(p, R.id.payplugin_transfer_confirm_textview1).startsWith("QD"));
		assertEquals("33.33", text(p, R.id.payplugin_transfer_confirm_textview3));

		// The current captcha is kept so the wait below can tell when a new one replaces it.
		String shown = PayServer.captcha();
		((EditText) p.findViewById(R.id.payplugin_transfer_edittext7)).setText("wrong");
		p.findViewById(R.id.payplugin_transfer_confirm_button1).performClick();
		waitUntil(() -> "验证码错误，请重新输入".equals(alertText()));
		// The plugin then asks for a new captcha on another thread; each code is a new String, so the same digits count too.
		waitUntil(() -> PayServer.captcha() != shown);
		// No approval is queued, so the server declines, the plugin answers with rescode 0, and
		// the balance stays at 10.
		JSONObject declined = payOrder(p, "交易失败，银行卡未扣款");
		assertEquals("0", declined.getString("rescode"));
		assertEquals("交易失败，银行卡未扣款", declined.getString("resdesc"));
		assertEquals(10.0, u.balance, 0.001);

		// Pressing OK again starts a fresh plugin for the amount still on the keypad.
		a.findViewById(R.id.btn_ok).performClick();
		QDPayPluginActivity paid = next(a);
		// Approval is queued for the next payment only, so this one succeeds.
		PayServer.approveNextPayment();
		JSONObject response = payOrder(paid, "支付成功");
		assertEquals("1", response.getString("rescode"));
		assertEquals("33.33", response.getString("payMoney"));
		assertTrue(PayServer.payments.contains("消费 33.33 " + CARD));
		BalanceInquiryActivity b = launch(BalanceInquiryActivity.createIntent());
		b.findViewById(R.id.account_inquiry).performClick();
		// The starting balance of 10 plus the 33.33 recharged shows as 43.33 once the account
		// inquiry answers.
		waitUntil(() -> "43.33".equals(text(b, R.id.account_balance)));
	}

	@Test
	public void requestParamIsReadAsTextAndAsObject() throws Exception {
		loginAs(newUser("13900000702", 0));
		Activity host = launch(AccountRechargeActivity.createIntent());
		// Both launches must leave the plugin's query bean filled: this one with the payee number
		// given here, the next one with the merchant name.
		BootQdUtil.startActivity(host, "qd_query", new JSONObject().put("payeeNo", "13900000702"));
		QDPayPluginActivity asText = next(host);
		assertEquals("13900000702", ((QDPayPluginApp) asText.getApplication()).getClientQueryBean().getPayeeno());
		asText.finish();
		new QDPayPluginUtil(host).startQueryActivity();
		QDPayPluginActivity asObject = next(host);
		assertEquals("余额查询", text(asObject, R.id.navigation_title));
		assertEquals("示例商户", ((QDPayPluginApp) asObject.getApplication()).getClientQueryBean().getPayeename());
	}

	@Test
	public void bankCardBalanceFromBalanceInquiry() throws Exception {
		loginAs(newUser("13900000703", 0));
		// The card's balance is set on the server before the inquiry, so the plugin has an amount
		// to report.
		PayServer.setCardBalance(CARD, "1234.5");
		BalanceInquiryActivity a = launch(BalanceInquiryActivity.createIntent());
		a.findViewById(R.id.card_inquiry).performClick();
		QDPayPluginActivity p = next(a);
		waitUntil(() -> p.findViewById(R.id.swipe_LinearLayout1).isShown());
		assertEquals("卡号：6222 0202 0011 2233 445", text(p, R.id.payplugin_swipe_first));
		// Pressing OK with no password typed brings up the password prompt instead of sending a
		// request.
		p.findViewById(R.id.payplugin_keyboard_layout_btnok).performClick();
		assertEquals("请输入银行卡密码", alertText());

		((EditText) p.findViewById(R.id.passwd)).setText("123456");
		p.findViewById(R.id.payplugin_keyboard_layout_btnok).performClick();
		// The 1234.5 balance comes back with two decimals, both in the alert and in the response.
		JSONObject response = confirm(p, "卡号：6222 0202 0011 2233 445\n余额：1234.50元");
		assertEquals("1", response.getString("rescode"));
		assertEquals("1234.50", response.getString("balance"));
		assertEquals(CARD, response.getString("cardNo"));
	}

	@Test
	public void transferFromTheHomeGridPaysThePayee() throws Exception {
		loginAs(newUser("13900000704", 0));
		// initRequestStr fills the intent with the transfer request, so the plugin opens on the
		// transfer agreement page with no host screen.
		QDPayPluginActivity p = launch(BootQdUtil.initRequestStr(new Intent(BootQdUtil.createIntentForMove())));
		assertEquals("转账协议账户须知", text(p, R.id.navigation_title));
		p.findViewById(R.id.addaccounttransfernotice_btn).performClick();
		((EditText) p.findViewById(R.id.payplugin_transfer_edittext1)).setText("张三");
		((EditText) p.findViewById(R.id.payplugin_transfer_edittext2)).setText("123");
		((EditText) p.findViewById(R.id.payplugin_transfer_edittext3)).setText("100");
		// "123" is too short for a card number, so this click is refused with the payee-card
		// error.
		p.findViewById(R.id.payplugin_transfer_button1).performClick();
		waitUntil(() -> "收款卡号不正确".equals(alertText()));

		((EditText) p.findViewById(R.id.payplugin_transfer_edittext2)).setText("6228480011112222333");
		p.findViewById(R.id.payplugin_transfer_button1).performClick();
		// The confirm page's button exists only once that page is shown.
		waitUntil(() -> p.findViewById(R.id.payplugin_realnameauthenticationsucc_button2) != null);
		assertEquals("张三", text(p, R.id.payplugin_transfer_confirm_textview1));
		// The amount of 100 is shown with two decimals.
		assertEquals("100.00", text(p, R.id.payplugin_transfer_confirm_textview2));
		p.findViewById(R.id.payplugin_realnameauthenticationsucc_button2).performClick();
		PayServer.approveNextPayment();
		JSONObject response = payOrder(p, "支付成功");
		assertEquals("1", response.getString("rescode"));
		assertEquals("张三", response.getString("payeeName"));
		// A transfer is recorded with its own kind, its amount and the paying card.
		assertTrue(PayServer.payments.contains("转账 100.00 " + CARD));
	}

	@Test
	public void repaymentFromTheLeftMenuOpensTheRepaymentAgreement() throws Exception {
		loginAs(newUser("13900000705", 0));
		Activity host = launch(AccountRechargeActivity.createIntent());
		new QDPayPluginUtil(host).startRepaymentActivity();
		// The plugin is started for a result with RESULT_REPAYMENT as the request code.
		assertEquals(QDPayPluginUtil.RESULT_REPAYMENT, shadowOf(host).peekNextStartedActivityForResult().requestCode);
		QDPayPluginActivity p = next(host);
		assertEquals("还款协议账户须知", text(p, R.id.navigation_title));
		// Pressing back on the agreement page closes the plugin.
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}

	@Test
	public void confirmWithoutAnOrderLeavesThePluginOpen() throws Exception {
		loginAs(newUser("13900000706", 0));
		AccountRechargeActivity a = launch(AccountRechargeActivity.createIntent());
		keys(a, "1");
		// The plugin reads its server address from this system property; finally restores the old
		// value so later tests reach the usual server.
		String server = System.getProperty("qdpay.serverUrl");
		System.setProperty("qdpay.serverUrl", "http://127.0.0.1:1/entry.php");// the order request gets no answer
		try {
			a.findViewById(R.id.btn_ok).performClick();
			QDPayPluginActivity p = next(a);
			// Typing waits until the progress dialog of the unanswered order request has closed.
			waitUntil(() -> !Property.dialog.isShowing());
			((EditText) p.findViewById(R.id.payplugin_transfer_edittext7)).setText("1234");
			p.findViewById(R.id.payplugin_transfer_confirm_button1).performClick();
			// With no order to pay, confirming must leave the plugin open.
			assertFalse(p.isFinishing());
		} finally {
			System.setProperty("qdpay.serverUrl", server);
		}
	}

	/** Order page → captcha → card → card password → the answer shown; the response handed back to the app. */
	private static JSONObject payOrder(QDPayPluginActivity p, String answer) throws Exception {
		// The order page counts as loaded once it shows an order number beginning with QD.
		waitUntil(() -> text(p, R.id.payplugin_transfer_confirm_textview1).startsWith("QD"));
		((EditText) p.findViewById(R.id.payplugin_transfer_edittext7)).setText(PayServer.captcha());
		p.findViewById(R.id.payplugin_transfer_confirm_button1).performClick();
		// The card page exists only after the captcha is accepted, so the null check must come
		// before isShown.
		waitUntil(() -> p.findViewById(R.id.swipe_LinearLayout1) != null
				&& p.findViewById(R.id.swipe_LinearLayout1).isShown());
		((EditText) p.findViewById(R.id.passwd)).setText("123456");
		p.findViewById(R.id.payplugin_keyboard_layout_btnok).performClick();
		return confirm(p, answer);
	}

	/** Waits for the plugin's alert with its answer; the plugin closes only when the user taps 确定. */
	private static JSONObject confirm(QDPayPluginActivity p, String answer) throws Exception {
		waitUntil(() -> answer.equals(alertText()));
		assertFalse(p.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The result intent is read only once the plugin is finishing.
		waitUntil(p::isFinishing);
		return response(p);
	}

	private static JSONObject response(Activity p) throws Exception {
		// The plugin must end with RESULT_OK, and its answer is the JSON text in the "response"
		// extra.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		return new JSONObject(shadowOf(p).getResultIntent().getStringExtra("response"));
	}

	private static String alertText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Before any dialog this gives an empty string, so the wait conditions can compare without
		// a null check.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// A view that is not built yet reads as an empty string, which lets the waits poll pages
		// that are still loading.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Presses the recharge keypad's keys by their labels ("b" is the backspace key). */
	private static void keys(Activity a, String... labels) {
		// The keypad is a group of rows, and each row is a group of keys.
		ViewGroup keyboard = (ViewGroup) a.findViewById(R.id.keyboard);
		for (String label : labels)
			for (int r = 0; r < keyboard.getChildCount(); r++) {
				ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
				for (int i = 0; i < row.getChildCount(); i++) {
					View key = row.getChildAt(i);
					// A key matches by its tag or, for a Button, by its text; each label clicks
					// every matching key in every row.
					if (label.equals(key.getTag()) || key instanceof Button && label.equals(((Button) key).getText()))
						key.performClick();
				}
			}
	}
}
