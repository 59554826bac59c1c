/*
 * Base activity for paying an order, driven by two popups that share the protected order and the
 * password EditText. When makeOrderTask succeeds, taskSuccess shows an unconfirmed order summary.
 * Ticking the agreement and pressing confirm opens the password popup. Its pay button routes on
 * the runtime subclass's simple name: lottery and film go through payLottery, business services
 * through a signed apply request, and every other subclass through recharge. A successful payment
 * closes the password popup and redraws the summary in its completed state. Both popups are
 * created once and then reused.
 */
package com.zendeto.estock.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.ServiceAccordActivity;
import com.zendeto.estock.core.Core;
import com.zendeto.estock.enity.Balance;
import com.zendeto.estock.enity.CardAndGameOrder;
import com.zendeto.estock.enity.ConvenienceServiceOrder;
import com.zendeto.estock.enity.FilmOrder;
import com.zendeto.estock.enity.MovieTickerOrder;
import com.zendeto.estock.enity.Order;
import com.zendeto.estock.enity.PhoneOrder;
import com.zendeto.estock.enity.QQOrder;
import com.zendeto.estock.enity.QbOrder;
import com.zendeto.estock.enity.TaoBaoOrder;
import com.zendeto.estock.enity.TrainOrder;
import com.zendeto.estock.enity.TransSchoolOrder;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.enity.ZhifuOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.EncryptUtil;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.NetUtil;
import com.zendeto.estock.utils.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every payment path dereferences order, and it is never assigned here, so it must be set before
 * either popup is shown.
 */
public class PayActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Supplies the amounts and A_OrderNum for all three payment paths; setOrder also reads its
	 * getters by reflection to build the summary rows.
	 */
	protected Order order;
	/**
	 * taskSuccess matches this and makeOrderTask by reference identity, so a finished task only
	 * counts if it is the instance still stored in the field.
	 */
	protected GenericTask rechargeTask;
	protected GenericTask makeOrderTask;
	private PopupWindow inputPayPasswd;
	private PopupWindow showOrder;
	private EditText payPasswd;
	private Button confirm;
	private LinearLayout payItems;
	private String simpleName;
	private CheckBox agreeAccord;//是否同意阅读协议;
	private TextView lookAccord;//查看协议;
	/**
	 * These tags are stored on the confirm button; onConfirm compares the tag to TAG_PAY_COMPLETE
	 * to decide between closing the summary and asking for the password.
	 */
	protected static final int TAG_PAY_CONFIRM = 1000;
	protected static final int TAG_PAY_COMPLETE = 1001;
	private static final String ACTION = "com.zendeto.estock.activity.PayActivity";
	protected static final int TAG_PRE_PAY = 1002;
	private int stateHeigh;
	/**
	 * Holds this instance, so getClass() returns the concrete subclass, whose simple name drives
	 * the payment routing.
	 */
	private Activity context = this;
	/**
	 * Appended as the orderid query value in the page loaded after a lottery payment succeeds;
	 * string concatenation turns a null into the text "null".
	 */
	public String orderid;
	/**
	 * Loaded with the result page after a lottery payment; any exception from loadUrl is caught
	 * there.
	 */
	public WebView mWebView;
	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stateHeigh = getStatusHeight(PayActivity.this);
	}
	
	@Override
	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
		// Any other finished task is handled only by the superclass.
		if (task == rechargeTask) {
			paySuccess();
		}else if (makeOrderTask == task) {
			showOrder();
		}
	}
	
	/**
	 * Reached both from rechargeTask's success and from PayLotteryAsyncTask; passing true puts the
	 * summary into completed mode.
	 */
	private void paySuccess() {
		if (inputPayPasswd != null && inputPayPasswd.isShowing()) {
			inputPayPasswd.dismiss();
		}
		showOrder(true);
	}

	/**
	 * Runs on a Timer thread 100 ms after the popup is shown. toggleSoftInput flips the keyboard
	 * state, so a keyboard that is already open would be hidden instead.
	 */
	private void openKeyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * Dismisses the summary first, so only one popup is showing at a time. On the first call,
	 * creating the window also shows it, so the isShowing check is skipped. Later calls re-show
	 * the window, and every call resets its fields through initInputPayPasswd.
	 */
	private void showInputPayPasswd() {
		int wHeight = getWindowManager().getDefaultDisplay().getHeight();
		int wWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (showOrder != null && showOrder.isShowing()) {
			showOrder.dismiss();
		}
		if (inputPayPasswd == null) {
			// The popup is as wide as the display and 50 px shorter. The last argument makes it
			// focusable, so the password field can take keyboard input.
			inputPayPasswd = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.pay_input, null), wWidth, wHeight-50, true);
			inputPayPasswd.setAnimationStyle(R.style.key_popwindow_anim_style);
			inputPayPasswd.setOutsideTouchable(false);
			inputPayPasswd.setSoftInputMode(0); 
			inputPayPasswd.showAtLocation((View) findViewById(R.id.root), Gravity.NO_GRAVITY, -10, 0);
			inputPayPasswd.update();
		}
		if (!inputPayPasswd.isShowing()) {
			inputPayPasswd.showAtLocation((View) findViewById(R.id.root), Gravity.NO_GRAVITY, -10, 0);;
		}
		initInputPayPasswd();
		openKeyboard();
	}
	
	private TextView balanceTv;
	private void initInputPayPasswd() {
		simpleName = context.getClass().getSimpleName();
		// For lottery and film, the real money is overwritten with the recharge sum, so the amount
		// shown matches the sum that payLottery converts and sends.
		if(simpleName.equals("BuyLotteryTicketActivity")||simpleName.equals("BuyFilmTicketActivity")){
			order.setRealMoney(order.getRechargeSum());
		}
		final View view = inputPayPasswd.getContentView();
		balanceTv = (TextView) view.findViewById(R.id.balance);
		((TextView) view.findViewById(R.id.userNum)).setText(getUserNum());
		((TextView) view.findViewById(R.id.balance)).setText(EStockApplication.getLoginUser().geteTaoKoMoney() + "元");
		((TextView) view.findViewById(R.id.paymoney)).setText(order.getRealMoney() + "元");
		payPasswd = ((EditText) view.findViewById(R.id.paypasswd));
		// Cleared on every showing, so a previously typed password never carries over.
		payPasswd.setText("");
		view.findViewById(R.id.cancel).setOnClickListener(inputPayPasswdListener );
		view.findViewById(R.id.pay).setOnClickListener(inputPayPasswdListener );
		// The back button reuses the cancel branch of inputPayPasswdListener.
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.findViewById(R.id.cancel).performClick();
			}
		});
	}
	
	private OnClickListener inputPayPasswdListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			InputMethodManager inputManager;
				switch (v.getId()) {
				case R.id.cancel:
					if (inputPayPasswd != null && inputPayPasswd.isShowing()) {
						inputPayPasswd.dismiss();
					}
					break;
				case R.id.pay:
					inputManager = (InputMethodManager) PayActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before any validation or request, so an error message is
					// not covered by it.
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					LogUtil.printLog("inputPayPasswdListener", context.getClass().getSimpleName());
					String simpleName = PayActivity.this.context.getClass().getSimpleName();
					String orderId = order.getA_OrderNum();
					if(simpleName.equals("BuyLotteryTicketActivity")||simpleName.equals("BuyFilmTicketActivity")){
						payLottery(orderId);
					}else if (simpleName.equals("BusinessServicesActivity")) {
						Map<String,String> netParams=new HashMap<String, String>();
						netParams.put("url", Core.xcashApplyFor);
						String ReqCode = "3358";
						netParams.put("reqcode",ReqCode );// 请求代码
						netParams.put("usernum", getUserNum());//用户号
						String PayPassword = payPasswd.getText().toString()
								.trim();
						// An invalid password returns before the request is built, and the popup
						// stays open for another try.
						if (!StringUtil.isPassword(PayPassword)) {
							showError("密码6-8位");
							return;
						}
						
						netParams.put("paypassword", PayPassword);//支付密码
						// Converts yuan to fen by moving the decimal point two places, for example
						// 12.5 becomes 1250; longValue drops any fraction left after that.
						String Cashf=new java.math.BigDecimal(order.getRechargeSum()).movePointRight(2).longValue()+"";
						netParams.put("cashf", Cashf);//金额
						netParams.put("reqphone", getUserNum());//电话号码
						netParams.put("xrid", order.getA_OrderNum());//订单id
						// Builds the serial number from the millisecond time followed by the user
						// number, cut to 20 characters. A 13-digit time plus an 11-digit number
						// gives 24 characters, trimmed to 20. The combined string must have at
						// least 20 characters or substring throws.
						String terminalseque= (System.currentTimeMillis()+getUserNum()).substring(0, 20);
						LogUtil.printLog("=====流水号"+terminalseque+",length="+terminalseque.length());
						netParams.put("terminalseque",terminalseque);//流水号
						netParams.put("requsetype", "96");//请求类型
						// The sign is a digest of the eight values in this fixed order followed by
						// "||"; changing any value or the order produces a different sign.
						String sign=EncryptUtil.getMD5Str(
									netParams.get("reqcode")+
									netParams.get("usernum")+
									netParams.get("paypassword")+
									netParams.get("cashf")+
									netParams.get("reqphone")+
									netParams.get("xrid")+
									netParams.get("terminalseque")+
									netParams.get("requsetype")+
									"||"
								);
						LogUtil.printLog("sign="+sign);
						netParams.put("sign", sign);
						// The request runs off the UI thread; PayBussinessAsyncTask reads the
						// reply and shows the result.
						new PayBussinessAsyncTask().execute(netParams);
					}else {
						recharge();
					}
					
					break;
				default:
					break;
				}
		}
	};
	
	/**
	 * initOrder runs only when the window is created, so the agreement box is unchecked only on
	 * first display. setOrder rebuilds the rows and the mode on every call.
	 */
	private void showOrder(boolean success) {
		if (showOrder == null) {
			showOrder = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.pay, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			showOrder.setAnimationStyle(R.style.key_popwindow_anim_style);
			showOrder.setOutsideTouchable(false);
			showPopWindow(showOrder);
			initOrder();
			showOrder.update();
		}
		if (!showOrder.isShowing()) {
			showPopWindow(showOrder);
		}
		setOrder(success);
	}
	
	private void showPopWindow(PopupWindow popupWindow) {
		if (popupWindow != null) {
			int[] pos = new int[2];
			// Shows the popup at the root view's on-screen position, so it lines up with the
			// activity content.
			findViewById(R.id.root).getLocationOnScreen(pos);
			popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.NO_GRAVITY, pos[0], pos[1]);
		}
	}
	
	private void showOrder() {
		showOrder(false);
	}

	private LinearLayout orderConfirmLast;
	private LinearLayout orderConfirmLastTwo;
	private TextView last;
	private TextView lastTwo;
	
	private TextView rechargeSum;
	private TextView titleRechargeSum;
	private TextView realMoney;
	private TextView titleRealMoney;
	private TextView orderNum;
	private TextView titleOrderNum;
	private TextView time;
	private TextView titleTime;
	
	private TextView rechargeNum;
	private TextView titleRechargeNum;
	
	
	private TextView titleLast;
	private TextView titleLastTwo;
	
	private TextView company;
	private TextView titleCompany;
	
	
	private LinearLayout feeLLy;

	private void initOrder() {
		View view = showOrder.getContentView();
		confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(showOrderListener);
		lookAccord = (TextView) view.findViewById(R.id.loooaccord);
		lookAccord.setOnClickListener(showOrderListener);
		agreeAccord = (CheckBox) view.findViewById(R.id.agree);
		// The checkbox label is blanked; the underlined lookAccord text beside it acts as the
		// label and opens the agreement when tapped.
		agreeAccord.setText("");
		lookAccord.setText("同意 《易淘客手机客户端用户协议》");
		EStockApplication.addUnderLineForTextView(lookAccord);
		agreeAccord.setChecked(false);
		payItems = (LinearLayout) view.findViewById(R.id.pay_items);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showOrder != null && showOrder.isShowing()) {
					showOrder.dismiss();
				}
			}
		});
	}

	/**
	 * Builds rows in two passes. The first pass covers the fields declared on Order; the second
	 * covers those declared on the runtime order class. Each field name becomes a getter name, for
	 * example rechargeSum becomes getRechargeSum. Empty values, values equal to "0" and fields
	 * without a description get no row.
	 */
	private void setOrder(boolean success) {
		if (order != null) {
			payItems.removeAllViews();
			try {
				Field[] rootFields = Class.forName(Order.class.getName()).getDeclaredFields();
				for (int i = 0; i < rootFields.length; i++) {
					Field field = rootFields[i];
					String name = field.getName();
					String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
					// The field named FieldDesc, ignoring case, is excluded from the first pass.
					if (name.equalsIgnoreCase("FieldDesc")) {
						continue;
					}
					Method m = Order.class.getMethod(methodName);
					String valueStr = (String)m.invoke(order);
					if (StringUtil.isNull(valueStr) || valueStr.equals("0")) {
						continue;
					}
					String des = order.getFieldDesc(name);
					if (StringUtil.isNull(des)) {
						continue;
					}
					View item = getLayoutInflater().inflate(R.layout.pay_item, null);
					TextView key = ((TextView) item.findViewById(R.id.key));
					TextView value = ((TextView) item.findViewById(R.id.value));
					
					// Only these two descriptions, recharge amount and amount paid, get the yuan
					// suffix, and only in the first pass.
					if("充值金额".equals(des) || "实付款".equals(des)){
						valueStr = valueStr + "元";
					}
					
					key.setText(des + ":");
					value.setText(valueStr);
					payItems.addView(item);
					LogUtil.printLog("setOrder", "des: " + des);
					LogUtil.printLog("setOrder", "valueStr: " + valueStr);
				}
				
				// Subclass fields are appended after the base rows and never get a unit suffix.
				Field[] fields = Class.forName(order.getClass().getName()).getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					String name = field.getName();
					
					String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
					Method m = order.getClass().getMethod(methodName);
					String valueStr = (String)m.invoke(order);
					if (StringUtil.isNull(valueStr) || valueStr.equals("0")) {
						continue;
					}
					String des = order.getFieldDesc(name);
					if (StringUtil.isNull(des)) {
						continue;
					}
					View item = getLayoutInflater().inflate(R.layout.pay_item, null);
					TextView key = ((TextView) item.findViewById(R.id.key));
					TextView value = ((TextView) item.findViewById(R.id.value));
					key.setText(des + ":");
					value.setText(valueStr);
					payItems.addView(item);
				}
				
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			// Completed mode uses the tag from getConfirmTag and hides the agreement controls.
			// Confirm mode sets TAG_PAY_CONFIRM and shows the agreement controls again.
			if (success) {
				showOrder.getContentView().findViewById(R.id.order).setEnabled(false);
				showOrder.getContentView().findViewById(R.id.padding).setVisibility(View.GONE);
				confirm.setVisibility(View.VISIBLE);
				confirm.setTag(getConfirmTag());
				showOrder.getContentView().findViewById(R.id.title).setBackgroundResource(R.drawable.top_title_ddcg);
				confirm.setBackgroundResource(R.drawable.btn_pay_complete_selector);
				lookAccord.setVisibility(View.GONE);
				agreeAccord.setVisibility(View.GONE);
			} else {
				showOrder.getContentView().findViewById(R.id.order).setEnabled(true);
				showOrder.getContentView().findViewById(R.id.padding).setVisibility(View.GONE);
				confirm.setBackgroundResource(R.drawable.btn_pay_confirm_q_selector);
				confirm.setTag(TAG_PAY_CONFIRM);
				showOrder.getContentView().findViewById(R.id.title).setBackgroundResource(R.drawable.top_title_ddqr);
				confirm.setVisibility(View.VISIBLE);
				lookAccord.setVisibility(View.VISIBLE);
				agreeAccord.setVisibility(View.VISIBLE);
			}
		}
	}

	protected String getConfirmText() {
		return "完成";
	}
	
	/**
	 * Any value other than TAG_PAY_COMPLETE makes onConfirm treat the completed-state button as a
	 * new confirmation that requires the agreement box.
	 */
	protected int getConfirmTag() {
		return TAG_PAY_COMPLETE;
	}

	/**
	 * An invalid password only shows an error. GenericTask.canRun gates starting a new recharge
	 * while rechargeTask is still considered running.
	 */
	private void recharge() {
		final String payPasswd = this.payPasswd.getText().toString().trim();
		if (!StringUtil.isPassword(payPasswd)) {
			showError("密码6-8位");
		} else if (GenericTask.canRun(rechargeTask)) {
			rechargeTask = new GenericTask() {
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						String action = null;
						// Picks the server action from the order's runtime type; CardAndGameOrder
						// and MovieTickerOrder share the same action. An order matching none of
						// these types fails without a request.
						if (order instanceof PhoneOrder) {
							action = "submmitPhoneRechargeOrder";
						}else if (order instanceof CardAndGameOrder) {
							action = "submmitpProductOrder";
						}else if (order instanceof QQOrder) {
							action = "submmitQQRechargeOrder";
						}else if (order instanceof QbOrder) {
							action = "submmitQbRechargeOrder";
						}else if (order instanceof TaoBaoOrder) {
							action = "submmitTaobaoOrder";
						}else if (order instanceof ZhifuOrder) {
							action = "submmitZhifubaoRecharge";
						}else if (order instanceof TransSchoolOrder) {
							action = "submmitTransSchoolRecharge";
						}else if (order instanceof TrainOrder) {
							action = "submmitTrainOrder";
						}else if (order instanceof MovieTickerOrder) {
							action = "submmitpProductOrder";
						}else if (order instanceof ConvenienceServiceOrder ) {
							action = "doWegInstPayOrder";
						}
						
						if (StringUtil.isNull(action)) {
							errorMsg="支付失败，请稍后";
							return TaskResult.FAILED;
						}
						// The call passes the user number, the order number and the password, in
						// that order; the response is wrapped in a Balance.
						Balance balance = new Balance(getApi().getApi(action, new String[] { getUserNum(),order.getA_OrderNum(),payPasswd }));
						if (balance != null) {
							String msgCode = balance.getMsgCode();
							if (!StringUtil.isNull(msgCode)) {
								// Message code 1001 means success: the new balance is written to
								// the cached user and saved, then OK leads taskSuccess to
								// paySuccess.
								if (msgCode.equals("1001")) {
									User user = EStockApplication.getLoginUser();
									user.seteTaoKoMoney(balance.geteTaoKoMoney());
									EStockApplication.saveLoginInfo(user);
									return TaskResult.OK;
								}else {
									// Any other non-empty code stores the server's failure text
									// and falls through to FAILED.
									errorMsg=balance.getFailInfo();
								}
							}
						}
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						// A network failure returns IO_ERROR with the exception message as the
						// error text.
						return TaskResult.IO_ERROR;
					}
					return TaskResult.FAILED;
				};
			};
			// The task is registered and given its feedback, messages and listener before execute
			// starts it.
			getTaskManager().addTask(rechargeTask);
			rechargeTask.setFeedback(getTaskFeedback());
			rechargeTask.setMessage("正在支付订单", "支付成功,查看订单查询");
			rechargeTask.setListener(getTaskListener());
			rechargeTask.execute();
		}
	}

	/**
	 * Uses the top of the window's visible frame. If that is 0, it reads the status_bar_height id
	 * from the internal dimen class by reflection and converts it to pixels. If that fails too,
	 * the result stays 0.
	 */
	public static int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusHeight = frame.top;
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimens = dimenClass.newInstance();
				int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height")
						.get(dimens).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}
	
	@Override
	protected void doBack() {
		// When the summary is showing, one back press only dismisses it; otherwise the password
		// popup, if open, is closed and the activity goes back in the same press.
		if (showOrder != null && showOrder.isShowing()) {
			showOrder.dismiss();
		}else {
			if (inputPayPasswd != null && inputPayPasswd.isShowing()) {
				inputPayPasswd.dismiss();
			}
			super.doBack();
		}
	}
	
	/**
	 * Validates the password, then builds a bill-payment request with the amount in fen. The sign
	 * input order differs from the order in which the map is filled: it is reqcode, phone,
	 * password, head sequence, bill number, amount, sequence, phone, type, request type, then
	 * "||".
	 */
	protected void payLottery(String orderId) {
		LogUtil.printLog("ORDERID",orderId);
		/** 支付密码 6-8位 */
		String payPasswd = this.payPasswd.getText().toString().trim();
		if (!StringUtil.isPassword(payPasswd)) {
			showError("密码6-8位");
		} else {
			String payreqheadseq = "123456";
			String payreqseq = "12345678901234567890";
			String paytype = "P1";
			String payreqtype = "96";
			String reqcode = "5018";
			Map<String, String> argsMap = new HashMap<String, String>();
			argsMap.put(
					"url",
					Core.baseUrl + "/ebppAction.htm?method=billPay");
			argsMap.put("reqcode", reqcode);
			argsMap.put("username",EStockApplication.userPhoneNum);
			argsMap.put("payphone",EStockApplication.userPhoneNum);
			argsMap.put("billno", orderId);
			// Same yuan-to-fen conversion as the business path, for example a sum of 8.8 becomes
			// 880.
			long sum=new java.math.BigDecimal(order.getRechargeSum()).movePointRight(2).longValue();
			argsMap.put("reqpayamount", sum+"");
			argsMap.put("paypassword", payPasswd);
			argsMap.put("payreqheadseq", payreqheadseq);
			argsMap.put("payreqseq", payreqseq);
			argsMap.put("paytype", paytype);
			argsMap.put("payreqtype", payreqtype);
			String plus = reqcode + EStockApplication.userPhoneNum
					+ payPasswd + payreqheadseq + orderId
					+ sum + payreqseq + EStockApplication.userPhoneNum
					+ paytype + payreqtype + "||";
			String plusEncrypt = EncryptUtil.getMD5Str(plus);
			LogUtil.printLog("PLUSENCRYPT",plusEncrypt);
			argsMap.put("sign", plusEncrypt);
			new PayLotteryAsyncTask().execute(argsMap);
		}
	}
	
	protected void onConfirm(View v) {
		// The tag is unboxed, so this relies on setOrder having set a tag on the button before it
		// can be clicked.
		if ((Integer)v.getTag() == TAG_PAY_COMPLETE) {
			if (showOrder != null && showOrder.isShowing()) {
				showOrder.dismiss();
			}
		}else {
			// Confirming without ticking the agreement only shows an error; the password popup
			// opens only after the box is checked.
			if(agreeAccord.isChecked()){
				showInputPayPasswd();
			}else {
				showError("请阅读并勾选《易淘客手机客户端服务协议》");
			}
		}
	}
	
	private OnClickListener showOrderListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loooaccord:
				Intent intent=	ServiceAccordActivity.createIntent();
				PayActivity.this.startActivity(intent);//查看服务协议;
				break;
			case R.id.confirm:
				onConfirm(v);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Sends the payment request, then on success fetches the balance on the same background
	 * thread. onPostExecute then refreshes the UI and loads the result page.
	 */
	class PayLotteryAsyncTask extends AsyncTask<Map<String, String>, Void, Integer> {
		
		private ProgressDialog progressDialog;
		private int SUCCESS = 0;
		private int FAILURE = 1;
		private String eTaoKoMoney;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context, 0);
			progressDialog.setMessage("正在支付订单...");
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Map<String, String>... params) {
			String result = NetUtil.sendRequest(params[0]);
			LogUtil.printLog("<PayActivity>","result----->"+result);
			if (!StringUtil.isEmpty(result)) {
				// The reply is read by position. For example, "k1=v1&k2=0000&k3=v3&k4=msg&k5"
				// splits on "=" into pieces; piece 2 before "&" is the status "0000", and piece 4
				// before "&" is the message "msg".
				String[] resultSpt = result.split("=");
				if (resultSpt[2].split("&")[0].equals("0000")) {
					// The balance result is ignored; a failed lookup leaves eTaoKoMoney null,
					// which onPostExecute reports.
					checkBalance();
					return SUCCESS;
				} else {
					final String returninfo = resultSpt[4].split("&")[0];
					LogUtil.printLog("<PayActivity>","returninfo----->"+returninfo);
					// The toast is posted to the UI thread because doInBackground runs on a worker
					// thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(PayActivity.this,returninfo, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return FAILURE;
		}
		
		/**
		 *  查询当前用户余额
		 */
		private int checkBalance() {
			// Expects a JSON reply of the form {"result":{"ETaoKoMoney":...}}; a missing key or
			// bad JSON returns FAILURE and leaves the balance unset.
			Map<String,String> argsMap = new HashMap<String, String>();
    		argsMap.put("url", Core.baseUrl + "/balanceAction.htm?method=queryBalance");
    		argsMap.put("userNum", EStockApplication.getLoginUser().getUserNum());
    		argsMap.put("messageCode", "200300");
    		
    		String result = NetUtil.sendRequest(argsMap);
    		if (StringUtil.isEmpty(result)) {
    			return FAILURE;
    		}
    		try {
    			JSONObject json = new JSONObject(result);
    			JSONObject fetchData = json.getJSONObject("result");
    			eTaoKoMoney = fetchData.getString("ETaoKoMoney");
            	
    		} catch (JSONException e) {
    			e.printStackTrace();
    			return FAILURE;
    		}
			return SUCCESS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			LogUtil.printLog("关闭对话框");
			// On success, the summary is redrawn first, then the balance is updated if one was
			// fetched. The result page URL uses the film order's phone number, or the user number
			// for other orders.
			if(result == SUCCESS) {
				paySuccess();
				if(eTaoKoMoney == null || eTaoKoMoney.equals("")) {
					Toast.makeText(context, "获取余额失败!", Toast.LENGTH_SHORT).show();
				}else {
					LogUtil.printLog("onPostExecute", balanceTv+"");
					EStockApplication.getLoginUser().seteTaoKoMoney(eTaoKoMoney);
				}
					String phoneNum;
					if(order instanceof FilmOrder ){
						FilmOrder filmOrder=(FilmOrder) order;
						phoneNum =filmOrder.getPhoneNum(); 
					}else {
						phoneNum  = EStockApplication.getLoginUser().getUserNum();
					}
					String url = "http://www.funguide.com.cn/touch/etaoko/ticketS.jsp?";
					url=url +"orderid="+orderid;
					url=url +"&payid="+order.getA_OrderNum();
					url=url +"&mobile="+phoneNum+"&uid="+EStockApplication.getLoginUser().getUserNum();
					LogUtil.printLog("支付成功后再次请求url----->"+url);
					try {
						mWebView.loadUrl(url);
					} catch (Exception e) {
						e.printStackTrace();
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
					
			}else {
				Toast.makeText(context, "支付失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Sends the business-services apply request and returns the raw reply string for onPostExecute
	 * to inspect.
	 */
	private class PayBussinessAsyncTask extends AsyncTask<Map<String, String>, Void, String>{
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context, 0);
			progressDialog.setMessage("正在支付订单...");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(Map<String, String>... params) {
			return NetUtil.sendRequest(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
						if (!StringUtil.isEmpty(result)) {
							 String startString = "returninfo=";
							 String endString = "&orderid=";
							// Takes the text between "returninfo=" and "&orderid="; for example, a
							// reply containing "returninfo=&orderid=9" yields an empty string,
							// which counts as success.
							final String returninfo = result.substring(result.indexOf(startString)+startString.length(), result.indexOf(endString));
							if (!StringUtil.isEmpty(returninfo)) {
									Toast.makeText(
											context,returninfo, Toast.LENGTH_LONG).show();
							}else {//支付成功;
									Toast.makeText(context,
											"支付成功", Toast.LENGTH_LONG).show();
									if(inputPayPasswd != null && inputPayPasswd.isShowing()){
										inputPayPasswd.dismiss();
									}
								 // Calls onResume directly so the activity's resume logic runs
								 // again after a successful payment.
								 onResume();
						}
						}else {
							Toast.makeText(context,
									"支付失败", Toast.LENGTH_LONG).show();
						}
		}
	}
}
