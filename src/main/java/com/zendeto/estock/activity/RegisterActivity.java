/*
 * Runs a three-step signup: the phone step asks the server to send a verification code, the code
 * step takes that code, and the last step sends passwords, ID, device number and code to register.
 * The step layouts are children of one FrameLayout. Finishing a step removes its layout to show
 * the next, and doBack adds layouts back, so the child count tells which step is showing. The code
 * and register requests run as GenericTasks in the task manager and report to one shared listener.
 * A sixty-second countdown task decides when the resend button is enabled.
 */
package com.zendeto.estock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.TestConfig;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.SmsContent;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used by createIntent, so the activity is started by matching this action string.
	 */
	private static final String ACTION = "com.zendeto.estock.activity.RegisterActivity";
	private ToggleButton tb;
	private ClearEditText loginPwd;
	private ClearEditText payPwd;
	private ClearEditText cid;
	private CheckBox agree;
	private TextView readAccord;
	private Button register;
	private FrameLayout step;
	private LinearLayout stepOne, stepTwo, stepThree;
	private Button getCode;
	private Button next;
	private ClearEditText editText, code;
	private Button time;
	private SmsContent content;

	private GenericTask getCodeTask;
	private GenericTask registTask;
	private GenericTask timeTask;

	private int timeNum;
	private String phoneNum;
	private String userId;
	private String loginPasswd;
	private String payPasswd;

	private boolean isGetDevNo = false;
	/**
	 * Device number taken from onActivityResult; if it is still empty at registration, the phone
	 * number is sent in its place.
	 */
	private String SNID;

	// Counts the button text ("N秒") down by one second per message
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Parses the number by dropping the last character of the button text, so "12秒"
			// becomes 12 and then shows "11秒"; at 0 the button is reset to the resend state.
			if (message.what == 0) {
				String timeStr = time.getText().toString().trim();
				int t = Integer.parseInt(timeStr.substring(0, timeStr.length() - 1));
				if (t == 0) {
					initTime();
				} else {
					time.setText((t - 1) + "秒");
				}
			}
		}
	};

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		// The observer is given the code field and registered on the SMS content URI, including
		// descendant URIs; onDestroy unregisters it.
		content = new SmsContent(this, new Handler(), code);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

	private void init() {
		step = (FrameLayout) findViewById(R.id.register_step);
		stepOne = (LinearLayout) findViewById(R.id.register_step_one);
		stepTwo = (LinearLayout) findViewById(R.id.register_step_two);
		stepThree = (LinearLayout) findViewById(R.id.register_step_three);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		editText = (ClearEditText) findViewById(R.id.editText);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		code = (ClearEditText) findViewById(R.id.code);
		time = (Button) findViewById(R.id.time);
		code = (ClearEditText) findViewById(R.id.code);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		time.setOnClickListener(this);

		loginPwd = (ClearEditText) findViewById(R.id.login_pwd);
		payPwd = (ClearEditText) findViewById(R.id.pay_pwd);
		cid = (ClearEditText) findViewById(R.id.cid);
		tb = (ToggleButton) findViewById(R.id.tb);
		// Passes the inverse of the toggle state to both password fields.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				loginPwd.setPasswd(!arg1);
				payPwd.setPasswd(!arg1);
			}
		});
		agree = (CheckBox) findViewById(R.id.agree);
		readAccord = (TextView) findViewById(R.id.read_accord);
		EStockApplication.addUnderLineForTextView(readAccord);
		register = (Button) findViewById(R.id.regist);
		register.setOnClickListener(this);

		readAccord.setOnClickListener(this);
	}

	/**
	 * Shared between the UI thread and the countdown loop: startCount sets it, and initTime clears
	 * it, which ends the loop at its next check.
	 */
	private boolean counting = true;

	/**
	 * Puts the time button back into its enabled resend state with blank text, and stops any
	 * running countdown.
	 */
	private void initTime() {
		timeNum = 60;
		counting = false;
		time.setBackgroundResource(R.drawable.btn_getcaptcha_again_selector);
		time.setText("");
		time.setEnabled(true);
	}

	/**
	 * A new countdown starts only when GenericTask.canRun accepts the previous timeTask, and the
	 * button stays disabled until the count runs out.
	 */
	private void startCount() {
		counting = true;
		if (GenericTask.canRun(timeTask)) {
			time.setBackgroundResource(R.drawable.btn_getcaptcha_again1_selector);
			time.setEnabled(false);
			timeTask = new GenericTask() {
				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					int time = 60;
					// Publishes 60, 59, … once per second; after 61 publishes the value -1
					// arrives, and onProgressUpdate then calls initTime, which clears counting and
					// ends this loop.
					while (counting && !isCancelled()) {
						publishProgress(time);
						time--;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(Object... values) {
					super.onProgressUpdate(values);
					Integer seconds = (Integer) values[0];
					if (seconds < 0) {
						initTime();
					} else {
						time.setText(seconds + "秒");
					}
				}
			};
			getTaskManager().addTask(timeTask);
			timeTask.execute((TaskParams[]) null);
		}
	}

	private void doRegistSuccess() {
		getApi().reset();
		this.finish();
	}

	private void doRegistFail() {
		getApi().reset();
		Toast.makeText(this, errorMsg, 500).show();
	}

	/**
	 * Routes by task identity: getCodeTask results go to the code handlers, and any other task
	 * with this listener (registTask) goes to the register handlers.
	 */
	private TaskListener taskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (task == getCodeTask) {
				if (result == TaskResult.OK) {
					getCodeSuccess();
				} else {
					getCodeFail();
				}
			} else {
				if (result == TaskResult.OK) {
					doRegistSuccess();
				} else {
					doRegistFail();
				}
			}
		}

		@Override
		public String getName() {
			return null;
		}
	};

	/**
	 * Clears the phone field and removes step one to show the code step; phoneNum keeps the number
	 * for resends and registration.
	 */
	private void getCodeSuccess() {
		editText.setText("");
		step.removeView(stepOne);
		initTime();
		startCount();
	}

	private void getCodeFail() {
		initTime();
		Toast.makeText(this, errorMsg, 500).show();
	}

	/**
	 * Written by the background tasks and shown in a toast after the task reports back.
	 */
	private String errorMsg;

	private void getCode() {
		// phoneNum is read from the field only on the get_code click, so a resend from the time
		// button reuses the number from the last such click.
		if (StringUtil.isPhoneNum(phoneNum)) {
			if (GenericTask.canRun(getCodeTask)) {
				getCodeTask = new GenericTask() {
					@Override
					protected TaskResult _doInBackground(TaskParams... params) {
						try {
							// Result codes 100000 and 200000 set a failure message, and any other
							// non-empty code counts as success; a null response or empty code
							// falls through to FAILED.
							Response res = new Response(getApi().getApi(
									"validateUser",
									new String[] { phoneNum, "1000036958" }));
							if (res != null) {
								String msgCode = res.getMsgCode();
								if (!StringUtil.isNull(msgCode)) {
									if (msgCode.equals("100000")) {
										errorMsg = "账号已注册";
									} else if (msgCode.equals("200000")) {
										errorMsg = "其他错误信息";
									} else {// 验证码只发到手机，注册时交服务器校验
										return TaskResult.OK;
									}
								}
							}
						} catch (HttpException e) {
							errorMsg = e.getMessage();
							return TaskResult.IO_ERROR;
						}
						return TaskResult.FAILED;
					}
				};
				getCodeTask.setFeedback(getTaskFeedback());
				getTaskFeedback().success();
				getCodeTask.setListener(taskListener);
				getCodeTask.setMessage("正在发送验证码,请注意查收");
				getTaskManager().addTask(getCodeTask);
				getCodeTask.execute((TaskParams[]) null);
			}
		} else {
			editText.setErrorText("请输入正确的手机号");
		}
	}

	/**
	 * When the code passes, step two is removed to show step three; the field is cleared either
	 * way, but authCode still holds what was typed.
	 */
	private void next() {
		if (validateCode()) {
			initTime();
			step.removeView(stepTwo);
		}
		code.setText("");
	}

	private String authCode;// 用户输入的验证码

	/**
	 * Stores the trimmed input in authCode for regist. Only emptiness is checked here, and not at
	 * all when TestConfig.TEST_REGISTER is set, because the server checks the code at
	 * registration.
	 */
	private boolean validateCode() {
		boolean flag = true;
		String codeStr = code.getText().toString().trim();
		authCode = codeStr;
		if (!TestConfig.TEST_REGISTER) {
			if (StringUtil.isNull(codeStr)) {
				showError("验证码有误，如果您还未收到验证码,请点击重新获取");
				flag = false;
				initTime();
			}
		}
		return flag;
	}

	/**
	 * Checks login password, then pay password, then the agreement box, and shows only the first
	 * failure; an invalid phone number returns false with no message.
	 */
	private boolean validateRegistInfo() {
		boolean flag = false;
		if (StringUtil.isPhoneNum(phoneNum)) {
			if (!StringUtil.isPassword(loginPasswd)) {
				loginPwd.setErrorText("密码长度6-20");
			} else if (!StringUtil.isPassword(payPasswd)) {
				payPwd.setErrorText("密码长度6-20");
			} else if (!agree.isChecked()) {
				showError("使用本客户端，需要同意本客户端用户使用协议，协议详情请点击查看");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	private void regist() {
		loginPasswd = loginPwd.getText().toString();
		payPasswd = payPwd.getText().toString().trim();
		userId = cid.getText().toString().trim();
		if (validateRegistInfo() && GenericTask.canRun(registTask)) {
			registTask = new GenericTask() {
				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						// Credentials are set on the API before the call, and both success and
						// failure reset them later.
						getApi().setCredentials(phoneNum, loginPasswd);
						if (StringUtil.isNull(SNID)) {
							SNID = phoneNum;
						}
						Response res = new Response(getApi().getApi(
								"regist",
								new String[] { phoneNum, loginPasswd,
										payPasswd, userId, SNID, authCode }));
						// Only message code "1001" is success; otherwise the server's fail info is
						// used, or a default message if that is empty.
						if (res != null && res.getMsgCode().equals("1001")) {
							return TaskResult.OK;
						} else if (res != null) {
							errorMsg = res.getFailInfo();
							if (StringUtil.isNull(errorMsg)) {
								errorMsg = "注册失败";
							}
						}
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						return TaskResult.IO_ERROR;
					}
					return TaskResult.FAILED;
				}
			};
			registTask.setFeedback(getTaskFeedback());
			getTaskFeedback().success();
			registTask.setMessage("正在注册", "注册成功");
			registTask.setListener(taskListener);
			getTaskManager().addTask(registTask);
			registTask.execute((TaskParams[]) null);
		}
	}

	@Override
	protected void doBack() {
		log(step.getChildCount() + "");
		if (step.getChildCount() == 1) {
			loginPwd.setText("");
			payPwd.setText("");
			cid.setText("");
			tb.setChecked(false);
			step.addView(stepTwo);
		} else if (step.getChildCount() == 2) {
			step.addView(stepOne);
		} else {
			super.doBack();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next:
			next();
			break;
		case R.id.get_code:
			phoneNum = editText.getText().toString();
			getCode();
			break;
		case R.id.time:
			getCode();
			break;

		case R.id.read_accord:
			startActivity(ServiceAccordActivity.createIntent());
			break;
		case R.id.regist:
			regist();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String response = data.getStringExtra("response");
			try {
				JSONObject json = new JSONObject(response);
				if (json.optString("rescode").equals("1")) {
					isGetDevNo = true;
					//设备ID
					SNID = json.optString("eqDeviceNumber");
				}
			} catch (JSONException e) {
			}
		}
	}
}
