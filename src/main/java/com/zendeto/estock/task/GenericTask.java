/*
 * Subclasses put their work in _doInBackground. Each AsyncTask callback tells the feedback first
 * and the listener second, and passes the stored messages to the feedback. canRun tells a caller
 * whether the task it holds may be replaced by a new one.
 */
package com.zendeto.estock.task;

import android.os.AsyncTask;

/**
 * 异步任务基类：把执行过程报告给监听者(TaskListener)和界面反馈(TaskFeedback)，二者都可以没有
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {
	private TaskListener mListener;
	private TaskFeedback mFeedback;
	private String startMsg;
	private String successMsg;
	private String failMsg;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	/**
	 * 没有任务，或任务已结束、已取消时可以开始新任务
	 */
	public static boolean canRun(GenericTask task) {
		// A PENDING task passes too, because only RUNNING blocks; a RUNNING task that was
		// cancelled also passes.
		return task == null || task.getStatus() != Status.RUNNING || task.isCancelled();
	}

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	public void setFeedback(TaskFeedback feedback) {
		mFeedback = feedback;
	}

	/**
	 * The overloads chain, so a longer one also sets the shorter ones' messages. Any message not
	 * set stays null and reaches the feedback as null.
	 */
	public void setMessage(String start) {
		startMsg = start;
	}

	public void setMessage(String start, String success) {
		setMessage(start);
		successMsg = success;
	}

	public void setMessage(String start, String success, String fail) {
		setMessage(start, success);
		failMsg = fail;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mFeedback != null)
			mFeedback.start(startMsg);
		if (mListener != null)
			mListener.onPreExecute(this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if (mListener != null)
			mListener.onProgressUpdate(this, values != null && values.length > 0 ? values[0] : null);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mFeedback != null) {
			// Any result other than TaskResult.OK, including null, is reported to the feedback as
			// a failure.
			if (result == TaskResult.OK)
				mFeedback.success(successMsg);
			else
				mFeedback.failed(failMsg);
		}
		if (mListener != null)
			mListener.onPostExecute(this, result);
	}

	@Override
	protected void onCancelled() {
		// After a cancel, AsyncTask skips onPostExecute, so the feedback gets cancel instead of
		// success or failure.
		super.onCancelled();
		if (mFeedback != null)
			mFeedback.cancel();
		if (mListener != null)
			mListener.onCancelled(this);
	}
}
