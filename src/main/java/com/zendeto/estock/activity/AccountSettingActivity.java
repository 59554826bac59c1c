/*
 * Lets the logged-in user change either the login password or the pay password, and log out. The
 * two forms are collapsible sections, and the buttons above them act like an accordion. A confirm
 * tap sets type, and modifyPasswd then calls the matching validator. The validator copies the
 * three inputs into shared fields. A background task sends those fields to the server, and
 * taskListener routes the result to modifySuccess or modifyFail. Only one change task runs at a
 * time, which GenericTask.canRun guards.
 */
package com.zendeto.estock.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class AccountSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The view fields below are filled by findView, so every other method may only use them after
	 * onCreate has called it.
	 */
	Button bModifyLogin;
	Button bModifyPay;
	LinearLayout layoutLogin;
	LinearLayout layoutPay;
	ClearEditText etLoginOldPsw;
	ClearEditText etLoginNewPsw;
	ClearEditText etLoginNewPsw2;
	ClearEditText etPayOldPsw;
	ClearEditText etPayNewPsw;
	ClearEditText etPayNewPsw2;
	ImageButton ibLoginConfirm;
	ImageButton ibPayConfirm;
	ImageButton ibSafeExit;

	/**
	 * Holds the last change task, so canRun can refuse a new one while it is still running.
	 */
	private GenericTask modifyPasswdTask;
	private User user;

	/**
	 * These are the arrow icons shown on the section buttons, pointing down for a closed section
	 * and up for an open one.
	 */
	private Drawable downTriangle;
	private Drawable upTriangle;

	/**
	 * Decides which form's fields are read and which server method is called.
	 */
	private TYPE type = TYPE.LOGIN;
	/**
	 * These three are written by the active validator and then read by the background task.
	 * modifySuccess also reads newPasswdStr. Changing them mid-task would send or store different
	 * values.
	 */
	private String oldPasswdStr;
	private String newPasswdStr;
	private String confirmPasswdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);

		// findView runs first because bindView attaches listeners to the views it looks up.
		findView();
		init();
		bindView();
	}

	private void init() {
		user = EStockApplication.getLoginUser();

		Resources r = getResources();
		downTriangle = r.getDrawable(R.drawable.button_arrow_bottom);
		// The bounds must be set here, because setCompoundDrawables draws a drawable only at the
		// bounds it already has.
		downTriangle.setBounds(0, 0, downTriangle.getMinimumWidth(),
				downTriangle.getMinimumHeight());
		upTriangle = r.getDrawable(R.drawable.button_arrow_bottom2);
		upTriangle.setBounds(0, 0, upTriangle.getMinimumWidth(),
				upTriangle.getMinimumHeight());
	}

	private void findView() {
		bModifyLogin = (Button) findViewById(R.id.b_modify_login);
		bModifyPay = (Button) findViewById(R.id.b_modify_pay);
		layoutLogin = (LinearLayout) findViewById(R.id.layout_modify_login_content);
		layoutPay = (LinearLayout) findViewById(R.id.layout_modify_pay_content);
		etLoginOldPsw = (ClearEditText) findViewById(R.id.et_login_old_psw);
		etLoginNewPsw = (ClearEditText) findViewById(R.id.et_login_new_psw);
		etLoginNewPsw2 = (ClearEditText) findViewById(R.id.et_login_new_psw2);
		etPayOldPsw = (ClearEditText) findViewById(R.id.et_pay_old_psw);
		etPayNewPsw = (ClearEditText) findViewById(R.id.et_pay_new_psw);
		etPayNewPsw2 = (ClearEditText) findViewById(R.id.et_pay_new_psw2);
		ibLoginConfirm = (ImageButton) findViewById(R.id.ib_login_confirm);
		ibPayConfirm = (ImageButton) findViewById(R.id.ib_pay_confirm);
		ibSafeExit = (ImageButton) findViewById(R.id.ib_safe_exit);
	}

	private void bindView() {
		bModifyLogin.setOnClickListener(this);
		bModifyPay.setOnClickListener(this);
		ibLoginConfirm.setOnClickListener(this);
		ibPayConfirm.setOnClickListener(this);
		ibSafeExit.setOnClickListener(this);
	}

	/**
	 * Each check runs in order and the first failing one marks only its own field, so one tap
	 * shows at most one error. For example, old "abc123" and new "abc123", with both accepted by
	 * isPassword, fail at the equality check, and the error lands on the new-password field. The
	 * confirm field is emptied when it fails, so the user must type it again.
	 */
	private boolean validateLoginPasswd() {
		boolean valid = false;
		oldPasswdStr = etLoginOldPsw.getText().toString().trim();
		newPasswdStr = etLoginNewPsw.getText().toString().trim();
		confirmPasswdStr = etLoginNewPsw2.getText().toString().trim();

		String errorStr = getResources().getString(R.string.error_passwd);
		if (!StringUtil.isPassword(oldPasswdStr)) {
			etLoginOldPsw.setErrorText(errorStr);
		} else if (!StringUtil.isPassword(newPasswdStr)) {
			etLoginNewPsw.setErrorText(errorStr);
		} else if (oldPasswdStr.equals(newPasswdStr)) {
			etLoginNewPsw.setErrorText("新密码不能与旧密码相同");
		} else if (!StringUtil.isPassword(confirmPasswdStr)
				|| !newPasswdStr.equals(confirmPasswdStr)) {
			etLoginNewPsw2.setText("");
			etLoginNewPsw2.setErrorText("两次密码必须一致才可修改");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * This applies the same checks as validateLoginPasswd to the pay form's fields. Only the
	 * length message differs, as it is a literal rather than a resource string.
	 */
	private boolean validatePayPasswd() {
		boolean valid = false;
		oldPasswdStr = etPayOldPsw.getText().toString().trim();
		newPasswdStr = etPayNewPsw.getText().toString().trim();
		confirmPasswdStr = etPayNewPsw2.getText().toString().trim();

		String errorStr = "密码长度6-8";
		if (!StringUtil.isPassword(oldPasswdStr)) {
			etPayOldPsw.setErrorText(errorStr);
		} else if (!StringUtil.isPassword(newPasswdStr)) {
			etPayNewPsw.setErrorText(errorStr);
		} else if (oldPasswdStr.equals(newPasswdStr)) {
			etPayNewPsw.setErrorText("新密码不能与旧密码相同");
		} else if (!StringUtil.isPassword(confirmPasswdStr)
				|| !newPasswdStr.equals(confirmPasswdStr)) {
			etPayNewPsw2.setText("");
			etPayNewPsw2.setErrorText("两次密码必须一致才可修改");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Nothing happens unless the chosen form validates and no earlier task is still running.
	 */
	private void modifyPasswd() {
		boolean validateResult = false;
		if (type == TYPE.LOGIN) {
			validateResult = validateLoginPasswd();
		} else {
			validateResult = validatePayPasswd();
		}
		if (validateResult) {
			if (GenericTask.canRun(modifyPasswdTask)) {
				// Both server methods get the same argument order: user number, old password, new
				// password.
				modifyPasswdTask = new GenericTask() {

					@Override
					protected TaskResult _doInBackground(TaskParams... params) {
						errorMsg = null;
						try {
							Response res;
							if (type == TYPE.LOGIN) {
								res = new Response(
										getApi().getApi(
												"modifyLoginPassword",
												new String[] {
														user.getUserNum(),
														oldPasswdStr,
														newPasswdStr }));
							} else {
								res = new Response(getApi().getApi(
										"modifyPayPassword",
										new String[] { user.getUserNum(),
												oldPasswdStr, newPasswdStr }));
							}

							// Only message code "1001" counts as success. Any other code takes the
							// server's fail info as errorMsg. A missing code falls through to
							// FAILED with errorMsg cleared, so no earlier failure's text shows.
							if (res != null) {
								String msgCode = res.getMsgCode();
								if (!StringUtil.isNull(msgCode)) {
									if (msgCode.equals("1001")) {
										return TaskResult.OK;
									} else {
										errorMsg = res.getFailInfo();
									}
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

				// The task is registered with the task manager before it starts. It gets its
				// progress and success texts, feedback and listener before execute, because these
				// calls come before execute in the code.
				getTaskManager().addTask(modifyPasswdTask);
				String messsageStr = "";
				if (type == TYPE.LOGIN) {
					messsageStr = "登录";
				} else {
					messsageStr = "支付";
				}
				modifyPasswdTask.setMessage("正在修改" + messsageStr + "密码...",
						"修改" + messsageStr + "密码成功");
				modifyPasswdTask.setFeedback(getTaskFeedback());
				modifyPasswdTask.setListener(taskListener);
				// The params are null because the task reads everything from the activity's
				// fields.
				modifyPasswdTask.execute((TaskParams[]) null);

			}
		}
	}

	/**
	 * Any result other than OK, including IO_ERROR from a network exception, goes to modifyFail.
	 */
	private TaskListener taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			if (result == TaskResult.OK) {
				modifySuccess();
			} else {
				modifyFail();
			}
		}
	};

	/**
	 * After a login-password change, the API client's credentials are set to the user number and
	 * the new password, so later requests use the changed password. A pay-password change leaves
	 * them alone. Either way, the caller gets RESULT_OK and the screen closes.
	 */
	private void modifySuccess() {
		if (type == TYPE.LOGIN) {
			getApi().setCredentials(getUserNum(), newPasswdStr);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * With no error text, for example when the reply had no message code, the failure passes
	 * silently.
	 */
	private void modifyFail() {
		if (!StringUtil.isNull(errorMsg)) {
			Toast.makeText(this, errorMsg, 500).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_modify_login:
			// Opening one section always closes the other and swaps both arrows. Tapping an open
			// section's button only closes it and resets its own arrow.
			if (View.GONE == layoutLogin.getVisibility()) {
				layoutLogin.setVisibility(View.VISIBLE);
				layoutPay.setVisibility(View.GONE);
				bModifyLogin.setCompoundDrawables(null, null, upTriangle, null);
				bModifyPay.setCompoundDrawables(null, null, downTriangle, null);
			} else {
				layoutLogin.setVisibility(View.GONE);
				bModifyLogin.setCompoundDrawables(null, null, downTriangle,
						null);
			}
			break;
		case R.id.b_modify_pay:
			if (View.GONE == layoutPay.getVisibility()) {
				layoutPay.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
				bModifyLogin.setCompoundDrawables(null, null, downTriangle,
						null);
				bModifyPay.setCompoundDrawables(null, null, upTriangle, null);
			} else {
				layoutPay.setVisibility(View.GONE);
				bModifyPay.setCompoundDrawables(null, null, downTriangle, null);
			}
			break;
		case R.id.ib_login_confirm:
			// type must be set before modifyPasswd, which picks the fields and the API method from
			// it. While a change is still running, type and the fields it reads stay as they are.
			if (!GenericTask.canRun(modifyPasswdTask))
				break;
			type = TYPE.LOGIN;
			modifyPasswd();
			break;
		case R.id.ib_pay_confirm:
			if (!GenericTask.canRun(modifyPasswdTask))
				break;
			type = TYPE.PAY;
			modifyPasswd();
			break;
		// Logs out of the application before closing this screen.
		case R.id.ib_safe_exit:
			EStockApplication.logout();
			finish();
			break;
		}
	}

	/**
	 * These values name the two password kinds this screen can change.
	 */
	enum TYPE {
		LOGIN, PAY
	}
}
