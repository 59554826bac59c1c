package com.zendeto.estock.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.core.Core;
import com.zendeto.estock.enity.FilmOrder;
import com.zendeto.estock.http.HttpClient;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.EncryptUtil;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BuyFilmTicketActivity extends PayActivity
{

	private static final String ACTION = BuyFilmTicketActivity.class.getName();

	public static Intent createIntent()
	{
		return new Intent(ACTION);
	}

	private final String TAG = "<BuyFilmTicketActivity>";
	private String baseUrl;
	/**
	 * Kept from the last pay link so CreateBillAsyncTask can build the callback from it once the
	 * bill comes back.
	 */
	private String payUrl;
	private String orderIdStr;// 订单id

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		findViewById(R.id.topbar_root).setVisibility(View.GONE);

		// 将用户编号传入加载的页面
		LogUtil.printLog("USER", EStockApplication.getLoginUser().getUserNum());
		// mWebView is an inherited field, bound here to the layout's WebView.
		mWebView = (WebView) findViewById(R.id.settingWeibo_webView);

		// 添加可用的按钮
		View webViewButton = View.inflate(this, R.layout.view_button, null);
		webViewButton.findViewById(R.id.btn_webview_quit).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 退出webView
				finish();
			}
		});
		// The quit button is added as a child of the WebView itself and closes the activity
		// instead of stepping back in web history.
		mWebView.addView(webViewButton);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new LotteryWebViewClient());
		mWebView.loadUrl("https://m.filmtickets.example/touch/partner/citys.jsp?uid="
				+ EStockApplication.getLoginUser().getUserNum());
	}

	// 重写 onKeyDown，当浏览网页，WebView可以后退时执行后退操作。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through web history first and leaves the activity only when there is no
		// earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class LotteryWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true for every URL keeps all navigation here: pay links are handled
			// natively and never loaded, and any other URL is loaded into the same view.
			if (url.startsWith("fgml://pay"))
			{
				LogUtil.printLog(TAG, "支付url: " + url);
				payUrl = url;
				createBill(url);
			}
			else
			{
				LogUtil.printLog(TAG, "url: " + url);
				view.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * 创建账单
	 */
	public void createBill(String url)

	{
		// 对url的操作，取得存入orderId时所需的变量
		baseUrl = Core.baseUrl + "/ebppAction.htm?method=billGen&reqcode=5010";// 创建账单
		// Values are taken by position, not by name: splitting on = and cutting at the next &
		// gives the n-th parameter's value, e.g. for ?a=12&b=450 index 1 gives 12 and index 2
		// gives 450. A link with fewer than ten = signs throws, a value containing = shifts every
		// later field, and one containing & is cut short.
		String orderId = "&reqseq=" + url.split("=")[1].split("&")[0]; //订单id
		String price = "&reqpayamount=" + url.split("=")[2].split("&")[0];
		String mobile = "&reqphone=" + url.split("=")[3].split("&")[0];
		String phoneNum = url.split("=")[3].split("&")[0]; // 用户手机号

		LogUtil.printLog(TAG, "phoneNum======" + phoneNum);

		orderIdStr = url.split("=")[1].split("&")[0];
		LogUtil.printLog(TAG, "orderIdStr>>>>>>>" + orderIdStr); // 订单id

		String priceStr = url.split("=")[2].split("&")[0]; // 以分为单位

		// Cinema and screening are URL-decoded as UTF-8; if decoding throws, both stay empty.
		String oldCinemaStr = url.split("=")[4].split("&")[0];
		String oldScreeningStr = url.split("=")[5].split("&")[0];
		String cinema = "";
		String screening = "";
		try
		{
			cinema = URLDecoder.decode(oldCinemaStr, "UTF-8");
			screening = URLDecoder.decode(oldScreeningStr, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String seat = url.split("=")[6].split("&")[0];
		String count = url.split("=")[7].split("&")[0];

		String billorgid = "&billorgid=" + url.split("=")[8].split("&")[0];
		String billorgcode = "&billorgcode=" + url.split("=")[9].split("&")[0];

		String sign = "&sign=" + url.split("=")[10].split("&")[0];

		// 拼接网址
		String addUp = baseUrl + billorgid + billorgcode + "&putorgid=" + "&reqorgid=" + orderId + price
				+ "&reqbusicode=" + mobile + "&reqbilldesc=" + "&requsetype=96" + sign;
		// In the assembled URL putorgid, reqorgid, reqbusicode and reqbilldesc carry no value,
		// because each string appended after them begins with its own parameter name.
		LogUtil.printLog("ADDUP", addUp);

		// 订单信息
		String ticketPrice;
		// Moves the decimal point two places left, e.g. 4500 becomes 45.00; that string is used
		// both in the order text and as the recharge sum.
		ticketPrice = new BigDecimal(priceStr).movePointLeft(2).toPlainString();
		order = new FilmOrder(cinema, screening, count, seat, (ticketPrice + "元"), phoneNum);

		// Order time is the device's current local time, to the minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sdf.format(new Date());
		// For now the order number is the partner's order id; onPostExecute replaces it with the
		// bill number.
		order.setA_OrderNum(orderIdStr);
		order.setTitle("电影票购买");
		order.setOrderTime(date);
		order.setRechargeSum(ticketPrice + "");
		order.setRechargeNum("");
		order.setFee("0");

		LogUtil.printLog("ORDER", order.toString());

		// Runs the bill request off the main thread with the assembled URL as its only parameter.
		new CreateBillAsyncTask().execute(addUp);
	}

	// 创建账单异步请求
	class CreateBillAsyncTask extends AsyncTask<String, Void, Integer>
	{

		/**
		 * Task result codes; any result other than SUCCESS shows the failure toast.
		 */
		private int SUCCESS = 0;
		private int FAILURE = 1;

		private ProgressDialog progressDialog;
		private String billnum;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(BuyFilmTicketActivity.this,
					ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在生成订单...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			Map<String, String> argsMap = new HashMap<String, String>();
			argsMap.put("url", params[0]);
			String result = NetUtil.sendRequest(argsMap);
			LogUtil.printLog(TAG, "rusult: " + result);
			if (result == null)
			{
				return FAILURE; // 网络请求失败
			}
			// The response is read by position like the pay link: the second value is the return
			// code and the fifth the bill number, and both are read before the code is checked.
			String returncode = result.split("=")[2].split("&")[0];
			// 成功后返回的账单号
			billnum = result.split("=")[5].split("&")[0];

			// 用回传的账单号，对原来的url重新拼接，用于回调请求
			String recallUrl = payUrl.split("&")[10] + "&billid=" + billnum;
			// Takes the eleventh &-separated segment of the saved pay link, appends the bill id,
			// then drops that string's first ten characters.
			recallUrl = recallUrl.substring(10);
			// The signkey is the MD5 of the order id, the bill number and a fixed string, joined
			// in that order.
			String signkey = EncryptUtil
					.md5(orderIdStr + billnum + "<SIGN_SALT>");
			LogUtil.printLog(
					TAG,
					orderIdStr + "--" + billnum + "--" + signkey);
			recallUrl += "&signkey=" + signkey;
			LogUtil.printLog(TAG, "recallUrl>>>>: " + recallUrl);
			// The callback is sent whatever the return code was; besides a null response, a failed
			// GET or a code other than 0000 ends as FAILURE.
			try
			{
				HttpClient client = new HttpClient();
				client.get(recallUrl);
			}
			catch (HttpException e)
			{
				e.printStackTrace();
				return FAILURE; // 合作方未收到账单号，不能支付
			}

			// 通过返回码来判断是否请求成功，0000为成功
			return (returncode.equals("0000") ? SUCCESS : FAILURE);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();

			if (result == SUCCESS)
			{
				// The partner order id moves to the inherited orderid and the order number becomes
				// the bill number before makeOrder runs.
				orderid = order.getA_OrderNum();
				order.setA_OrderNum(billnum);
				makeOrder();
			}
			else
			{
				Toast.makeText(BuyFilmTicketActivity.this, "生成订单失败!",
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	// 下单
	public void makeOrder()
	{
		if (GenericTask.canRun(makeOrderTask))
		{
			makeOrderTask = new GenericTask()
			{

				@Override
				protected TaskResult _doInBackground(TaskParams... params)
				{
					// No request is made here: the task returns OK at once, which hands the order
					// already filled by createBill and onPostExecute to the inherited task
					// listener and feedback.
					return TaskResult.OK;
				}
			};
			getTaskManager().addTask(makeOrderTask);
			makeOrderTask.setListener(getTaskListener());
			makeOrderTask.setMessage("正在生成订单", "下单成功");
			makeOrderTask.setFeedback(getTaskFeedback());
			makeOrderTask.execute((TaskParams[]) null);
		}
	}

}
