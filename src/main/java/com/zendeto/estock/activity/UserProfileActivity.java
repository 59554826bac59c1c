/*
 * Shows the logged-in user's account number, ID and email, and lets the user change the email or
 * open the screen for changing the login or payment password. ok checks the email format and then
 * runs a background task that calls the "modifyEmail" API with the user number and the new
 * address. On success, taskSuccess copies the address into the logged-in user and saves the login
 * info. When either password screen returns RESULT_OK, this screen closes as well.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class UserProfileActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String ACTION = "com.zendeto.estock.activity.UserProfileActivity";

	private TextView account;
	private TextView userId;
	private TextView phone;
	private ClearEditText email;
	private Button modifyLoginPasswd;
	private Button modifyPayPasswd;
	private User user;
	private GenericTask modifyEmailTask;
	/**
	 * Set in ok and read both by the background task and by taskSuccess. The address stored
	 * locally is therefore the same one that was sent.
	 */
	private String emailStr;

	@Override
	protected void taskSuccess(GenericTask taskFinished) {
		super.taskSuccess(taskFinished);
		// The local copy is updated only after the server has accepted the change.
		getLoginUser().setEmail(emailStr);
		EStockApplication.saveLoginInfo(getLoginUser());
	}

	@Override
	protected void taskFail(GenericTask taskFinished) {
		super.taskFail(taskFinished);
	}

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		init();
	}

	private void init() {
		account = (TextView) findViewById(R.id.account);
		userId = (TextView) findViewById(R.id.cid);
		phone = (TextView) findViewById(R.id.phone);
		email = (ClearEditText) findViewById(R.id.email);
		modifyLoginPasswd = (Button) findViewById(R.id.modifyLoginPasswd);
		modifyPayPasswd = (Button) findViewById(R.id.modifyPayPasswd);
		findViewById(R.id.ok).setOnClickListener(this);
		modifyLoginPasswd.setOnClickListener(this);
		modifyPayPasswd.setOnClickListener(this);
		// If there is no logged-in user, the fields stay empty. The email task sends the number
		// the API is logged in with.
		user = getLoginUser();
		if (user != null) {
			account.setText(user.getUserNum());
			userId.setText(user.getUserId());
			email.setText(user.getEmail());
			account.requestFocus();
		}
	}

	/**
	 * Rejects addresses that fail StringUtil.isEmail and shows the error on the field. Otherwise
	 * it starts the update, unless canRun blocks a new task.
	 */
	private void ok() {
		emailStr = email.getText().toString();
		if(!StringUtil.isEmail(emailStr)){
			email.setErrorText("请输入正确的邮箱地址");
			return;
		}
		if (GenericTask.canRun(modifyEmailTask)) {
			modifyEmailTask = new GenericTask() {
				@Override
				protected TaskResult _doInBackground(TaskParams... arg0) {
					TaskResult result;
					try {
						Response res = new Response(getApi().getApi("modifyEmail",
								new String[] { getUserNum(), emailStr }));
						if(res!=null){
							String msgCode = res.getMsgCode();
							if(!StringUtil.isNull(msgCode)){
								// Only "1001" counts as success, and any other code stores the
								// server's fail info. A null or empty code fails without setting
								// errorMsg here.
								if(msgCode.equals("1001")){
									return TaskResult.OK;
								}else {
									errorMsg = res.getFailInfo();
								}
							}
						}
						result = TaskResult.FAILED;
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						result = TaskResult.IO_ERROR;
					}
					return result;
				}
			};
			getTaskManager().addTask(modifyEmailTask);
			modifyEmailTask.setListener(getTaskListener());
			// Three texts are shown: while running, on success, and on failure.
			modifyEmailTask.setMessage("正在设置邮箱", "设置成功","设置失败");
			modifyEmailTask.setFeedback(getTaskFeedback());
			modifyEmailTask.execute((TaskParams[]) null);
		}
	}

	/**
	 * The ordinal of the FROM value tells ModifyPasswdActivity which password to change. The
	 * button's view ID serves as the request code.
	 */
	private void modifyLoginPasswd() {
		startActivityForResult(ModifyPasswdActivity
				.createIntent(ModifyPasswdActivity.FROM.MODIFYLOGINPASSWD.ordinal()),
				R.id.modifyLoginPasswd);
	}

	private void modifyPayPasswd() {
		startActivityForResult(
				ModifyPasswdActivity.createIntent(ModifyPasswdActivity.FROM.MODIFYPAYPASSWD.ordinal()),
				R.id.modifyPayPasswd);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok:
			ok();
			break;
		case R.id.modifyPayPasswd:
			modifyPayPasswd();
			break;
		case R.id.modifyLoginPasswd:
			modifyLoginPasswd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from either password screen closes this one, whichever request code it came
		// with.
		if (resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
