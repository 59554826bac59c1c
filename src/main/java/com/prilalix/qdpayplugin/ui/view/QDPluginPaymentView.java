/*
 * Final step of a card payment. The navigation bar is titled and given a back button. submit sends
 * one QDTransferRequest carrying the order number from resultGroup, the card data and password,
 * the amount from Constants.payMoney and the payee fields in Constants. The reply's description is
 * shown in an alert, and the outcome reaches mainActivity only after the user confirms it.
 * setResultGroup has to run before submit, because both the request and the reply handling index
 * into that array.
 */
package com.prilalix.qdpayplugin.ui.view;

import android.view.View;

import com.prilalix.beans.QDBean;
import com.prilalix.net.QDNetRequest;
import com.prilalix.net.QDNetResponse;
import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.net.transfer.QDTransferRequest;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.FormatMoney;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.listener.QDOnclickListener;

/**
 * 刷卡付款：订单确认和验证码之后，读卡、输入密码，以 QDTransferRequest 付款，结果显示给用户，确定后交回应用。
 */
public class QDPluginPaymentView extends QDPluginBusinessView {

	/** 下单应答（见 Property.PayPluginPromptlypay），3 为订单号 */
	private String[] resultGroup;

	public QDPluginPaymentView(QDPayPluginActivity mainActivity, QDNarViewController narViewController) {
		super(mainActivity, narViewController);
	}

	public void setResultGroup(String[] resultGroup) {
		this.resultGroup = resultGroup;
	}

	public void onShow() {
		super.onShow();
		narViewController.getNavView().setText("刷卡支付");
		narViewController.getButtonL().setVisibility(View.VISIBLE);
		narViewController.getButtonL().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
	}

	public void onBack() {
		QDDrveSo.getInstance(mainActivity).stopAdxThread();
		narViewController.popViewController();
	}

	@Override
	protected void submit(String cardPassword) {
		showProgressDialog(mainActivity, "提示", "正在支付，请稍候");
		// Constants.payMoney passes through FormatMoney.getChangeAmt, and the same value fills
		// both amount slots of the request.
		String money = FormatMoney.getChangeAmt(Constants.payMoney);
		// Only the qd_pay action is sent as 消费; any other action reuses Constants.saleType, which
		// is also passed as its own argument further on.
		String type = "qd_pay".equals(mainActivity.getRequestAction()) ? "消费" : Constants.saleType;
		QDTransferRequest request = new QDTransferRequest(mainActivity, this, "", qdApp().getGuid(),
				resultGroup[3], elfinNum, Constants.getIMEI(), money, money, "", "", cardNum, trackData, "",
				cardPassword, "", "", Constants.bussOrder, "", Constants.bussName, Constants.payeeName, Constants.payeeCardNo, Constants.payeeBankName, deviceType,
				Constants.saleBackUrl, Constants.getPhoneMessage()[0], "", "", "", "", Constants.saleType, "", type);
		request.start(new QDNetRequest.OnResponseListener() {
			public void onResponse(QDNetRequest request, QDNetResponse response) {
				closeProgressDialog();
				final QDBean bean = response.getBean();
				// Any return code other than the string "1" is reported as 0, so the app only ever
				// receives 1 or 0.
				final int rescode = "1".equals(bean.getReturnCode()) ? 1 : 0;
				// The amount is read again from Constants.payMoney when the reply arrives; the
				// value built in submit is not reused.
				final String money = FormatMoney.getChangeAmt(Constants.payMoney);
				alert(bean.getDesc(), new QDOnclickListener() {
					public void onClick() {
						// For qd_pay the code goes out as an int. Otherwise it goes out as a
						// string, together with the card number, the payee fields, the sale type
						// and resultGroup[6].
						if ("qd_pay".equals(mainActivity.getRequestAction())) {
							mainActivity.sendPayResult(rescode, bean.getDesc(), resultGroup[3], money);
						} else {
							mainActivity.sendTransferResult(String.valueOf(rescode), bean.getDesc(), resultGroup[3], money,
									cardNum, Constants.payeeName, Constants.payeeCardNo, Constants.payeeBankName,
									Constants.saleType, resultGroup[6]);
						}
					}
				});
			}
		});
	}
}
