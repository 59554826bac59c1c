/*
 * Robolectric tests of login, registration and password reset against the Backend class.
 * RegisterActivity and ForgetPasswdActivity keep their steps as children of the register_step
 * frame, and the child count falls as the user moves on: 3 at the number, 2 once a code is sent, 1
 * at the password step. The SMS codes the server side issued are read back from Accounts.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.view.ClearEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import stubs.Backend;

public class AccountLoginTest extends AppTestCase {

	/**
	 * Also used by AccountSettingsTest; the view found by id must be a ClearEditText or the cast
	 * fails.
	 */
	static void type(Activity a, int id, String text) {
		((ClearEditText) a.findViewById(id)).setText(text);
	}

	static int steps(Activity a) {
		return ((FrameLayout) a.findViewById(R.id.register_step)).getChildCount();
	}

	@Test
	public void logInRemembersTheUserWithNameAndLoanKind() {
		Backend.User u = newUser("13911110001", 10);
		u.userName = "张三";
		u.umKind = "1";
		LoginActivity a = launch(LoginActivity.createIntent());
		type(a, R.id.account, "13911110001");
		type(a, R.id.passwd, "123456");
		((CheckBox) a.findViewById(R.id.remember)).setChecked(true);
		// Remember is checked, so the login is stored for restoring later.
		a.findViewById(R.id.login).performClick();
		waitUntil(a::isFinishing);
		assertTrue(EStockApplication.isLogin());
		assertEquals("13911110001", EStockApplication.userPhoneNum);

		// Dropping the in-memory user makes getLoginUser rebuild it from what the login stored,
		// which must include the name and umKind set on the Backend user.
		EStockApplication.setUser(null);
		User restored = EStockApplication.getLoginUser();
		assertEquals("13911110001", restored.getUserNum());
		assertEquals("张三", restored.getUsername());
		assertEquals("1", restored.getUmKind());
	}

	@Test
	public void wrongPasswordIsRefused() {
		newUser("13911110002", 0);
		LoginActivity a = launch(LoginActivity.createIntent());
		type(a, R.id.account, "13911110002");
		// 654321 is the pay password, not the login password, so the Backend refuses it.
		type(a, R.id.passwd, "654321");
		a.findViewById(R.id.login).performClick();
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(EStockApplication.isLogin());
	}

	@Test
	public void registerWithTheSmsCode() {
		LoginActivity login = launch(LoginActivity.createIntent());
		login.findViewById(R.id.register).performClick();
		RegisterActivity a = next(login);
		type(a, R.id.editText, "13911110003");
		a.findViewById(R.id.get_code).performClick();
		waitUntil(() -> steps(a) == 2);
		type(a, R.id.code, Accounts.registerCodes.get("13911110003"));
		a.findViewById(R.id.next).performClick();
		// Next advances at once without a request; the code is checked by the server only when the
		// registration carries it, as the next test shows.
		assertEquals(1, steps(a));
		type(a, R.id.login_pwd, "abc123");
		type(a, R.id.pay_pwd, "112233");
		a.findViewById(R.id.regist).performClick();
		waitUntil(a::isFinishing);
		Backend.User u = Backend.users.get("13911110003");
		assertEquals("abc123", u.loginPassword);
		assertEquals("112233", u.payPassword);
	}

	@Test
	public void registeredNumberAndWrongSmsCodeAreRefused() {
		newUser("13911110004", 0);
		RegisterActivity a = launch(RegisterActivity.createIntent());
		type(a, R.id.editText, "13911110004");
		a.findViewById(R.id.get_code).performClick();
		waitUntil(() -> "账号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// An already registered number is refused without moving on, so the first step still
		// shows.
		assertEquals(3, steps(a));

		type(a, R.id.editText, "13911110005");
		a.findViewById(R.id.get_code).performClick();
		waitUntil(() -> steps(a) == 2);
		String code = Accounts.registerCodes.get("13911110005");
		// Chooses a code that surely differs from the issued one.
		type(a, R.id.code, code.equals("999999") ? "888888" : "999999");
		a.findViewById(R.id.next).performClick();
		type(a, R.id.login_pwd, "abc123");
		type(a, R.id.pay_pwd, "112233");
		a.findViewById(R.id.regist).performClick();
		// the server checks the code the request carries
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Backend.users.containsKey("13911110005"));
	}

	@Test
	public void resetForgottenPasswordAfterAMistypedNumber() {
		newUser("13911110006", 0);
		LoginActivity login = launch(LoginActivity.createIntent());
		login.findViewById(R.id.forget).performClick();
		ForgetPasswdActivity a = next(login);
		type(a, R.id.editText, "1391111");
		a.findViewById(R.id.get_code).performClick();
		// A seven-digit number fails the local phone check; the error sits on the inner edittext
		// and the number step stays.
		assertEquals("请输入正确的手机号", ((EditText) a.findViewById(R.id.editText).findViewById(R.id.edittext)).getError());
		assertEquals(3, steps(a));

		type(a, R.id.editText, "13911110006");
		a.findViewById(R.id.get_code).performClick();
		waitUntil(() -> steps(a) == 2);
		String code = Accounts.resetCodes.get("13911110006");
		// The first pass types a wrong code, the second the issued one; each pass enters the code,
		// moves to the new-password step and submits.
		for (String typed : new String[] { code.equals("999999") ? "888888" : "999999", code }) {
			type(a, R.id.code, typed);
			a.findViewById(R.id.next).performClick();
			type(a, R.id.code, "newpass1");
			type(a, R.id.new_two, "newpass1");
			a.findViewById(R.id.next).performClick();
			if (!typed.equals(code)) {// a wrong code: the server refuses the reset, back to the code
				waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
				assertEquals("123456", Backend.users.get("13911110006").loginPassword);
				// Back returns to the code step so the next pass can retype it.
				a.findViewById(R.id.back).performClick();
			}
		}
		waitUntil(a::isFinishing);
		// Only the pass with the issued code changed the password.
		assertEquals("newpass1", Backend.users.get("13911110006").loginPassword);
	}
}
