/*
 * Shows the logged-in user's cached account balance, and on request fetches a fresh one from the
 * server in a background task. A successful fetch updates the on-screen text and the user's stored
 * balance, and saves the login info again. Card balance queries are handed to BootQdUtil and not
 * handled here. Starting the screen goes through createIntent, which resolves by action string.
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
import com.zendeto.estock.enity.Balance;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.BootQdUtil;
import com.zendeto.estock.utils.StringUtil;

public class BalanceInquiryActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Because createIntent builds an implicit intent from this action, the activity can only start
	 * if it is declared with a matching intent filter.
	 */
	private static final String ACTION = "com.zendeto.estock.activity.BalanceInquiryActivity";
	private TextView accountBalance;
	/**
	 * The background task writes this value and onPostExecute reads it, only after an OK result.
	 */
	private String accountBalanceStr;
	private GenericTask inquiryAccountTask;
	private String errorMsg;

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.balance_inquiry);

		init();
	}

	/**
	 * Until a refresh succeeds, the balance cached on the login user is shown. With no logged-in
	 * user, the text stays as the layout sets it.
	 */
	private void init() {
		findViewById(R.id.card_inquiry).setOnClickListener(this);
		findViewById(R.id.account_inquiry).setOnClickListener(this);
		accountBalance = (TextView) findViewById(R.id.account_balance);
		if (EStockApplication.getLoginUser() != null) {
			accountBalance.setText(EStockApplication.getLoginUser()
					.geteTaoKoMoney());
		}
	}

	private void inquiryAccountBalance() {
		if (GenericTask.canRun(inquiryAccountTask)) {
			inquiryAccountTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						// The request sends the user number and the password currently held by the
						// API client. The reply's message code "1001" is the only code treated as
						// success.
						Balance res = new Balance(getApi().getApi(
								"inquiryAccountBalance",
								new String[] { getUserNum(),
										getApi().getPasswd() }));
						if (res != null) {
							String msgCode = res.getMsgCode();
							if (!StringUtil.isNull(msgCode)) {
								if (msgCode.equals("1001")) {
									accountBalanceStr = res.geteTaoKoMoney();
									return TaskResult.OK;
								} else {
									errorMsg = res.getFailInfo();
								}
							}
						}
						return TaskResult.FAILED;
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
						return TaskResult.IO_ERROR;
					}
				}
			};

			getTaskManager().addTask(inquiryAccountTask);
			inquiryAccountTask.setListener(inquiryTaskListener);
			inquiryAccountTask.setFeedback(getTaskFeedback());
			inquiryAccountTask.setMessage("正在查询", "查询成功");
			// An empty params array is passed because the task needs nothing beyond the activity's
			// state.
			inquiryAccountTask.execute(new TaskParams[0]);
		}
	}

	private TaskListener inquiryTaskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			super.onPostExecute(task, result);
			if (result == TaskResult.OK) {
				// Updating the user object and then saving it keeps the cached balance shown by
				// init in step with the fresh value.
				accountBalance.setText(accountBalanceStr);
				EStockApplication.getLoginUser().seteTaoKoMoney(
						accountBalanceStr);
				EStockApplication
						.saveLoginInfo(EStockApplication.getLoginUser());
			} else {
				Toast.makeText(BalanceInquiryActivity.this, errorMsg, 500)
						.show();
			}
		}
	};

	private void inquiryCardBalance() {
		BootQdUtil.startActivityForQuery(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.card_inquiry:
			inquiryCardBalance();
			break;
		case R.id.account_inquiry:
			inquiryAccountBalance();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
