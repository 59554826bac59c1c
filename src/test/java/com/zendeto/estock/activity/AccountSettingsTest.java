/*
 * Robolectric tests of the account screens for a logged-in Backend user. Each change is checked on
 * the Backend user and, where the app keeps a copy, on that copy too, such as the API's password
 * or getLoginUser; failures are forced by removing the Backend user or pointing Core.baseUrl
 * elsewhere.
 */
package com.zendeto.estock.activity;

import static com.zendeto.estock.activity.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.core.Core;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import stubs.Backend;

public class AccountSettingsTest extends AppTestCase {

	static AccountSettingActivity settings() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class));
	}

	@Test
	public void changeLoginPasswordFromTheProfile() throws Exception {
		Backend.User u = newUser("13922220001", 0);
		loginAs(u);
		UserProfileActivity profile = launch(UserProfileActivity.createIntent());
		profile.findViewById(R.id.modifyLoginPasswd).performClick();
		ModifyPasswdActivity a = next(profile);
		// The title shows the screen was opened for the login password.
		assertEquals("修改登录密码", ((TextView) a.findViewById(R.id.action)).getText().toString());
		type(a, R.id.old_passwd, "123456");
		type(a, R.id.new_passwd, "abcdef");
		type(a, R.id.confirm_passwd, "abcdef");
		a.findViewById(R.id.ok).performClick();
		waitUntil(a::isFinishing);
		assertEquals("abcdef", u.loginPassword);
		// The API's stored password must follow the change as well as the Backend's.
		assertEquals("abcdef", EStockApplication.getApi().getPasswd());
	}

	@Test
	public void changePayPasswordRefusesAWrongOldOne() throws Exception {
		Backend.User u = newUser("13922220002", 0);
		loginAs(u);
		AccountSettingActivity a = settings();
		a.findViewById(R.id.b_modify_pay).performClick();
		// Clicking opens the pay-password form in place.
		assertTrue(a.findViewById(R.id.layout_modify_pay_content).isShown());
		type(a, R.id.et_pay_old_psw, "111111");
		type(a, R.id.et_pay_new_psw, "222222");
		type(a, R.id.et_pay_new_psw2, "222222");
		a.findViewById(R.id.ib_pay_confirm).performClick();
		// The Backend refuses the wrong old pay password and keeps 654321; the new fields stay
		// filled, so only the old one is retyped below.
		waitUntil(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("654321", u.payPassword);

		type(a, R.id.et_pay_old_psw, "654321");
		a.findViewById(R.id.ib_pay_confirm).performClick();
		waitUntil(a::isFinishing);
		assertEquals("222222", u.payPassword);
	}

	@Test
	public void logOutFromSettingsAndFromMore() throws Exception {
		loginAs(newUser("13922220003", 0));
		AccountSettingActivity a = settings();
		a.findViewById(R.id.ib_safe_exit).performClick();
		// Safe exit logs out and finishes at once, so nothing is awaited.
		assertTrue(a.isFinishing());
		assertFalse(EStockApplication.isLogin());

		loginAs(newUser("13922220003", 0));
		MoreActivity more = launch(MoreActivity.createIntent());
		Button login = (Button) more.findViewById(R.id.login);
		// Logged in, More's login button reads as log out, and clicking it logs out and closes the
		// screen; relaunched logged out, it opens LoginActivity instead.
		assertEquals("退出登录", login.getText().toString());
		login.performClick();
		assertTrue(more.isFinishing());
		assertFalse(EStockApplication.isLogin());
		more = launch(MoreActivity.createIntent());
		more.findViewById(R.id.login).performClick();
		assertTrue(next(more) instanceof LoginActivity);
	}

	@Test
	public void profileShowsTheUserAndChangesEmail() throws Exception {
		Backend.User u = newUser("13922220004", 0);
		// Set before loginAs so the logged-in user carries the ID number.
		u.userId = "110101199001011234";
		loginAs(u);
		UserProfileActivity a = launch(UserProfileActivity.createIntent());
		assertEquals("13922220004", ((TextView) a.findViewById(R.id.account)).getText().toString());
		assertEquals("110101199001011234", ((TextView) a.findViewById(R.id.cid)).getText().toString());
		type(a, R.id.email, "me@example.com");
		a.findViewById(R.id.ok).performClick();
		waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("me@example.com", u.email);
		// The app's stored user gets the new email too.
		assertEquals("me@example.com", EStockApplication.getLoginUser().getEmail());

		// With the Backend user gone, the next change fails with the user-not-found toast.
		Backend.users.remove("13922220004");
		type(a, R.id.email, "other@example.com");
		a.findViewById(R.id.ok).performClick();
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsSentAndANetworkErrorIsShown() throws Exception {
		loginAs(newUser("13922220005", 0));
		SomethingBackActivity a = launch(SomethingBackActivity.createIntent());
		((EditText) a.findViewById(R.id.feedback)).setText("希望增加机票");
		a.findViewById(R.id.submmit).performClick();
		waitUntil(() -> "处理成功，感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
		// Accounts records each feedback as number, colon, space, text.
		assertTrue(Accounts.feedbacks.contains("13922220005: 希望增加机票"));

		String url = Core.baseUrl;
		// Points requests at port 1 on this machine so the send fails; reset clears the earlier
		// success toast so any new toast counts, and finally restores baseUrl for later tests.
		Core.baseUrl = "http://127.0.0.1:1";
		try {
			ShadowToast.reset();
			a.findViewById(R.id.submmit).performClick();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			Core.baseUrl = url;
		}
	}

	@Test
	public void moreOpensAboutAgreementAndFeedback() {
		MoreActivity a = launch(MoreActivity.createIntent());
		a.findViewById(R.id.about).performClick();
		assertTrue(next(a) instanceof AboutActivity);
		a.findViewById(R.id.service).performClick();
		assertTrue(next(a) instanceof ServiceAccordActivity);
		a.findViewById(R.id.someback).performClick();
		// Feedback is checked by intent action only, without launching the screen.
		assertEquals(SomethingBackActivity.createIntent().getAction(), shadowOf(a).getNextStartedActivity().getAction());
	}
}
