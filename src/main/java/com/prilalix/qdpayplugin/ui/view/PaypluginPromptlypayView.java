/*
 * Shows an order confirmation screen. Construction starts a background order request; its response
 * fills the text views and supplies a base64 image for the image view. The response array is kept
 * in PaypluginPromptlypayResult and reused as the parameter array for image refresh requests, with
 * slot 7 set to "sale". Confirm sends the typed code plus response slot 3 through TaskValidate. On
 * success it pushes a QDPluginPaymentView that carries the same array; on failure it alerts, shows
 * the placeholder drawable and asks for a new image.
 */
package com.prilalix.qdpayplugin.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.net.newnet.CustomerHttpClient;
import com.prilalix.qdpayplugin.net.newnet.Property;
import com.prilalix.qdpayplugin.net.pay.PaypluginPromptlypayRequest;
import com.prilalix.qdpayplugin.net.transfer.QDTransferImageRequest;
import com.prilalix.qdpayplugin.net.transfer.ValidateImageRequest;
import com.prilalix.qdpayplugin.tools.Base64Coder;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.FormatMoney;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.QDView;

import java.io.ByteArrayInputStream;

public class PaypluginPromptlypayView extends QDView implements View.OnClickListener {
	/**
	 * Order response, null until TaskPaypluginPromptlypay gets a non-null result. Index 0 is the
	 * status ("1" = success) and 1 the failure message. Indices 3, 4 and 6 go to the text views
	 * and 8 holds the base64 image. The same array goes out as refresh parameters and to the
	 * payment view, so writes to slot 7 reach both.
	 */
	String[] PaypluginPromptlypayResult = null;
	View paypluginPromptlypayView;

	private TextView payplugin_transfer_confirm_textview1;
	private TextView payplugin_transfer_confirm_textview2;
	private TextView payplugin_transfer_confirm_textview3;
	private TextView payplugin_transfer_confirm_textview10;
	private ImageView payplugin_transfer_img;
	private EditText payplugin_transfer_edittext7;
	private Button payplugin_transfer_confirm_button1;
	private TaskPaypluginPromptlypay taskPaypluginPromptlypay;

	/**
	 * Images are scaled to this width minus 40, so the width must stay above 40 for
	 * createScaledBitmap to accept it.
	 */
	int mScreenWidth = 0;

	private TaskDetailInquiry taskDetailInquiry;
	private TaskValidate taskValidate;

	public PaypluginPromptlypayView(QDPayPluginActivity mainActivity,
			QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		// Inflated without a parent; setView hands the tree to QDView, and every findViewById
		// below searches it.
		paypluginPromptlypayView = LayoutInflater.from(mainActivity).inflate(
				QDPAYR.layout.getId(packageName, "payplugin_promptlypay"), null);
		this.setView(paypluginPromptlypayView);
		DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		payplugin_transfer_confirm_textview1 = (TextView) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_confirm_textview1"));
		payplugin_transfer_confirm_textview2 = (TextView) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_confirm_textview2"));
		payplugin_transfer_confirm_textview3 = (TextView) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_confirm_textview3"));
		payplugin_transfer_confirm_textview10 = (TextView) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_confirm_textview10"));
		payplugin_transfer_img = (ImageView) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_img"));

		payplugin_transfer_edittext7 = (EditText) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_edittext7"));
		payplugin_transfer_confirm_button1 = (Button) paypluginPromptlypayView
				.findViewById(QDPAYR.id.getId(packageName,
						"payplugin_transfer_confirm_button1"));

		payplugin_transfer_img.setOnClickListener(this);

		payplugin_transfer_confirm_button1.setOnClickListener(this);

		// Called before Constants.Latitude and Constants.Longitude are copied into slots 8 and 0.
		qdApp().getQdLocation();
		// request parameters; unused slots stay null
		String[] group = new String[20];
		group[0] = Constants.Longitude;
		group[1] = Constants.getIMEI();
		group[2] = Constants.bussOrder;
		group[3] = Constants.merchant_serial_number;
		// Backslashes are stripped from the return URL; slots 5, 9 and 10 all carry bussName.
		group[4] = Constants.saleBackUrl.replace("\\", "");
		group[5] = Constants.bussName;
		group[6] = Constants.saleType;
		group[7] = "sale";
		group[8] = Constants.Latitude;
		group[9] = Constants.bussName;
		group[10] = Constants.bussName;
		// Same formatting that onPostExecute later shows in textview3, so the sent and displayed
		// amounts match.
		group[11] = FormatMoney.getChangeAmt(Constants.payMoney);
		group[12] = Constants.plugin_version;
		group[13] = "\u6d88\u8d39";
		// An AsyncTask instance can execute only once, so every request here and below builds a
		// new task.
		taskPaypluginPromptlypay = new TaskPaypluginPromptlypay();
		taskPaypluginPromptlypay.execute(group);
	}

	public void onClick(View v) {
		// Tapping the image asks for a new one, and confirm checks the code. Both work only after the
		// order result exists, because that array supplies the request parameters.
		if (v.getId() == QDPAYR.id.getId(packageName, "payplugin_transfer_img")) {
			// Until the order response exists, a tap does nothing. Otherwise the placeholder
			// drawable, scaled to width minus 40 by 100, stays up until TaskDetailInquiry draws
			// the real image.
			if (PaypluginPromptlypayResult != null) {
				Bitmap bmp = ((BitmapDrawable) mainActivity.getResources()
						.getDrawable(
								QDPAYR.drawable.getId(packageName, "yanzhengma")))
						.getBitmap();
				Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, mScreenWidth - 40,
						100, true);

				payplugin_transfer_img.setImageBitmap(scaledBmp);

				taskDetailInquiry = new TaskDetailInquiry();
				// Overwrites slot 7 of the shared response array before sending it as the refresh
				// parameters.
				PaypluginPromptlypayResult[7] = "sale";
				taskDetailInquiry.execute(PaypluginPromptlypayResult);
			}

		} else if (PaypluginPromptlypayResult != null && v.getId() == QDPAYR.id.getId(packageName,
				"payplugin_transfer_confirm_button1")) {
			// Only an empty field is refused; spaces alone pass this check and are trimmed to an
			// empty code in group[0].
			if ((payplugin_transfer_edittext7.getText().toString() != null && !payplugin_transfer_edittext7
					.getText().toString().equals(""))) {

				String[] group = new String[20];
				group[0] = payplugin_transfer_edittext7.getText().toString().trim();
				// Slot 3 of the order response, the same value shown in textview1.
				group[1] = PaypluginPromptlypayResult[3];
				group[2] = "sale";
				group[3] = Constants.bussOrder;
				group[4] = Constants.bussName;
				group[5] = Constants.merchant_serial_number;
				group[6] = Constants.Latitude;
				group[7] = Constants.Longitude;
				group[8] = Constants.getIMEI();
				group[9] = Constants.plugin_version;
				taskValidate = new TaskValidate();
				taskValidate.execute(group);
			} else {
				// Empty code: an alert is shown and no request is sent.
				alert("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u586b\u5199\u540e\u518d\u8fdb\u884c\u64cd\u4f5c\uff01", null);

			}
		}
	}

	public void onShow() {
		super.onShow();

		// Hides the right nav button and shows a left one wired to onBack.
		narViewController.getButtonR().setVisibility(View.INVISIBLE);
		narViewController.getButtonL().setText("\u8fd4\u56de");
		narViewController.getButtonL().setVisibility(View.VISIBLE);

		narViewController.getNavView().setText("\u8ba2\u5355\u4fe1\u606f");

		narViewController.getButtonL().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBack();
			}
		});
		// reload the verification image once the order data is available
		if(PaypluginPromptlypayResult!=null){
			Bitmap bmp = ((BitmapDrawable) mainActivity.getResources()
					.getDrawable(
							QDPAYR.drawable.getId(packageName, "yanzhengma")))
					.getBitmap();
			Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, mScreenWidth - 40,
					100, true);
			
			payplugin_transfer_img.setImageBitmap(scaledBmp);
			
			taskDetailInquiry = new TaskDetailInquiry();
			PaypluginPromptlypayResult[7] = "sale";
			taskDetailInquiry.execute(PaypluginPromptlypayResult);
		}
	}


	public void onBack() {

		// Reports a cancel with code "0" and all other fields empty.
		mainActivity.sendTransferResult("0", "\u53d6\u6d88\u652f\u4ed8", "", "", "", "",
				"", "", "", "");
	}

	/**
	 * Runs the order request behind a progress dialog that onPostExecute or onCancelled closes.
	 */
	class TaskPaypluginPromptlypay extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {

			showProgressDialog();

		}

		@Override
		protected String doInBackground(String... param) {

			// The field is written on the background thread. It is read in onPostExecute, which
			// runs after this returns, and by click handlers that first check it for null.
			PaypluginPromptlypayResult = CustomerHttpClient
					.getResObject(Property.PayPluginPromptlypay,
							Constants.getServerUrl(),
							PaypluginPromptlypayRequest
									.paypluginPromptlypayRequest(param),
							mainActivity, "sale", Constants.bussOrder);

			// The return value is ignored; onPostExecute works from the field.
			return "1";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {

			closeProgressDialog();
			// IsSale is reset to 0 whatever the outcome.
			Constants.IsSale = 0;
			// A null response shows nothing, and the image and confirm taps stay inert.
			if (PaypluginPromptlypayResult != null) {
				if (PaypluginPromptlypayResult[0].equals("1")) {
					payplugin_transfer_confirm_textview1
							.setText(PaypluginPromptlypayResult[3]);
					payplugin_transfer_confirm_textview2
							.setText(PaypluginPromptlypayResult[4]);
					payplugin_transfer_confirm_textview3
							.setText(FormatMoney.getChangeAmt(Constants.payMoney));
					payplugin_transfer_confirm_textview10
							.setText(PaypluginPromptlypayResult[6]);
					// Draws the image carried in slot 8.
					getImageCode(PaypluginPromptlypayResult[8]);

				} else {
					alert(PaypluginPromptlypayResult[1], null);
				}
			}

		}

		@Override
		protected void onCancelled() {
			closeProgressDialog();
		}
	}

	/**
	 * Decodes base64 to bytes, then to a Bitmap, and scales it to width minus 40. The height is
	 * 140 when the first getPhoneMessage entry equals "M040", otherwise 100; for example, a
	 * 720-pixel screen gives 680 by 100.
	 */
	public void getImageCode(String imgU) {

		byte[] bytes = Base64Coder.decode(imgU);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Bitmap mbitmap = BitmapFactory.decodeStream(bais);
		Bitmap scaledBmp;
		if ("M040".equals(Constants.getPhoneMessage()[0])) {
			scaledBmp = Bitmap.createScaledBitmap(mbitmap, mScreenWidth - 40,
					140, true);

		} else {
			scaledBmp = Bitmap.createScaledBitmap(mbitmap, mScreenWidth - 40,
					100, true);
		}

		payplugin_transfer_img.setImageBitmap(scaledBmp);
	}

	/**
	 * Fetches a fresh image with no progress dialog; a status other than "1" or a null result
	 * leaves the placeholder showing.
	 */
	class TaskDetailInquiry extends AsyncTask<String, Integer, String> {
		String[] initResult;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... param) {
			initResult = CustomerHttpClient.getResObject(
					Property.QDtransferImg, Constants.getServerUrl(),
					QDTransferImageRequest.qDTransferImageRequest(param),
					mainActivity, "refreshCode",
					Constants.bussOrder);

			return "1";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (initResult != null) {
				if (initResult[0].equals("1")) {

					// The refreshed image arrives in slot 3, unlike slot 8 of the order response.
					getImageCode(initResult[3]);

				}
			}
		}

		@Override
		protected void onCancelled() {
			Property.dialog.dismiss();
		}
	}

	/**
	 * Sends the entered code behind a progress dialog.
	 */
	class TaskValidate extends AsyncTask<String, Integer, String> {
		String[] initResult;

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... param) {
			initResult = CustomerHttpClient.getResObject(Property.Validate,
					Constants.getServerUrl(),
					ValidateImageRequest.validateImageRequest(param),
					mainActivity, "\u9a8c\u8bc1\u6821\u9a8c\u7801",
					Constants.bussOrder);

			return "1";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			// The input is cleared on every outcome, so each attempt needs a fresh entry.
			payplugin_transfer_edittext7.setText("");
			if (initResult != null) {
				if (initResult[0].equals("1")) {
					QDPluginPaymentView qDPluginPaymentView = new QDPluginPaymentView(
							mainActivity, narViewController);
					// The payment view receives the whole order response, including the slot 7
					// change.
					qDPluginPaymentView.setResultGroup(PaypluginPromptlypayResult);
					narViewController.pushViewController(qDPluginPaymentView);
				} else {
					// On rejection the message is shown and a new image is requested through the
					// same path as an image tap.
					alert(initResult[1], null);
					Bitmap bmp = ((BitmapDrawable) mainActivity.getResources()
							.getDrawable(
									QDPAYR.drawable.getId(packageName,
											"yanzhengma"))).getBitmap();
					Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp,
							mScreenWidth - 40, 100, true);
					payplugin_transfer_img.setImageBitmap(scaledBmp);
					taskDetailInquiry = new TaskDetailInquiry();
					PaypluginPromptlypayResult[7] = "sale";
				
					taskDetailInquiry.execute(PaypluginPromptlypayResult);
				}
			}
		}

		@Override
		protected void onCancelled() {
			closeProgressDialog();
		}
	}

}
