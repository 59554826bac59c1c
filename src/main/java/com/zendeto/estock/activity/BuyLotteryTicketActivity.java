/*
 * Shows a web page in a WebView for the logged-in user's phone number and turns some of its links
 * into local orders. Links whose URL starts with "order" are parsed into a LotteryOrder on a
 * background task, which is then handed to the PayActivity flow through its listener and feedback.
 * Every other link loads in the same WebView. The back key first walks the WebView history, and
 * requesting the confirm text reloads the start page.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.enity.LotteryOrder;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.LogUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 中彩票
 * 
 */
public class BuyLotteryTicketActivity extends PayActivity {
	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	private static final String ACTION = "com.zendeto.estock.activity.BuyLotteryTicketActivity";
	private WebView mWebView;
	private String phoneNum;
	private final String TAG = "<BuyLotteryTicketActivity>";

	public BuyLotteryTicketActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view);
		LogUtil.printLog("USER", EStockApplication.getLoginUser().getUserNum());
		mWebView = (WebView) findViewById(R.id.settingWeibo_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new LotteryWebViewClient());

		EStockApplication.getLoginUser().geteTaoKoMoney();

		phoneNum = EStockApplication.userPhoneNum;
		mWebView.loadUrl("https://wap.zch168.com/etk_con?userId=" + phoneNum);
	}

	public void backToHome(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first; only when the WebView has no history left does
		// the activity's own back handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class LotteryWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("URL", url);
			// Returning true below means the WebView never navigates by itself: order links go to
			// makeOrder and every other URL is loaded here by hand.
			if (url.startsWith("order")) {
				LogUtil.printLog("生成订单");
				makeOrder(url);

			} else {
				LogUtil.printLog("加载URL");
				view.loadUrl(url);
			}
			return true;
		}
	}

	public void makeOrder(final String url) {
		// A new order task is built only when GenericTask.canRun allows it for the current one, so
		// repeated order links cannot start parallel tasks.
		if (GenericTask.canRun(makeOrderTask)) {
			makeOrderTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {

					// The URL needs at least two '=' signs: for "order?bill=A12&price=1050" the
					// bill number is "A12", the text between the first '=' and the next '&', and
					// the price is "1050", the text after the second '='.
					String billnum = url.split("=")[1].split("&")[0];
					String priceStr = url.split("=")[2];
					// Moves the decimal point two places left, so "1050" becomes "10.50"; a price
					// that is not a number makes BigDecimal throw.
					String price = new BigDecimal(priceStr).movePointLeft(2).toPlainString();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String date = formatter.format(new Date());
					// order is not declared in this class; the task fills it for the payment flow
					// of the base class.
					order = new LotteryOrder();

					order.setTitle("中彩票账户充值");
					order.setA_OrderNum(billnum);
					order.setOrderTime(date);
					order.setRechargeSum(price + "");
					order.setRechargeNum("");
					order.setFee("0");

					return TaskResult.OK;
				}
			};
			// The task is registered with the task manager and given its listener, messages and
			// feedback before execute, so taskSuccess and the progress messages see it.
			getTaskManager().addTask(makeOrderTask);
			makeOrderTask.setListener(getTaskListener());
			makeOrderTask.setMessage("正在生成订单", "下单成功");
			makeOrderTask.setFeedback(getTaskFeedback());
			makeOrderTask.execute();
		}
	}

	@Override
	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
		LogUtil.printLog("下订单成功！");
	}

	@Override
	protected String getConfirmText() {
		LogUtil.printLog(TAG, "getConfirmText>>>>>>>>");
		// mWebView is only set in onCreate, hence the null check before reloading the start page.
		if (mWebView != null) {
			mWebView.loadUrl("https://wap.zch168.com/etk_con?userId="
					+ phoneNum);
		}
		return super.getConfirmText();
	}
}
