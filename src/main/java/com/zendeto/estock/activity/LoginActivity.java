/*
 * Logs a user in with a phone number and password. The input is checked locally and then sent on a
 * background GenericTask. On success the returned User is stored in EStockApplication, and also
 * saved if remember is checked, and the screen closes. On failure the Api is reset and errorMsg is
 * shown. The screen also opens registration or the forgot-password screen.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.TestConfig;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACTION = "com.zendeto.estock.activity.LoginActivity";
	private ClearEditText account;
	private ClearEditText passwd;
	private CheckBox remember;
	private TextView forget;// 忘记密码
	private GenericTask loginTask;
	private String accountStr;// 账号
	private String passwdStr;// 密码
	private String errorMsg;// 错误信息
	private User user;// 用户信息

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
	}

	private void init() {
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		account = (ClearEditText) findViewById(R.id.account);
		passwd = (ClearEditText) findViewById(R.id.passwd);
		forget = (TextView) findViewById(R.id.forget);
		EStockApplication.addUnderLineForTextView(forget);// 添加下划线
		forget.setOnClickListener(this);
		remember = (CheckBox) findViewById(R.id.remember);
		// When a user logged in before, their number is filled in, remember is ticked and focus
		// moves to the password field.
		if (EStockApplication.getLoginUser() != null) {
			account.setText(EStockApplication.getLoginUser().getUserNum());
			remember.setChecked(true);
			passwd.requestFocus();
		} else {// 以前没有人登录
			remember.setChecked(false);
		}
		// 测试用账号密码
		if (TestConfig.TEST_LOGIN) {
			account.setText(TestConfig.TEST_ACCOUNT);
			passwd.setText(TestConfig.TEST_PASSWORD);
		}

	}

	/**
	 * Checks the phone number first and then the password, so only the first invalid field gets an
	 * error. A new task starts only when canRun allows it.
	 */
	private void doLogin() {
		accountStr = account.getText().toString();
		passwdStr = passwd.getText().toString();
		if (!StringUtil.isPhoneNum(accountStr)) {
			account.setErrorText("请输入正确的手机号");
		} else if (!StringUtil.isPassword(passwdStr)) {
			passwd.setErrorText("密码长度6-20");
		} else {
			if (GenericTask.canRun(loginTask)) {
				accountStr = account.getText().toString();
				passwdStr = passwd.getText().toString();
				loginTask = new GenericTask() {
					@Override
					protected TaskResult _doInBackground(TaskParams... params) {
						try {
							// Credentials are set on the Api before the login call and set again
							// on success. After any non-OK result doFail calls reset on the Api.
							getApi().setCredentials(accountStr, passwdStr);
							user = new User(getApi().getApi("login", new String[] { accountStr, passwdStr }));
							String msgCode = user.getMsgCode();
							// "1001" returns OK. Any other code stores the server's failure text
							// and returns FAILED. An HttpException returns AUTH_ERROR with the
							// exception's message.
							if (user != null && !StringUtil.isNull(msgCode) && msgCode.equals("1001")) {
								// 记下当前用户密码
								getApi().setCredentials(accountStr, passwdStr);
								return TaskResult.OK;
							} else {
								errorMsg = user.getFailInfo();
							}
						} catch (HttpException e) {
							e.printStackTrace();
							errorMsg = e.getMessage();
							return TaskResult.AUTH_ERROR;
						}

						return TaskResult.FAILED;
					}
				};
				getTaskManager().addTask(loginTask);
				loginTask.setListener(loginTaskListener);
				loginTask.setFeedback(getTaskFeedback());
				loginTask.setMessage("正在登录", "登录成功");
				TaskParams params = new TaskParams();
				params.put("account", accountStr);
				params.put("passwd", passwdStr);
				loginTask.execute(new TaskParams[] {});
			}
		}
	}

	/**
	 * 处理登陆成功
	 */
	private void doSuccess() {
		// The user is saved only when remember is checked. The user and accountStr, the number
		// that passed validation, are always set in EStockApplication before the screen closes.
		if (remember.isChecked()) {
			EStockApplication.saveLoginInfo(user);
		}
		EStockApplication.setUser(user);
		EStockApplication.userPhoneNum = accountStr;
		finish();

	}

	/**
	 * 处理登陆失败
	 */
	private void doFail() {
		getApi().reset();// 重置Api
		Toast.makeText(this, errorMsg, 500).show();
	}

	/**
	 * Every result other than OK, including AUTH_ERROR, goes to doFail.
	 */
	private TaskListener loginTaskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "LoginTask";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			if (result == TaskResult.OK) {
				doSuccess();
			} else {
				doFail();
			}
		}

	};

	/**
	 * 进入注册界面
	 */
	private void doRegister() {
		// Going to registration closes this screen. Forgot-password leaves it open, so when the
		// reset screen finishes after a successful reset the user returns here.
		startActivity(RegisterActivity.createIntent());
		finish();
	}

	private void forgetPasswd() {// 进入忘记密码界面
		startActivity(ForgetPasswdActivity.createIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget:
			forgetPasswd();
			break;
		case R.id.register:
			doRegister();
			break;
		case R.id.login:
			doLogin();
			break;

		default:
			break;
		}
	}

}
