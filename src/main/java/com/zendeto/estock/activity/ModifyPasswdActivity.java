/*
 * Lets a logged-in user change either the login password or the pay password, chosen by the "from"
 * intent extra. init picks the mode and sets the field hints and length limits. A tap on ok runs
 * validatePasswd, which stores the trimmed inputs in fields; modifyPasswd then starts a background
 * task that sends them to the matching API call. taskListener then either finishes with RESULT_OK
 * or shows errorMsg, the message the task leaves behind.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

public class ModifyPasswdActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String ACTION =  "com.zendeto.estock.activity.ModifyPasswdActivity";
	private User user;
	/**
	 * extra "from": 0 修改登录密码, 其他 修改支付密码
	 */
	private FROM from;
	private ClearEditText oldPasswd, newPasswd, confirmPasswd;
	private TextView action;
	private String errorMsg;
	private String oldPasswdStr, newPasswdStr, confirmPasswdStr;
	
	public static Intent createIntent(int from) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("from", from);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_passswd);
		init();
	}
	
	private void init() {
		user = EStockApplication.getLoginUser();
		// Any value other than 0 selects pay password mode, so createIntent(1) and
		// createIntent(-1) behave alike; a missing extra defaults to 0, the login mode.
		from = getIntent().getIntExtra("from", 0) == 0 ? FROM.MODIFYLOGINPASSWD : FROM.MODIFYPAYPASSWD;
		action = (TextView) findViewById(R.id.action);
		oldPasswd = (ClearEditText) findViewById(R.id.old_passwd);
		newPasswd = (ClearEditText) findViewById(R.id.new_passwd);
		confirmPasswd = (ClearEditText) findViewById(R.id.confirm_passwd);
		// Login passwords accept up to 20 characters and pay passwords up to 8; the hints give the
		// matching lower bound of 6.
		if (from == FROM.MODIFYLOGINPASSWD) {
			action.setText("修改登录密码");
			oldPasswd.setHint("旧密码(6-20位)");
			newPasswd.setHint("新密码(6-20位)");
			confirmPasswd.setHint("确认新密码(6-20位)");
			oldPasswd.setMaxLenght(20);
			newPasswd.setMaxLenght(20);
			confirmPasswd.setMaxLenght(20);
		}
		else { 
			action.setText("修改支付密码");
			oldPasswd.setHint("旧密码(6-8位)");
			newPasswd.setHint("新密码(6-8位)");
			confirmPasswd.setHint("确认新密码(6-8位)");
			oldPasswd.setMaxLenght(8);
			newPasswd.setMaxLenght(8);
			confirmPasswd.setMaxLenght(8);
		}
		findViewById(R.id.ok).setOnClickListener(this);
	}

	/**
	 * 验证密码
	 */
	private boolean validatePasswd() {
		// Checks run in order and stop at the first failure, marking only that field; for example
		// old "abc123" and new "abc123" pass the format checks but fail the equality test.
		boolean validate = false;
		oldPasswdStr = oldPasswd.getText().toString().trim();
		newPasswdStr = newPasswd.getText().toString().trim();
		confirmPasswdStr = confirmPasswd.getText().toString().trim();
		String errorStr;
		if (from == FROM.MODIFYLOGINPASSWD) errorStr = getResources().getString(R.string.error_passwd);
		else errorStr = "密码长度6-8";

		if (!StringUtil.isPassword(oldPasswdStr)) oldPasswd.setErrorText(errorStr);
		else if (!StringUtil.isPassword(newPasswdStr)) newPasswd.setErrorText(errorStr);
		else if (oldPasswdStr.equals(newPasswdStr)) newPasswd.setErrorText("新密码不能与旧密码相同");
		else if (!StringUtil.isPassword(confirmPasswdStr)
				|| !newPasswdStr.equals(confirmPasswdStr)) {
			confirmPasswd.setText("");
			confirmPasswd.setErrorText("两次密码必须一致才可修改");
		} else
			validate = true;
		return validate;
	}

	/**
	 * 修改密码
	 */
	private GenericTask modifyPasswdTask;
	
	private void modifyPasswd() {
		if (!validatePasswd())  return;
		// No new request starts unless GenericTask.canRun allows it for the task from the previous
		// tap.
		if (!GenericTask.canRun(modifyPasswdTask)) return;
		modifyPasswdTask = new GenericTask() {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				// Cleared first so a message from an earlier run cannot show after this one.
				errorMsg = null;
				try {
					Response res;
					// Both calls send the user number, old password and new password; only the API
					// name differs by mode.
					if (from == FROM.MODIFYLOGINPASSWD) 
					 res = new Response(
							getApi().getApi("modifyLoginPassword",
									new String[] { user.getUserNum(), oldPasswdStr, newPasswdStr }));
					else 
						res = new Response(
								getApi().getApi("modifyPayPassword",
										new String[] { user.getUserNum(), oldPasswdStr, newPasswdStr }));
					// Only message code "1001" counts as success. An empty code returns FAILED
					// with errorMsg cleared, so no earlier failure's text shows.
					if (res != null) {
						String code = res.getMsgCode();
						if (!StringUtil.isNull(code)) {
							if (code.equals("1001")) {
								return TaskResult.OK;
							}
							else errorMsg = res.getFailInfo();
						}
					}
					return TaskResult.FAILED;
				} catch (HttpException e) {
					e.printStackTrace();
					// A network failure yields IO_ERROR, with the exception text as the message
					// modifyFail shows.
					errorMsg = e.getMessage();
					return TaskResult.IO_ERROR;
				}
			}
		};
		getTaskManager().addTask(modifyPasswdTask);
		// FROM.toString supplies the mode word, giving for example "正在修改登录密码..." in login mode.
		modifyPasswdTask.setMessage("正在修改"+from.toString()+"密码...", "修改"+from.toString()+"密码成功");
		modifyPasswdTask.setFeedback(getTaskFeedback());
		modifyPasswdTask.setListener(taskListener);
		modifyPasswdTask.execute((TaskParams[]) null);
	}

	private TaskListener taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// Every result other than OK, including FAILED and IO_ERROR, goes to modifyFail.
			if (result == TaskResult.OK) {
				modifySuccess();
			} else {
				modifyFail();
			}
		}
	};
	
	private void modifySuccess() {
		// Only a login password change passes the new password to setCredentials; a pay password
		// change leaves the credentials as they were.
		if (from == FROM.MODIFYLOGINPASSWD) 
			getApi().setCredentials(getUserNum(), newPasswdStr);
		setResult(RESULT_OK);
		finish();
	}
	
	private void modifyFail() {
		// With no message, as when the response code is empty, a failure shows nothing.
		if (!StringUtil.isNull(errorMsg))
			Toast.makeText(this, errorMsg, 500).show();
	}

	@Override
	public void onClick(View v) {
		// Only the ok button registers this listener, so any click here submits the form.
		modifyPasswd();
	}
	
	enum FROM {
		MODIFYLOGINPASSWD, MODIFYPAYPASSWD;
		
		@Override
		public String toString() {
			return this == MODIFYLOGINPASSWD ? "登录" : "支付";
		}
	}

}
