/*
 * Shows a notice page in a WebView and offers a button that opens the add-payment-card screen. The
 * constructor inflates the layout and hands it to setView. It then calls setButton before init,
 * because init uses the WebView that setButton looks up. setType only changes the navigation
 * title. The notice URL is built from the system property qdpay.agreementHost, with a built-in
 * host used when that property is unset.
 */
package com.prilalix.qdpayplugin.view.accounttransferprotocol;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.QDView;

public class AccountTransferProtocolBindingsView  extends QDView implements View.OnClickListener{
	private Button addaccounttransfernotice_btn;
	View accountTransferProtocolBindingsView;
	WebView accounttransferprotocal_webview;
	public AccountTransferProtocolBindingsView(QDPayPluginActivity mainActivity, QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		accountTransferProtocolBindingsView=LayoutInflater.from(mainActivity).inflate
				(QDPAYR.layout.getId(packageName, "accounttransferprotocolbindings"), null);
		setView(accountTransferProtocolBindingsView);
		// Must stay before init(): setButton assigns accounttransferprotocal_webview, and init
		// dereferences it, so swapping them would throw a NullPointerException.
		setButton();
		init();
	}
	
	@Override
	public void onShow() {
		super.onShow();
        // Runs on every show, so the shared navigation bar gets this view's back label and a
        // hidden right button even after another screen changed them.
        narViewController.getButtonL().setText("返回");
        narViewController.getButtonL().setVisibility(View.VISIBLE);
        narViewController.getButtonR().setVisibility(View.INVISIBLE);
	}
	/**
	 * Defaults to 0, which keeps the transfer title. setType stores the value but only uses it to
	 * pick the title.
	 */
	int isType=0;
	public void setType(int type){
		isType=type;
		// Only 0 selects the transfer-notice title; any other value, for example 1 or -1, selects
		// the repayment-notice title.
		if (isType==0) {
			narViewController.getNavView().setText("转账协议账户须知");
		}else{
			narViewController.getNavView().setText("还款协议账户须知");
		}
	}
	public void setButton(){
		accounttransferprotocal_webview=(WebView)accountTransferProtocolBindingsView.findViewById
				(QDPAYR.id.getId(packageName, "accounttransferprotocal_webview"));
		addaccounttransfernotice_btn=(Button)accountTransferProtocolBindingsView.findViewById
				(QDPAYR.id.getId(packageName, "addaccounttransfernotice_btn"));
		addaccounttransfernotice_btn.setOnClickListener(this);
	}
	
	public void init(){
		// The URL is the property value, or the default host, followed by the fixed path. With the
		// property unset, it resolves to the default host plus
		// /OEM/business/agreementAccountNotice.html.
		accounttransferprotocal_webview.loadUrl(System.getProperty("qdpay.agreementHost", "https://203.0.113.10:2013") + "/OEM/business/agreementAccountNotice.html");
		accounttransferprotocal_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = accounttransferprotocal_webview.getSettings();
		// Lets scripts inside the loaded notice page run. Text with no declared charset is decoded
		// as UTF-8.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved at runtime through QDPAYR by package name rather than by compile-time
		// constants, so the clicked view's id is compared against that lookup.
		if (v.getId()==QDPAYR.id.getId(packageName, "addaccounttransfernotice_btn")) {
			AddPpaymentCardView addPpaymentCardView=new AddPpaymentCardView(mainActivity, narViewController);
			narViewController.pushViewController(addPpaymentCardView);
		}
	}
}
