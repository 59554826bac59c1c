/*
 * Builds request strings for an external payment app and launches it through an Intent with the
 * QD_ACTION action, a "request" extra and request code 0, so results come back to the calling
 * Activity's onActivityResult. Each request is an object with an action name and a reqParam
 * payload. Methods that use JSONObject turn reqParam into an escaped JSON string, while the
 * hand-concatenated ones embed it as a raw object literal. Payee numbers and callback URLs are
 * read from EStockApplication's logged-in user and API at call time.
 */
package com.zendeto.estock.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.enity.User;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 趣店
 * 
 * 
 */
public class BootQdUtil {
	/**
	 * Sent as appSign and, in the hand-built payloads, also as payeeSign.
	 */
	private static final String APPSIGN = "YOUR_APP_SIGN";
	/**
	 * The action every launch in this class puts on its Intent.
	 */
	public static final String QD_ACTION = "com.zendeto.etock.PayService";

	/**
	 * 获取镖箱SNID和银行卡号
	 * 
	 * @param activity
	 */
	public static final void getSNIDAndBank(final Activity activity) {
		// Request action qd_getCardNoAndEQDeviceNo with a reqParam holding only appSign; a
		// JSONException is printed and nothing is launched.
		JSONObject object = new JSONObject();
		try {
			object.put("action", "qd_getCardNoAndEQDeviceNo");
			JSONObject param = new JSONObject();
			param.put("appSign", APPSIGN);
			object.put("reqParam", param.toString());
			Intent intent = new Intent(QD_ACTION);
			intent.putExtra("request", object.toString());
			activity.startActivityForResult(intent, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completes an Intent from createIntentForPay or createIntentForMove, whose request extra
	 * stops at "reqParam:", by appending the payee object and the closing brace. Call it exactly
	 * once, right after one of those two.
	 */
	public static Intent initRequestStr(Intent intent) {
		String request = intent.getStringExtra("request");
		String arg =
				"{\"appSign\":\""
						+ APPSIGN
						+ "\",\"appOrderid\":\"\",\"displayInfo\":[{title:\"\",content:\"\"}],\"addInfo\":\"附加信息\",\"payeeSign\":\""
						+ APPSIGN
						+ "\",\"payeeNo\":\""
						+ EStockApplication
								.getLoginUser().getUserNum()
						+ "\",\"payeeName\":\"示例商户\",\"payeeEmail\":\"\",\"availableBankCardList\":[],\"maxMoney\":\"\",\"bankCardUnavailableMsg\":\"\",\"moneyTooMuchMsg\":\"\",\"backUrl\":\""
						+ EStockApplication.getApi()
								.getZhuanzhangAndpayFeedbackUrl()
						+ "\",\"eqDeviceNumberLis\":\"[]\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		// For example "{action:\"qd_transfer\",reqParam:" plus the payee object plus "}" gives one
		// complete request.
		String requestStr = request + arg + "}";
		intent.putExtra("request", requestStr);
		return intent;
	}

	/**
	 * Returns an unfinished request; pass it to initRequestStr before starting it.
	 */
	public static Intent createIntentForPay() {
		Intent intent = new Intent(QD_ACTION);
		String requestStr = "{action:\"qd_repayment\",reqParam:";
		intent.putExtra("request", requestStr);
		return intent;
	}

	/**
	 * Same as createIntentForPay but with action qd_transfer.
	 */
	public static Intent createIntentForMove() {
		Intent intent = new Intent(QD_ACTION);
		String requestStr = "{action:\"qd_transfer\",reqParam:";
		intent.putExtra("request", requestStr);
		return intent;
	}

	/**
	 * 还款
	 * 
	 * @param activity
	 */
	public static void statrtActivityForPay(Activity activity) {
		// Same payee payload as initRequestStr, launched at once under action qd_repayment;
		// statrtActivityForMove differs only in using qd_transfer.
		Intent intent = new Intent(QD_ACTION);
		String arg =
				"{\"appSign\":\""
						+ APPSIGN
						+ "\",\"appOrderid\":\"\",\"displayInfo\":[{title:\"\",content:\"\"}],\"addInfo\":\"附加信息\",\"payeeSign\":\""
						+ APPSIGN
						+ "\",\"payeeNo\":\""
						+ EStockApplication
								.getLoginUser().getUserNum()
						+ "\",\"payeeName\":\"示例商户\",\"payeeEmail\":\"\",\"availableBankCardList\":[],\"maxMoney\":\"\",\"bankCardUnavailableMsg\":\"\",\"moneyTooMuchMsg\":\"\",\"backUrl\":\""
						+ EStockApplication.getApi()
								.getZhuanzhangAndpayFeedbackUrl()
						+ "\",\"eqDeviceNumberLis\":\"[]\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		String requestStr = "{action:\"qd_repayment\",reqParam:" + arg + "}";
		// Prints the full request, including the user number, to standard output.
		System.out.println("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 移动
	 * 
	 * @param activity
	 */
	public static void statrtActivityForMove(Activity activity) {
		Intent intent = new Intent(QD_ACTION);
		String arg =
				"{\"appSign\":\""
						+ APPSIGN
						+ "\",\"appOrderid\":\"\",\"displayInfo\":[{title:\"\",content:\"\"}],\"addInfo\":\"附加信息\",\"payeeSign\":\""
						+ APPSIGN
						+ "\",\"payeeNo\":\""
						+ EStockApplication
								.getLoginUser().getUserNum()
						+ "\",\"payeeName\":\"示例商户\",\"payeeEmail\":\"\",\"availableBankCardList\":[],\"maxMoney\":\"\",\"bankCardUnavailableMsg\":\"\",\"moneyTooMuchMsg\":\"\",\"backUrl\":\""
						+ EStockApplication.getApi()
								.getZhuanzhangAndpayFeedbackUrl()
						+ "\",\"eqDeviceNumberLis\":\"[]\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		String requestStr = "{action:\"qd_transfer\",reqParam:" + arg + "}";
		System.out.println("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 商户查询
	 * 
	 * @param activity
	 */
	public static void startActivityForQuery(Activity activity) {
		Intent intent = new Intent(QD_ACTION);
		// Unlike the pay and transfer payloads, this one has appVersionInfo and payeePhone, uses
		// the user number for both payeeNo and payeePhone, and has no backUrl.
		String arg =
				"{\"appSign\":\""
						+ APPSIGN
						+ "\",\"appVersionInfo\":{\"appVersionCode\":\"\",\"appVersionName\":\"\"},\"displayInfo\":[{title:\"\",content:\"\"}],\"appOrderid\":\"\",\"addInfo\":\"附加信息\",\"payeeNo\":\""
						+ EStockApplication
								.getLoginUser().getUserNum()
						+ "\",\"payeeName\":\"名字\",\"payeeEmail\":\"\",\"payeePhone\":\""
						+ EStockApplication
								.getLoginUser().getUserNum()
						+ "\",\"payeeSign\":\""
						+ APPSIGN
						+ "\",\"eqDeviceNumberLis\":\"[]\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		String requestStr = "{action:\"qd_query\",reqParam:" + arg + "}";
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 更加 action和reqParam启动趣店
	 * 
	 * @param action
	 * @param param
	 * @throws JSONException
	 */
	public static void startActivity(final Activity activity, String action,
			JSONObject param) throws JSONException {
		// param is serialized to text first, so reqParam arrives as a quoted string, not a nested
		// object. A JSONException propagates to the caller and nothing is launched.
		JSONObject object = new JSONObject();
		object.put("action", action);
		object.put("reqParam", param.toString());
		Intent intent = new Intent(QD_ACTION);
		intent.putExtra("request", object.toString());
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 账户充值
	 * 
	 * @param context
	 *            上下文
	 * @param user
	 *            当前用户
	 * @param rechargeSum
	 *            充值金额
	 */
	public static void accountRecharge(Activity context, User user,
			float rechargeSum) {
		// The current time in milliseconds becomes the order id prefix below.
		Calendar c = Calendar.getInstance();
		final long millis = c.getTimeInMillis();
		Log.d("millis", millis + "");
		try {
			JSONObject object = new JSONObject();
			object.put("payerSign", "zendeTo");
			JSONObject navBtns = new JSONObject();
			navBtns.put("leftBtn", "返回");
			navBtns.put("rightBtn", "");
			// navBtns is stored as a serialized string, as reqParam is further down.
			object.put("navBtns", navBtns.toString());
			// org.json removes the key when put is given null, so displayInfo is left out of the
			// payload.
			object.put("displayInfo", null);
			object.put("appSign", APPSIGN);
			object.put("payerNo", user.getUserNum());
			object.put("isInputMoney", false);
			// Amount in whole cents, e.g. 12.5 becomes 1250.
			object.put("payMoney", Math.round(100 * rechargeSum));
			object.put("payeeSign", "1");
			// 订单号
			object.put("appOrderid", millis + user.getUserNum());
			object.put("payerName", user.getUsername());
			object.put("payeeNo", "10000010001");
			object.put("payerEmail", user.getEmail());
			object.put("payeeEmail", user.getUserNum());
			// 附加信息
			object.put("addInfo", "");
			// 收款商户名称
			object.put("payeeName", "示例商户");
			object.put("payerPhone", user.getUserNum());
			// 回调 URL
			object.put("backUrl",
					EStockApplication.getApi()
							.getAccountRechargeFeedbackUrl());
			// 单笔交易限额
			object.put("maxMoney", "");
			object.put("bankCardUnavailableMsg", "");
			// 金额超限提示信息
			object.put("moneyTooMuchMsg", "");
			// Writes the same key as above with the same value, so the payload keeps a single
			// entry.
			object.put("bankCardUnavailableMsg", "");
			object.put("payeePhone", user.getUserNum());
			object.put("paytype", "");
			object.put("flag", 1);
			JSONObject reqObject = new JSONObject();
			reqObject.put("action", "qd_pay");
			// The whole payload is serialized once more, so it nests as a string inside the
			// request.
			reqObject.put("reqParam", object.toString());

			Log.d("消费报文", reqObject.toString());
			Intent intent = new Intent(QD_ACTION);
			intent.putExtra("request", reqObject.toString());
			// Reached only if no JSONException occurred; otherwise the exception is printed and
			// nothing launches.
			context.startActivityForResult(intent, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a fixed qd_pay request whose payload uses neither the arg passed in nor the logged-in
	 * user.
	 */
	@Deprecated
	public static void pay(Activity activity, String arg) {

		Intent intent = new Intent(QD_ACTION);
		arg = "{\"appSign\":\"YOUR_APP_SIGN\",\"appOrderid\":\"\",\"payMoney\":0.00,\"displayInfo\":[{title:\"标题1\",content:\"xxxxx\"}],\"addInfo\":\"附加信息\",\"payeeNo\":\"unicom_demo\",\"payeeName\":\"名字\",\"payeePhone\":\"\",\"payeeEmail\":\"\",\"payeeSign\":\"YOUR_PAYEE_SIGN\",\"payerNo\":\"\",\"payerName\":\"\",\"payerPhone\":\"\",\"payerEmail\":\"\",\"payerSign\":\"\",\"isInputMoney\":true,\"navBtns\":{\"rightBtn\":\"辅助工具\",\"leftBtn\":\" 账　户\"},\"backUrl\":\"\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		String requestStr = "{action:\"qd_pay\",reqParam:" + arg + "}";
		System.out.println("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, 0);
	}

	/*
	 * 商户查询
	 * 
	 * @param activity
	 */
	@Deprecated
	public static void query(Activity activity) {
		// Sends a fixed qd_query payload that, unlike startActivityForQuery, uses no logged-in
		// user data.
		Intent intent = new Intent(QD_ACTION);
		String arg = "{\"appSign\":\"YOUR_APP_SIGN\",\"appOrderid\":\"\",\"addInfo\":\"附加信息\",\"payeeNo\":\"unicom_demo\",\"payeeName\":\"名字\",\"payeePhone\":\"\",\"payeeEmail\":\"\",\"payeeSign\":\"10010\"}";
		String requestStr = "{action:\"qd_query\",reqParam:" + arg + "}";
		System.out.println("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, 0);
	}
}
