/*
 * Lets a logged-in user pick a borrowing rule from a wheel in a bottom popup, enter an amount in
 * yuan, and create a local order with its fee. On every resume, XcashQuery posts a request and
 * shows the submit button only when the response carries an empty returninfo. Opening the rule
 * picker hides the keyboard, then either fetches the rules with XcashRuleQuery or fills the wheel
 * from the cached borrowingRules. Wheel changes update ruleIndex and the labels through select().
 * Submit checks the rule and the amount, converts the amount to cents and passes both to
 * makeOrder, which builds the order on a GenericTask.
 */
package com.zendeto.estock.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.PayActivity;
import com.zendeto.estock.core.Core;
import com.zendeto.estock.enity.BorrowingRules;
import com.zendeto.estock.enity.BorrowingRules.Rule;
import com.zendeto.estock.enity.BusinessOrder;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.HttpClient;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.http.Response;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.EncryptUtil;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessServicesActivity extends PayActivity {

	private LinearLayout popupProgress;
	private PopupWindow popupWindow;

	View layoutProgress;
	Button btnSubmit;
	TextView tv_min_money;
	TextView tv_max_money;
	TextView tv_money_unit;
	TextView tv_fee;
	TextView tv_rule_name;
	TextView tv_argument;

	WheelView wvRule;
	/**
	 * -1 means no rule is chosen yet; submit rejects any index outside ruleList, and initPickView
	 * resets it to 0 each time it fills the wheel.
	 */
	int ruleIndex = -1;

	private EditText et_money;

	private long maxamount;
    private long minamount;
	
	BorrowingRules borrowingRules;

	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_services);
		user = EStockApplication.getLoginUser();
		maxamount = 0l;
		minamount = 0l;
		findView();
		bindView();
	}

	private void findView() {
		et_money = (EditText) findViewById(R.id.et_money);
		layoutProgress = findViewById(R.id.layout_progress);
		btnSubmit = (Button) findViewById(R.id.submit);
		tv_min_money = (TextView) findViewById(R.id.tv_min_money);
		tv_max_money = (TextView) findViewById(R.id.tv_max_money);
		tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_rule_name = (TextView) findViewById(R.id.tv_rule_name);
		tv_argument = (TextView) findViewById(R.id.tv_argument);
	}

	private void bindView() {

		SpannableString proSS = new SpannableString("查看《小额借款协议》");
		int proLen = proSS.length();
		// Both spans start at index 2, so the first two characters keep the default style and only
		// the bracketed title is underlined and orange; the click listener still covers the whole
		// TextView.
		proSS.setSpan(new UnderlineSpan(), 2, proLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		proSS.setSpan(new ForegroundColorSpan(Color.rgb(0xf6, 0x68, 0x00)), 2, proLen,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_argument.setText(proSS);
		tv_argument.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ServiceAccordActivity.createIntent());
			}
		});

		tv_rule_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectRulePop();
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String priceStr = et_money.getText().toString();
				
				// Checks run in order: first a valid rule, then a non-empty amount, and only then
				// the parse below.
				if (borrowingRules == null || borrowingRules.ruleList == null || ruleIndex < 0 || ruleIndex >= borrowingRules.ruleList.size()) {
					Toast.makeText(BusinessServicesActivity.this, "请选择服务规则",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(priceStr)) {
						Toast.makeText(BusinessServicesActivity.this, "请填写金额",
								Toast.LENGTH_SHORT).show();
				} else {
					BorrowingRules.Rule rule = borrowingRules.ruleList.get(ruleIndex);
					long price;
					try {
						// Shifts the decimal point to get cents and drops any further fraction,
						// e.g. "12.345" becomes 1234.5 and then 1234; text such as "abc" throws
						// NumberFormatException and shows the toast.
						price = new BigDecimal(priceStr).movePointRight(2).longValue();
					} catch (NumberFormatException e) {
						Toast.makeText(BusinessServicesActivity.this, "请输入正确的金额",
								Toast.LENGTH_SHORT).show();
						return;
					}
					makeOrder(price, rule);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.printLog("================asdf======asd====asdf===============");
		// Runs again on each resume, so submit stays hidden until a fresh response allows it.
		new XcashQuery().execute();
	}

	public void makeOrder(final long price, final BorrowingRules.Rule rule) {
		// A new task is built only when GenericTask.canRun allows it for the current
		// makeOrderTask.
		if (GenericTask.canRun(makeOrderTask)) {
			makeOrderTask = new GenericTask() {

				protected TaskResult _doInBackground(TaskParams... params) {

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String date = dateFormat.format(new Date());
					// Writes the inherited order field from the background method, before the
					// listener and feedback set below receive the result.
					order = new BusinessOrder();
					order.setTitle("商务服务");
					order.setOrderTime(date);
					order.setA_OrderNum(rule.xrid);
					// Reads the cents back as a value with two decimal places, e.g. 1234 becomes
					// "12.34".
					order.setRechargeSum(BigDecimal.valueOf(price, 2).toPlainString());
					
					float fee = rule.getFee(price);
					
					order.setFee(fee + "");
					// The fee goes through Float.toString so the sum uses its short decimal form
					// rather than the binary float expansion, e.g. 1234 cents with a 0.5 fee gives
					// "12.84".
					order.setRealMoney(BigDecimal.valueOf(price, 2).add(new BigDecimal(Float.toString(fee))).toPlainString());
					return TaskResult.OK;
				}
			};
			// The task is registered and given its listener, messages and feedback before
			// execute() starts it.
			getTaskManager().addTask(makeOrderTask);
			makeOrderTask.setListener(getTaskListener());
			makeOrderTask.setMessage("正在生成订单", "下单成功");
			makeOrderTask.setFeedback(getTaskFeedback());
			makeOrderTask.execute();
		}
	}

	private void showSelectRulePop() {
		View view = findViewById(R.id.root);
		// The popup is built once and reused; the first build already shows it, so the isShowing
		// check below skips a second show.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(
					R.layout.pop_cash_rule, null), LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow
					.setAnimationStyle(R.style.key_popwindow_anim_style);
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, -10, -10);
			popupProgress = (LinearLayout) popupWindow.getContentView()
					.findViewById(R.id.popup_progress);
			popupWindow.getContentView().findViewById(R.id.ok)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							popupWindow.dismiss();
						}
					});
			popupWindow.update();
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.BOTTOM, -10, -10);
		}
		// Hides the soft keyboard raised by et_money so it doesn't cover the bottom popup.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		im.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
		// Rules are fetched only while none are cached; if a fetch or parse fails, borrowingRules
		// stays null and the next open fetches again.
		if (borrowingRules == null) {
			new XcashRuleQuery().execute();
		} else {
			initPickView();
		}
	}

	private void initPickView() {
		// The wheel lives inside the popup content, so nothing is filled until the popup exists
		// and at least one rule is loaded.
		if (popupWindow != null
				&& borrowingRules != null
				&& borrowingRules.ruleList != null
				&& borrowingRules.ruleList.size() > 0) {
			
			// The change listener is attached only on first use, so refilling the wheel doesn't
			// stack listeners.
			if (wvRule == null) {
				wvRule = (WheelView) popupWindow.getContentView()
						.findViewById(R.id.rule);
				wvRule.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						
						// Ignores wheel positions past the end of the current rule list.
						if (borrowingRules.ruleList.size() > newValue) {
							ruleIndex = newValue;
							select();
						}
					}
				});
			}
			
			if (borrowingRules != null) {
				List<Rule> list = borrowingRules.ruleList;
				String[] strArr = new String[list.size()];
				int len = list.size();
				for (int i = 0; i < len; i++) {
					strArr[i] = list.get(i).xrname;
				}
				// Every fill resets the choice to the first rule, and select() is called directly
				// so the labels match it.
				ruleIndex = 0;
				wvRule.setViewAdapter(new ArrayWheelAdapter<String>(this, strArr));
				wvRule.setCurrentItem(ruleIndex);
				wvRule.setClickable(true);
				select();
			}
			// The popup spinner is hidden only on this path, so it stays visible while no rules
			// are loaded.
			popupProgress.setVisibility(View.GONE);
		}
	}
	
	private void select() {
		
		if (tv_min_money == null || tv_max_money == null || tv_fee == null) {
			return;
		}
		if (borrowingRules.ruleList.size() > ruleIndex) {
			Rule rule = borrowingRules.ruleList.get(ruleIndex);
			if (rule != null) {
				tv_rule_name.setText(rule.xrname);
				// Rule amounts are held in cents and shown in yuan, e.g. 50000 becomes "500.0元".
				tv_min_money.setText(rule.minamount/100f + "元");
				tv_max_money.setText(rule.maxamount/100f + "元");
			    tv_money_unit.setText(rule.cashunit/100f + "元");
			    // For "PE" the rate is shown as a percent after dividing by 100 (150 becomes
			    // "1.5%"); for "FX" it is a fixed amount; any other type leaves the fee label
			    // unchanged.
			    if ("PE".equals(rule.xcashratetype)) {
			    	tv_fee.setText(rule.cashrate/100f + "%");
			    } else if ("FX".equals(rule.xcashratetype)) {
			    	tv_fee.setText(rule.cashrate/100f + "元");
			    }
			}
		}
	}
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	private class XcashQuery extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view is shown and submit hidden until onPostExecute decides.
			layoutProgress.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.INVISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {

			String result = null;
			HttpClient httpClient = new HttpClient();

			ArrayList<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
			basicNameValuePairs.add(new BasicNameValuePair("reqcode", "3350"));
			basicNameValuePairs.add(new BasicNameValuePair("requsetype", "96"));

			User user = EStockApplication.getLoginUser();
			if (user != null) {
				basicNameValuePairs.add(new BasicNameValuePair("usernum", user
						.getUserNum()));
				basicNameValuePairs.add(new BasicNameValuePair("reqphone", user
						.getUserNum()));

				// The sign is the MD5 of the request code, the user number twice, the request type
				// and "||", in the same order as the fields. With no logged-in user, neither the
				// user fields nor the sign are sent.
				String sign = EncryptUtil.getMD5Str("3350" + user.getUserNum()
						+ user.getUserNum() + "96||");
				basicNameValuePairs.add(new BasicNameValuePair("sign", sign));
			}
			try {
				Response response = httpClient.post(
						Core.xcashQuery, basicNameValuePairs);
				if (response != null) {
					result = response.asString();
				}
			} catch (HttpException e) {
				// A failed post is only logged, so result stays null and onPostExecute leaves
				// submit hidden.
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!StringUtil.isEmpty(result)) {
				// The reply is key=value text; returninfo is the text between "returninfo=" (11
				// characters) and "&maxintcash=".
				String returninfo = result.substring(
						result.indexOf("returninfo=") + 11,
						result.indexOf("&maxintcash="));
				// A non-empty returninfo is shown as a toast and keeps submit hidden; an empty one
				// enables submit.
				if (!StringUtil.isEmpty(returninfo)) {
					showToast(returninfo);
					btnSubmit.setVisibility(View.INVISIBLE);
				} else {
					btnSubmit.setVisibility(View.VISIBLE);
				}
			}
			// The progress view is hidden in every case, including a null result where submit
			// stays invisible.
			layoutProgress.setVisibility(View.GONE);
		}

	}

	
	private class XcashRuleQuery extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			String result = null;
			HttpClient httpClient = new HttpClient();

			ArrayList<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
			basicNameValuePairs.add(new BasicNameValuePair("reqcode", "3354"));
			basicNameValuePairs.add(new BasicNameValuePair("requsetype", "96"));

			User user = EStockApplication.getLoginUser();
			if (user != null) {
				basicNameValuePairs.add(new BasicNameValuePair("usernum", user
						.getUserNum()));
				// Unlike the 3350 query, this sign includes the user number only once, matching
				// the single usernum field.
				String sign = EncryptUtil.getMD5Str("3354" + user.getUserNum()
						 + "96||");
				basicNameValuePairs.add(new BasicNameValuePair("sign", sign));
			}
			try {
				Response response = httpClient.post(
						Core.xcashRuleQuery,
						basicNameValuePairs);
				if (response != null) {
					result = response.asString();
				}
			} catch (HttpException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!StringUtil.isEmpty(result)) {
				LogUtil.printLog("result=" + result);
				JSONObject jsonObject;
				String returninfo = result.substring(
						result.indexOf("returninfo=") + 11,
						result.indexOf("&xrnum"));
				if (!StringUtil.isEmpty(returninfo)) {
					showToast(returninfo);
				} else {
					// The rules JSON is the text between "xrinfo=" (7 characters) and "&sign".
					String jsonStr = result.substring(result.indexOf("xrinfo=") + 7, result.indexOf("&sign"));
					try {
						jsonObject = new JSONObject(jsonStr);
						// Parsing replaces the cached rules, and initPickView then refills the
						// open popup's wheel.
						borrowingRules = new BorrowingRules(jsonObject);
						initPickView();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//借款规则为空是，布局不显示
				if((borrowingRules==null||borrowingRules.ruleList==null||borrowingRules.ruleList.size()<=0)
						&&popupWindow!=null&&popupWindow.isShowing()){
					// Closes the open popup when no usable rules were loaded, whether returninfo
					// reported a message or parsing failed.
					popupWindow.dismiss();
				}
			}
		}
	}
}
