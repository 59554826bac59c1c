/*
 * Base class for one plugin screen. A subclass builds its layout and passes it to setView;
 * QDNarViewController then attaches it and calls onShow. The class supplies shared helpers: back
 * handling that pops or cancels, a single progress dialog, alert and confirm dialogs, and default
 * network error handling. Because it implements INetErrorListener, a screen can be passed directly
 * as a request's error listener.
 */
package com.prilalix.qdpayplugin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.prilalix.net.QDNetRequest;
import com.prilalix.qdpayplugin.QDPayPluginActivity;
import com.prilalix.qdpayplugin.QDPayPluginApp;
import com.prilalix.qdpayplugin.listener.INetErrorListener;
import com.prilalix.qdpayplugin.net.newnet.Property;
import com.prilalix.qdpayplugin.ui.listener.QDConfirmListener;
import com.prilalix.qdpayplugin.ui.listener.QDOnclickListener;

/**
 * 插件的一屏，由 QDNarViewController 压栈显示在导航栏下
 */
public class QDView implements INetErrorListener {

	protected QDPayPluginActivity mainActivity;
	protected QDNarViewController narViewController;
	protected String packageName;
	private View view;
	/**
	 * At most one dialog per screen; showProgressDialog closes the previous one first, so repeated
	 * calls do not stack dialogs.
	 */
	private ProgressDialog progressDialog;

	public QDView(QDPayPluginActivity mainActivity, QDNarViewController narViewController) {
		this.mainActivity = mainActivity;
		this.narViewController = narViewController;
		this.packageName = mainActivity.getPackageName();
	}

	public void setView(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	/** 压栈时、或出栈后重新露出时调用 */
	public void onShow() {
	}

	public void onBack() {
		// With more than one screen, back returns to the previous screen. On the first screen it
		// cancels the plugin with RESULT_CANCELED and no response extra.
		if (narViewController.getVcStack().size() > 1) {
			narViewController.popViewController();
		} else {
			mainActivity.setResult(Activity.RESULT_CANCELED);
			mainActivity.finish();
		}
	}

	public QDPayPluginApp qdApp() {
		return (QDPayPluginApp) mainActivity.getApplication();
	}

	public void showProgressDialog() {
		showProgressDialog(mainActivity, "提示", "请稍候...");
	}

	public void showProgressDialog(Context context, String title, String message) {
		closeProgressDialog();
		progressDialog = ProgressDialog.show(context, title, message);
		// Also stored in the static Property.dialog, which holds the latest dialog from any
		// screen; closeProgressDialog does not clear it.
		Property.dialog = progressDialog;
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void alert(String text, final QDOnclickListener listener) {
		// The dialog cannot be cancelled, so its button is the only way out; with a null listener
		// the button just closes it.
		new AlertDialog.Builder(mainActivity).setTitle("提示").setMessage(text).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClick();
						}
					}
				}).show();
	}

	public void showConfirm(String title, String text, String yesStr, String noStr,
			final QDConfirmListener listener) {
		// Unlike alert, listener is used without a null check, because either button calls it.
		new AlertDialog.Builder(mainActivity).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onOk();
					}
				}).setNegativeButton(noStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/**
	 * Both error callbacks arrive on the main thread from QDNetRequest.start, close any progress
	 * dialog and show the message with no follow-up action.
	 */
	public void doTimeOut(QDNetRequest request, String errorDesc) {
		closeProgressDialog();
		alert(errorDesc, null);
	}

	public void doConnError(QDNetRequest request, String errorDesc) {
		closeProgressDialog();
		alert(errorDesc, null);
	}
}
