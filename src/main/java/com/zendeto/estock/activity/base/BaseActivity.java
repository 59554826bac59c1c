/*
 * Base for the screens in this package: it names the log tag after the concrete class and sends
 * both the back view and the hardware back key to one overridable doBack. It also owns a lazily
 * created task manager, task feedback and a shared task listener. Subclasses start GenericTasks
 * with getTaskListener(). When a task ends, the listener closes the loading dialog and calls
 * taskSuccess or taskFail, which subclasses override, and onPause cancels the manager's tasks.
 */
package com.zendeto.estock.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.core.Core;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskFeedback;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskManager;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;

/**
 * Activity的基类
 * 
 */
public class BaseActivity extends Activity {
	private String TAG = "";
	private ProgressDialog progressDlg; // 正在加载框
	/**
	 * Subclasses set this before a failing result; taskFail shows it as a toast, and nothing is
	 * shown when it is null or empty.
	 */
	protected String errorMsg;
	private TaskManager mTaskManager; // 任务管理者
	private TaskFeedback feedback; // 任务反馈

	private TaskListener taskListener = new TaskAdapter() {
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Closes any loading dialog first. Only TaskResult.OK counts as success; every other
			// result, such as FAILED or IO_ERROR, goes to taskFail.
			dismissLoadingDlg();

			if (result == TaskResult.OK) {
				taskSuccess(task);
			} else {
				taskFail(task);
			}
		}

		@Override
		public String getName() {
			return null;
		}
	};

	protected void taskSuccess(GenericTask task) {
		
	}

	protected void taskFail(GenericTask task) {
		showError(errorMsg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Simple class name, so log lines from a subclass carry that subclass's own name.
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout each subclass sets must contain a view with id back, because the lookup
		// result is used without a null check.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
	}
	protected void doBack(){
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tasks started through getTaskManager are asked to stop once the screen leaves the
		// foreground.
		getTaskManager().cancelAll();
		System.gc();
	}

	protected void log(String msg) {
		if (!StringUtil.isNull(msg))
			Log.i(TAG, msg);
	}

	public TaskManager getTaskManager() {
		if (mTaskManager == null)
			mTaskManager = new TaskManager();
		return mTaskManager;
	}

	protected TaskFeedback getTaskFeedback() {
		if (feedback == null) {
			feedback = TaskFeedback.getInstance(1, this);
		}
		return feedback;
	}

	protected TaskListener getTaskListener() {
		return taskListener;
	}
	
	protected String getUserNum() {
		return getApi().getUserName();
	}
	protected String getLoginPasswd() {
		return getApi().getPasswd();
	}
	protected User getLoginUser() {
		return EStockApplication.getLoginUser();
	}

	protected Core getApi() {
		return EStockApplication.getApi();
	}

	protected void showError(String msg) {
		if (!StringUtil.isNull(msg)) {
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Hardware back is consumed and sent to doBack, so overriding doBack changes both the
	 * on-screen back view and the back key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 显示loading加载框
	 */
	public void displayLoadingDlg(String sMsg) {
		// Closes the previous dialog first, so this activity shows at most one loading dialog at a
		// time.
		dismissLoadingDlg();
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(sMsg);
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(true);
		progressDlg.show();
	}


	public void displayLoadingDlg(int resId) {
		displayLoadingDlg(getString(resId));
	}

	public void dismissLoadingDlg() {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.cancel();
		}
	}
}
