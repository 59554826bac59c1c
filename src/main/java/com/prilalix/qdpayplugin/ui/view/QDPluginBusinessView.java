/*
 * Card-swipe balance query screen. On first show it starts the card reader through QDDrveSo; the
 * reader callback stores the card data and makes the password area visible. The OK button hashes
 * the password with the reader's public key and posts a balance query in an AsyncTask through
 * CustomerHttpClient.getResObject with Property.BalanceQuery. A success code shows card and
 * balance, and confirming that alert hands them back through sendQueryResult. Failures only alert
 * and leave the screen open for a retry.
 */
package com.prilalix.qdpayplugin.ui.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.net.newnet.CustomerHttpClient;
import com.prilalix.qdpayplugin.net.newnet.Property;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.DesEnryption;
import com.prilalix.qdpayplugin.tools.FormatCardNumber;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.QDView;
import com.prilalix.qdpayplugin.ui.listener.QDOnclickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷卡业务：等待读卡器读卡，读到后输入银行卡密码，再提交。这里提交余额查询，余额显示给用户，确定后以 sendQueryResult 交回。
 */
public class QDPluginBusinessView extends QDView implements View.OnClickListener {

	View businessView;
	private TextView payplugin_swipe_first;
	private View swipe_LinearLayout1;
	private EditText passwd;
	private Button payplugin_keyboard_layout_btnok;
	protected String cardNum = "";
	protected String elfinNum = "";
	protected String deviceType = "";
	protected String publicKey = "";
	protected String privateKey = "";
	protected String trackData = "";
	/**
	 * Keeps onShow starting the reader only until a card has been read; returning to this screen
	 * later does not restart it.
	 */
	private boolean cardRead = false;

	public QDPluginBusinessView(QDPayPluginActivity mainActivity, QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		businessView = LayoutInflater.from(mainActivity).inflate(
				QDPAYR.layout.getId(packageName, "payplugin_swipe"), null);
		setView(businessView);
		payplugin_swipe_first = (TextView) businessView.findViewById(QDPAYR.id.getId(packageName,
				"payplugin_swipe_first"));
		swipe_LinearLayout1 = businessView.findViewById(QDPAYR.id.getId(packageName, "swipe_LinearLayout1"));
		passwd = (EditText) businessView.findViewById(QDPAYR.id.getId(packageName, "passwd"));
		payplugin_keyboard_layout_btnok = (Button) businessView.findViewById(QDPAYR.id.getId(packageName,
				"payplugin_keyboard_layout_btnok"));
		payplugin_keyboard_layout_btnok.setOnClickListener(this);
	}

	public void onShow() {
		narViewController.getButtonR().setVisibility(View.INVISIBLE);
		narViewController.getNavView().setText("余额查询");
		if (!cardRead) {
			payplugin_swipe_first.setText("请插入读卡器并刷卡");
			// The callback sets cardRead and forwards all six card values to setAllData.
			QDDrveSo.getInstance(mainActivity).startAdxThread(new QDDrveSo.OnCardListener() {
				public void onCard(String cardNum, String elfinNum, String deviceType, String publicKey,
						String privateKey, String trackData) {
					cardRead = true;
					setAllData(cardNum, elfinNum, deviceType, publicKey, privateKey, trackData);
				}
			});
		}
	}

	/** 读卡完成：记下卡数据，转到输入密码 */
	public void setAllData(String cardNum, String elfinNum, String deviceType, String publicKey,
			String privateKey, String trackData) {
		this.cardNum = cardNum;
		this.elfinNum = elfinNum;
		this.deviceType = deviceType;
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		this.trackData = trackData;
		closeProgressDialog();
		// The number is shown in groups of four, e.g. 1234567890 as 1234 5678 90.
		payplugin_swipe_first.setText("卡号：" + FormatCardNumber.formatNumber(cardNum));
		swipe_LinearLayout1.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		// The password is trimmed, so an entry of only spaces counts as empty.
		String password = passwd.getText().toString().trim();
		if (password.length() == 0) {
			alert("请输入银行卡密码", null);
			return;
		}
		// The field is cleared before submitting, so a failed query needs the password typed
		// again.
		passwd.setText("");
		// Only the MD5 of the password followed directly by publicKey leaves this method; password
		// p with key k hashes the text pk.
		submit(DesEnryption.getMD5(password + publicKey));
	}

	/** 提交余额查询，cardPassword 为密码密文 */
	protected void submit(String cardPassword) {
		JSONObject object = new JSONObject();
		try {
			object.put("@商户编号", Constants.bussOrder);
			object.put("@小精灵编号", elfinNum);
			object.put("@付款卡号", cardNum);
			object.put("@磁道信息", trackData);
			object.put("@密码密文", cardPassword);
			object.put("@加密类型", deviceType);
			object.put("@手机设备编号", Constants.getIMEI());
			object.put("@插件版本号", Constants.plugin_version);
			object.put("@请求响应码", "?"); // 可变
			object.put("@请求响应描述", "?"); // 可变
			object.put("@余额", "?"); // 可变
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each OK press starts a new task; the progress dialog shown in onPreExecute covers the
		// screen while it runs.
		new TaskQuery().execute(object.toString());
	}

	class TaskQuery extends AsyncTask<String, Integer, String[]> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String[] doInBackground(String... param) {
			// Runs on a background thread. Values come back in Property.BalanceQuery order, so
			// result[2] is the card number and result[3] the balance.
			return CustomerHttpClient.getResObject(Property.BalanceQuery, Constants.getServerUrl(), param[0],
					mainActivity, "余额查询", Constants.bussOrder);
		}

		@Override
		protected void onPostExecute(final String[] result) {
			closeProgressDialog();
			// null stands for any network, HTTP or JSON failure in getResObject.
			if (result == null) {
				alert("网络连接失败，请检查网络", null);
			} else if (result[0].equals("1")) {
				String text = "卡号：" + FormatCardNumber.formatNumber(result[2]) + "\n余额：" + result[3] + "元";
				alert(text, new QDOnclickListener() {
					public void onClick() {
						// Returns rescode 1 with the server's description, card number and
						// balance, then the activity finishes.
						mainActivity.sendQueryResult(1, result[1], result[2], result[3]);
					}
				});
			} else {
				alert(result[1], null);
			}
		}
	}
}
