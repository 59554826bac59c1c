/*
 * Collects free-text feedback and sends it with the user's number through the "feedback" API in a
 * background task when submit is tapped. validateStr trims the text into feedbackStr, which the
 * task reads, and stops empty input with an error. canRun keeps a second submission from starting
 * while one runs, and results go through the base activity's task handling.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.StringUtil;

/**
 * 意见反馈
 */
public class SomethingBackActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String ACTION = "com.zendeto.estock.activity.SomethingBackActivity";
	private EditText feedback;
	private String feedbackStr;
	private GenericTask feedbackTask;

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.something_back);
		init();
	}

	private void init() {
		feedback = (EditText) findViewById(R.id.feedback);
		findViewById(R.id.submmit).setOnClickListener(this);
	}

	// 验证是否为空
	private boolean validateStr() {
		// Trimmed so whitespace-only input counts as empty; it is kept in a field because the
		// background task reads it.
		feedbackStr = feedback.getText().toString().trim();
		if (StringUtil.isNull(feedbackStr)) {
			showError("请输入您宝贵的意见，帮助我们改进。十分感谢！");
			return false;
		}
		return true;
	}

	// 提交意见
	private void feedback() {
		// Validation runs first, so empty input shows its error even while a task is running.
		if (validateStr() && GenericTask.canRun(feedbackTask)) {

			feedbackTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					try {
						// Only message code "1001" is success. Any other reply gives FAILED with
						// the server's fail info in errorMsg.
						Response res = new Response(getApi().getApi(
								"feedback",
								new String[] { getUserNum(), feedbackStr })); // 提交意见
						if (res != null) {
							String msgCodeStr = res.getMsgCode();
							if (!StringUtil.isNull(msgCodeStr)
									&& msgCodeStr.equals("1001")) {
								return TaskResult.OK;
							} else {
								errorMsg = res.getFailInfo();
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

			getTaskManager().addTask(feedbackTask);
			feedbackTask.setListener(getTaskListener());
			// The feedback handler and these messages show progress and then the thank-you text on
			// success.
			feedbackTask.setFeedback(getTaskFeedback());
			feedbackTask.setMessage("正在处理意见...", "处理成功，感谢您的支持");
			feedbackTask.execute((TaskParams[]) null);
		}
	}

	/**
	 * 任务成功执行函数，子类继承
	 * 
	 * @param task
	 *            执行成功的任务
	 */
	@Override
	protected void taskSuccess(GenericTask task) {
		// Passes straight to the base class; this screen adds no handling of its own.
		super.taskSuccess(task);
	}

	/**
	 * 任务失败执行函数，子类继承
	 * 
	 * @param task
	 *            执行失败的任务
	 */
	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button registers this listener, so any click here submits.
		feedback();
	}
}
