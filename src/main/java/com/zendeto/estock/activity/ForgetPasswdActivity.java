/*
 * Runs a password reset on the registration layout. The user enters a phone number and requests an
 * SMS code, then types the code, then types a new password twice and submits it together with the
 * number and code. Each server request runs as a GenericTask registered with the task manager,
 * writes errorMsg when it fails, and reports to the shared taskListener. A separate 60-second
 * countdown task controls when the resend button can be used, and the counting flag stops it. The
 * screen changes made by getCodeSuccess and next() are undone one at a time by doBack.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.enity.ValidateCode;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

/**
 * 重设密码界面
 */
public class ForgetPasswdActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACTION = "com.zendeto.estock.activity.ForgetPasswdActivity";
	private FrameLayout step;
	private LinearLayout stepOne;
	private LinearLayout stepTwo;
	private LinearLayout stepThree;

	private ClearEditText editText;

	private Button getCode;

	/**
	 * False while the code-entry screen is shown, and true once next() has turned the code field
	 * into the first new-password field. It decides whether next() checks the code or submits the
	 * reset, and which state doBack restores.
	 */
	private boolean nexted = false;
	private ClearEditText code;
	private Button next;
	private ClearEditText newTwo;
	private Button resetPasswder;
	private String passwd;
	private String twoPasswd;

	private GenericTask getCodeTask;
	private GenericTask resetPasswdTask;
	private String phoneNum;
	private String authCode;// 用户输入的验证码
	private String errorMsg;
	private Button time;
	private View tvForgetTip;
	private GenericTask timeTask;

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	/**
	 * The countdown thread reads this as its loop condition: initTime clears it to end the loop
	 * and startCount sets it again.
	 */
	private boolean counting = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}

	/**
	 * Finds every view in the shared register layout, puts the password-reset title background in
	 * place, makes the phone field a phone-number input, and sends clicks from get_code, next,
	 * time and regist to onClick.
	 */
	private void init() {
		// 重置密码的界面上没有温馨提示所以要去掉
		findViewById(R.id.tv_step_one_tip).setVisibility(View.GONE);
		findViewById(R.id.title).setBackgroundResource(R.drawable.top_title_wjmm);
		step = (FrameLayout) findViewById(R.id.register_step);
		stepOne = (LinearLayout) findViewById(R.id.register_step_one);
		stepTwo = (LinearLayout) findViewById(R.id.register_step_two);
		stepThree = (LinearLayout) findViewById(R.id.register_step_three);
		tvForgetTip = findViewById(R.id.forgetPasswd_tip);
		getCode = (Button) findViewById(R.id.get_code);
		getCode.setOnClickListener(this);
		editText = (ClearEditText) findViewById(R.id.editText);
		editText.setHint("请输入注册手机号");
		editText.setInputType(InputType.TYPE_CLASS_PHONE);

		time = (Button) findViewById(R.id.time);

		code = (ClearEditText) findViewById(R.id.code);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);

		time.setOnClickListener(this);
		resetPasswder = (Button) findViewById(R.id.regist);
		resetPasswder.setOnClickListener(this);

	}

	// 停止定时并恢复重新获取验证码按钮
	private void initTime() {
		counting = false;
		time.setText("");
		time.setBackgroundResource(R.drawable.btn_getcaptcha_again_selector);
		time.setEnabled(true);

	}

	private void startCount() {// 开启定时器 每隔一秒 更新状态
		counting = true;

		// A new countdown is built only when canRun allows it, so calling startCount again does
		// not start a second loop while one is still running.
		if (GenericTask.canRun(timeTask)) {
			timeTask = new GenericTask() {

				@Override
				protected void onPreExecute() {
					time.setBackgroundResource(R.drawable.btn_getcaptcha_again1_selector);
					time.setEnabled(false);
				}

				protected TaskResult _doInBackground(TaskParams... params) {

					// Publishes 60, 59, and so on once a second until counting is cleared or the
					// task is cancelled. After 61 ticks the value -1 reaches onProgressUpdate,
					// which calls initTime, and the loop ends after its current sleep.
					int time = 60;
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

				protected void onProgressUpdate(Object... values) {
					super.onProgressUpdate(values);
					Integer seconds = (Integer) values[0];
					// Any negative value means the countdown is over, so the resend button is
					// restored. Any other value keeps the button disabled and shows the seconds
					// left, for example "59秒".
					if (seconds < 0) {
						initTime();
					} else {
						time.setEnabled(false);
						time.setText(seconds + "秒");

					}

				};

			};

			getTaskManager().addTask(timeTask);
			timeTask.execute((TaskParams[]) null);
		}

	}

	private void doResetPasswdSuccess() {
		finish();

	}

	private void doResetPasswdFail() {
		Toast.makeText(this, errorMsg, 500).show();
	}

	/**
	 * Clears the phone field and removes step one from the frame, which shows the code-entry step.
	 * initTime resets the resend button before startCount disables it again for the countdown.
	 */
	private void getCodeSuccess() {
		editText.setText("");
		step.removeView(stepOne);
		initTime();
		startCount();

	}

	/**
	 * Re-enables the resend button so the user can ask again, then shows the message that the
	 * background task stored.
	 */
	private void getCodeFail() {
		initTime();
		Toast.makeText(this, errorMsg, 500).show();

	}

	private void getCode() {
		// phoneNum is read from the phone field only by the get_code click. The time (resend)
		// button reuses the number kept from that earlier click.
		if (StringUtil.isPhoneNum(phoneNum)) {// 是否是正确的手机号
			if (GenericTask.canRun(getCodeTask)) {
				getCodeTask = new GenericTask() {
					protected TaskResult _doInBackground(TaskParams... params) {
						ValidateCode res;
						try {
							// "1001" returns OK. "1002" stores the server's failure text and falls
							// through to FAILED. Any other code also returns FAILED and leaves
							// errorMsg as it was. An HttpException returns IO_ERROR with the
							// exception's message. The code itself is never returned to the
							// client.
							res = new ValidateCode(getApi().getApi("lookPasswd", new String[] { phoneNum }));
							if (res != null) {
								String msgCode = res.getMsgCode();
								if (!StringUtil.isNull(msgCode)) {// 返回的状态不为空
									if (msgCode.equals("1001")) {// 验证码只发到手机，重设时交服务器校验
										return TaskResult.OK;
									} else if (msgCode.equals("1002")) {// 返回的处理失败信息
										errorMsg = res.getFailInfo();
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
	 * Works in two phases. First it checks the code field and switches the screen to password
	 * entry. Once nexted is set, it submits the reset.
	 */
	private void next() {// 下一步
		if (!nexted) {
			if (validateCode()) {// 验证验证码
				// Stops the countdown, because the resend button is hidden during password entry.
				initTime();
				((TextView) findViewById(R.id.tip)).setText("新登录密码");
				findViewById(R.id.new_two_title).setVisibility(View.VISIBLE);
				newTwo = (ClearEditText) findViewById(R.id.new_two);
				newTwo.setVisibility(View.VISIBLE);
				newTwo.setPasswd(true);

				// The code field is emptied and reused as the first new-password box, so the code
				// it held must already have been copied into authCode by validateCode.
				code.setText("");
				code.setHint("6-20位的数字和英文字母");
				newTwo.setHint("6-20位的数字和英文字母");
				code.setPasswd(true);
				next.setText("");
				next.setBackgroundResource(R.drawable.selector_btn_xgmm);
				tvForgetTip.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				nexted = !nexted;
			}
		} else {
			resetPasswd();
		}

	}

	/**
	 * Only checks that the trimmed input is not empty, then stores it in authCode for the reset
	 * request.
	 */
	private boolean validateCode() {
		boolean result = false;
		String codeStr = code.getText().toString().trim();
		if (StringUtil.isNull(codeStr)) {
			code.setErrorText("验证码错误");
		} else {
			authCode = codeStr;
			result = true;
		}
		return result;
	}

	/**
	 * 验证重设密码参数是否符合规范
	 * 
	 * @return boolean
	 */
	private boolean validateResetPasswdInfo() {
		// Returns false with no message if phoneNum is not a phone number. Otherwise the first
		// password must be non-empty and the second must match it exactly; on a mismatch the
		// second field is cleared. The passwords are not trimmed, and passwd is kept for the
		// background task.
		boolean result = false;
		if (StringUtil.isPhoneNum(phoneNum)) {
			passwd = code.getText().toString();
			if (StringUtil.isNull(passwd)) {
				code.setErrorText("新密码（6-20位）");
			} else {
				twoPasswd = newTwo.getText().toString();
				if (StringUtil.isNull(twoPasswd) || !passwd.equals(twoPasswd)) {
					newTwo.setErrorText("两次密码输入不一致");
					newTwo.setText("");
				} else {// 密码和第二次输入一致
					result = true;
				}
			}
		}
		return result;
	}

	private void resetPasswd() {
		if (validateResetPasswdInfo()) {// 验证重设密码密码参数是否合法
			if (GenericTask.canRun(resetPasswdTask)) {
				resetPasswdTask = new GenericTask() {
					protected TaskResult _doInBackground(TaskParams... params) {
						try {
							// Sends the phone number, the new password and the code, in that
							// order.
							Response res = new Response(getApi().getApi("resetPasswd", new String[] { phoneNum, passwd, authCode }));
							// Only "1001" counts as success. Any other code fails with the
							// server's failure text, or with a fixed message when that text is
							// empty.
							if (res != null && res.getMsgCode().equals("1001")) {
								return TaskResult.OK;
							} else if (res != null) {
								errorMsg = res.getFailInfo();
								if (StringUtil.isNull(errorMsg)) {
									errorMsg = "修改密码失败失败";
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
				resetPasswdTask.setFeedback(getTaskFeedback());
				getTaskFeedback().success();
				resetPasswdTask.setMessage("正在修改密码", "修改成功");
				resetPasswdTask.setListener(taskListener);
				getTaskManager().addTask(resetPasswdTask);
				resetPasswdTask.execute((TaskParams[]) null);
			}
		}

	}

	private TaskListener taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Any task other than getCodeTask is handled as the reset request.
			if (task == getCodeTask) {
				if (result == TaskResult.OK) {
					getCodeSuccess();
				} else {
					getCodeFail();
				}
			} else {
				if (result == TaskResult.OK) {
					doResetPasswdSuccess();
				} else {
					doResetPasswdFail();
				}
			}
		}
	};

	@Override
	protected void doBack() {
		// The frame's child count shows how far the flow has gone. With one child, stepTwo is
		// added back. With two children and nexted set, the password phase goes back to code
		// entry. With two children and nexted clear, stepOne is added back. Any other count uses
		// the default back handling.
		if (step.getChildCount() == 1) {
			step.addView(stepTwo);
		} else if (step.getChildCount() == 2) {
			if (nexted) {
				initTime();
				((TextView) findViewById(R.id.tip)).setText("请输入短信验证码");
				code.setHint("");
				code.setPasswd(false);
				// The code field was switched to password mode by next(), so plain text input is
				// restored here for typing the SMS code.
				code.setInputType(InputType.TYPE_CLASS_TEXT);
				findViewById(R.id.new_two_title).setVisibility(View.GONE);
				newTwo.setVisibility(View.GONE);
				next.setText("");
				next.setBackgroundResource(R.drawable.btn_inputcaptcha_selector);
				tvForgetTip.setVisibility(View.VISIBLE);
				nexted = !nexted;
				time.setVisibility(View.VISIBLE);
			} else {

				step.addView(stepOne);
			}

		} else {
			super.doBack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

		case R.id.regist:
			resetPasswd();
			break;

		default:
			break;
		}
	}

}
