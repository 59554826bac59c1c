/*
 * Shows a fixed notice that the real-name documents were submitted and are under review; the text
 * is set once, in the constructor. onShow titles the bar 实名认证 and turns the left button into 返回,
 * which calls onBack.
 */
package com.prilalix.qdpayplugin.view.realnameauthentication;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.tools.r.QDPAYR;
import com.prilalix.qdpayplugin.ui.QDNarViewController;
import com.prilalix.qdpayplugin.ui.QDView;

/**
 * 实名认证资料已提交、等待审核的提示
 */
public class RealNameAuthenticationImgSuccView extends QDView {
	View realNameAuthenticationImgSuccView;

	public RealNameAuthenticationImgSuccView(QDPayPluginActivity mainActivity,
			QDNarViewController narViewController) {
		super(mainActivity, narViewController);
		realNameAuthenticationImgSuccView = LayoutInflater.from(mainActivity).inflate(
				QDPAYR.layout.getId(packageName, "realnameauthenticationimgsucc"), null);
		setView(realNameAuthenticationImgSuccView);
		((TextView) realNameAuthenticationImgSuccView.findViewById(QDPAYR.id.getId(packageName,
				"realnameauthenticat_text1"))).setText("您的实名认证资料已提交，正在审核");
	}

	@Override
	public void onShow() {
		super.onShow();
		narViewController.getNavView().setText("实名认证");
		// The bar's buttons belong to narViewController rather than to this view, so each onShow
		// sets their text, visibility and listener again.
		narViewController.getButtonR().setVisibility(View.INVISIBLE);
		narViewController.getButtonL().setText("返回");
		narViewController.getButtonL().setVisibility(View.VISIBLE);
		narViewController.getButtonL().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
	}
}
