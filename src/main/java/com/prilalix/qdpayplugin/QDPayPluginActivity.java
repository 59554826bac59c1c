/*
 * Entry activity of the plugin. onCreate parses the request extra, copies order and merchant
 * fields into Constants' static state, and pushes the first screen for the requested action onto
 * QDNarViewController. Screens later call one of the three send*Result methods, which build a JSON
 * object, return it with RESULT_OK and finish. Back presses go to the top screen's onBack. A parse
 * failure or an unknown action ends the activity at once with rescode 0.
 */
package com.prilalix.qdpayplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilalix.qdpayplugin.api.ClientQueryBean;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.view.PaypluginPromptlypayView;
import com.prilalix.qdpayplugin.ui.view.QDDrveSo;
import com.prilalix.qdpayplugin.ui.view.QDPluginBalanceView;
import com.prilalix.qdpayplugin.view.accounttransferprotocol.AccountTransferProtocolBindingsView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包插件的入口（action com.zendeto.etock.PayService）。读取 request 附加数据
 * {action, reqParam}，显示对应的界面，结果以 response 附加数据（JSON，rescode "1" 为成功）交回调用方。
 */
public class QDPayPluginActivity extends Activity {

	private QDNarViewController narViewController;
	/**
	 * Empty until onCreate reads it, and stays empty when the request extra fails to parse.
	 */
	private String requestAction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, before any screen builds a message; PaypluginPromptlypayRequest puts
		// Constants.IP into the order request.
		Constants.IP = Constants.getLocalIP();
		narViewController = new QDNarViewController(this);
		setContentView(narViewController.getView());
		JSONObject reqParam;
		try {
			// Bad JSON in the extra, or a request without a reqParam key, throws and ends in the
			// rescode 0 reply below.
			JSONObject request = new JSONObject(getIntent().getStringExtra("request"));
			requestAction = request.optString("action");
			reqParam = getReqParam(request);
		} catch (Exception e) {
			e.printStackTrace();
			sendPayResult(0, "请求参数错误", "", "");
			return;
		}
		// These are static fields shared by every screen and request builder. Each one is
		// overwritten here, and the payee fields are reset, so a new request does not start with
		// an earlier request's payee.
		Constants.bussOrder = reqParam.optString("payeeNo");
		Constants.bussName = reqParam.optString("payeeName");
		Constants.saleBackUrl = reqParam.optString("backUrl");
		Constants.merchant_serial_number = reqParam.optString("appOrderid");
		Constants.payeeName = "";
		Constants.payeeCardNo = "";
		Constants.payeeBankName = "";
		// Without an appOrderid, the current time in milliseconds, a 13-digit number as text,
		// becomes the merchant serial number.
		if (Constants.merchant_serial_number.length() == 0) {
			Constants.merchant_serial_number = String.valueOf(System.currentTimeMillis());
		}
		if ("qd_pay".equals(requestAction)) {
			// payMoney falls back to "0" when the key is absent.
			Constants.payMoney = reqParam.optString("payMoney", "0");
			Constants.saleType = reqParam.optString("paytype");
			narViewController.pushViewController(new PaypluginPromptlypayView(this, narViewController));
		} else if ("qd_query".equals(requestAction)) {
			((QDPayPluginApp) getApplication()).setClientQueryBean(new ClientQueryBean(reqParam));
			narViewController.pushViewController(new QDPluginBalanceView(this, narViewController));
		} else if ("qd_transfer".equals(requestAction) || "qd_repayment".equals(requestAction)) {
			// type 0 is transfer and 1 is repayment. setType runs after the push, so the view's
			// onShow has already run before the type is set.
			int type = "qd_transfer".equals(requestAction) ? 0 : 1;
			Constants.saleType = type == 0 ? "转账" : "还款";
			AccountTransferProtocolBindingsView view = new AccountTransferProtocolBindingsView(this, narViewController);
			narViewController.pushViewController(view);
			view.setType(type);
		} else {
			sendPayResult(0, "不支持的请求：" + requestAction, "", "");
		}
	}

	/** reqParam 可以是 JSON 文本，也可以直接是对象 */
	public static JSONObject getReqParam(JSONObject request) throws JSONException {
		// reqParam may be a nested object or JSON text. Any other value is parsed from its
		// toString, so a number or an array makes new JSONObject throw.
		Object reqParam = request.get("reqParam");
		if (reqParam instanceof JSONObject) {
			return (JSONObject) reqParam;
		}
		return new JSONObject(reqParam.toString());
	}

	/** 请求的 action：qd_pay、qd_query、qd_transfer、qd_repayment */
	public String getRequestAction() {
		return requestAction;
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour runs only with no screen on the stack; otherwise the top
		// screen decides whether to pop itself or cancel the activity.
		if (narViewController.getVcStack().isEmpty()) {
			super.onBackPressed();
		} else {
			narViewController.getVcStack().peek().onBack();
		}
	}

	@Override
	protected void onDestroy() {
		// The card-reader singleton is released before the activity goes away.
		QDDrveSo.getInstance(this).onDestroy();
		super.onDestroy();
	}

	public void sendPayResult(int rescode, String resdesc, String orderId, String payMoney) {
		JSONObject response = new JSONObject();
		try {
			// rescode goes in as text, e.g. 1 becomes "1", the same form in which
			// sendTransferResult already receives it.
			response.put("rescode", String.valueOf(rescode));
			response.put("resdesc", resdesc);
			response.put("orderId", orderId);
			response.put("payMoney", payMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(response);
	}

	public void sendQueryResult(int rescode, String resdesc, String cardNo, String balance) {
		JSONObject response = new JSONObject();
		try {
			response.put("rescode", String.valueOf(rescode));
			response.put("resdesc", resdesc);
			response.put("cardNo", cardNo);
			response.put("balance", balance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(response);
	}

	public void sendTransferResult(String rescode, String resdesc, String orderId, String payMoney,
			String cardNo, String payeeName, String payeeCardNo, String payeeBankName, String type,
			String orderDesc) {
		JSONObject response = new JSONObject();
		try {
			response.put("rescode", rescode);
			response.put("resdesc", resdesc);
			response.put("orderId", orderId);
			response.put("payMoney", payMoney);
			response.put("cardNo", cardNo);
			response.put("payeeName", payeeName);
			response.put("payeeCardNo", payeeCardNo);
			response.put("payeeBankName", payeeBankName);
			response.put("type", type);
			response.put("orderDesc", orderDesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(response);
	}

	/**
	 * Every result path ends here with RESULT_OK, failures such as rescode 0 included; the caller
	 * reads the outcome only from the response extra.
	 */
	private void sendResult(JSONObject response) {
		Constants.log("response:" + response);
		Intent data = new Intent();
		data.putExtra("response", response.toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
