/*
 * Form for adding a payee card. The button's onClick checks the payee name, card number and
 * amount, stores the amount in cents in Constants.payMoney, and builds a JSON body. TaskAddCard
 * posts that body through CustomerHttpClient with Property.AddPaymentCard. On success it copies
 * the payee name, card number and bank name from the reply into Constants and pushes a
 * RealNameAuthenticationSuccView holding the whole reply array. A failed reply shows its message;
 * a null reply shows a network error.
 */
package com.prilalix.qdpayplugin.view.accounttransferprotocol;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.net.newnet.CustomerHttpClient;
import com.prilalix.qdpayplugin.net.newnet.Property;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.QDView;
import com.prilalix.qdpayplugin.view.realnameauthentication.RealNameAuthenticationSuccView;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 添加收款卡：填写收款人、收款卡号和金额，服务器登记后转到实名认证确认
 */
public class AddPpaymentCardView extends QDView implements View.OnClickListener {
	View addPpaymentCardView;
	/**
	 * In order, these three fields hold the payee name, the card number and the amount in yuan;
	 * onClick reads each one trimmed.
	 */
	private EditText payplugin_transfer_edittext1;
	private EditText payplugin_transfer_edittext2;
	private EditText payplugin_transfer_edittext3;
	private Button payplugin_transfer_button1;

	public AddPpaymentCardView(QDPayPluginActivity mainActivity, QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		addPpaymentCardView = LayoutInflater.from(mainActivity).inflate(
				QDPAYR.layout.getId(packageName, "addppaymentcard"), null);
		setView(addPpaymentCardView);
		payplugin_transfer_edittext1 = (EditText) addPpaymentCardView.findViewById(QDPAYR.id.getId(packageName,
				"payplugin_transfer_edittext1"));
		payplugin_transfer_edittext2 = (EditText) addPpaymentCardView.findViewById(QDPAYR.id.getId(packageName,
				"payplugin_transfer_edittext2"));
		payplugin_transfer_edittext3 = (EditText) addPpaymentCardView.findViewById(QDPAYR.id.getId(packageName,
				"payplugin_transfer_edittext3"));
		payplugin_transfer_button1 = (Button) addPpaymentCardView.findViewById(QDPAYR.id.getId(packageName,
				"payplugin_transfer_button1"));
		payplugin_transfer_button1.setOnClickListener(this);
	}

	@Override
	public void onShow() {
		super.onShow();
		narViewController.getNavView().setText("添加收款卡");
		narViewController.getButtonL().setVisibility(View.VISIBLE);
		narViewController.getButtonR().setVisibility(View.INVISIBLE);
		narViewController.getButtonL().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String name = payplugin_transfer_edittext1.getText().toString().trim();
		String cardNo = payplugin_transfer_edittext2.getText().toString().trim();
		String amount = payplugin_transfer_edittext3.getText().toString().trim();
		BigDecimal yuan;
		// Text that is not a number, including an empty field, becomes zero. It then falls into
		// the amount check below instead of throwing.
		try {
			yuan = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			yuan = BigDecimal.ZERO;
		}
		// Name and card number are checked before the amount, and only an amount above zero gets
		// through.
		if (name.length() == 0 || cardNo.length() == 0) {
			alert("请填写收款人和收款卡号", null);
		} else if (yuan.signum() <= 0) {
			alert("请输入正确的金额", null);
		} else {
			// The amount is stored in cents, rounded half up: "12.345" moves to 1234.5 and is
			// stored as "1235".
			Constants.payMoney = yuan.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
			JSONObject object = new JSONObject();
			try {
				object.put("@商户编号", Constants.bussOrder);
				object.put("@商户流水号", Constants.merchant_serial_number);
				object.put("@订单号类型", Constants.saleType);
				object.put("@收款方", name);
				object.put("@收款方卡号", cardNo);
				// The body keeps the amount in yuan with two decimal places, so the same input is
				// sent as "12.35".
				object.put("@转账金额", yuan.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				object.put("@手机设备编号", Constants.getIMEI());
				object.put("@插件版本号", Constants.plugin_version);
				object.put("@收款人银行名称", "?"); // 可变
				object.put("@订单号", "?"); // 可变
				object.put("@实名认证状态", "?"); // 可变
				object.put("@请求响应码", "?"); // 可变
				object.put("@请求响应描述", "?"); // 可变
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new TaskAddCard().execute(object.toString());
		}
	}

	/**
	 * The progress dialog covers the request, which runs off the main thread; onPostExecute reads
	 * the reply array back on the main thread.
	 */
	class TaskAddCard extends AsyncTask<String, Integer, String[]> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String[] doInBackground(String... param) {
			return CustomerHttpClient.getResObject(Property.AddPaymentCard, Constants.getServerUrl(), param[0],
					mainActivity, "添加收款卡", Constants.bussOrder);
		}

		@Override
		protected void onPostExecute(String[] result) {
			closeProgressDialog();
			// A null array means no reply was obtained. Otherwise index 0 is the status, where "1"
			// means success, and index 1 holds the message shown on failure.
			if (result == null) {
				alert("网络连接失败，请检查网络", null);
			} else if (result[0].equals("1")) {
				// The payee values come from reply indexes 6, 3 and 4. QDPluginPaymentView later
				// reads them from Constants when it builds its transfer request and reports the
				// result.
				Constants.payeeName = result[6];
				Constants.payeeCardNo = result[3];
				Constants.payeeBankName = result[4];
				RealNameAuthenticationSuccView succView = new RealNameAuthenticationSuccView(mainActivity,
						narViewController);
				narViewController.pushViewController(succView);
				succView.setGroup(result);
			} else {
				alert(result[1], null);
			}
		}
	}
}
