/*
 * Shows a task's progress on screen through start, success, failed and cancel; getInstance picks
 * the subclass and sets its context to the one passed.
 */
package com.zendeto.estock.task;

import android.content.Context;

/**
 * 任务执行过程在界面上的反馈
 */
public abstract class TaskFeedback {
	protected Context _context;

	/**
	 * type 1 为弹出框反馈(DialogFeedback)，每次调用都指向传入的context
	 */
	public static TaskFeedback getInstance(int type, Context context) {
		TaskFeedback feedback = null;
		// Any other type returns null.
		if (type == 1)
			feedback = DialogFeedback.getInstance();
		if (feedback != null)
			feedback._context = context;
		return feedback;
	}

	public abstract void start(String text);

	public abstract void success(String text);

	public void success() {
		success("");
	}

	public abstract void failed(String text);

	public abstract void cancel();
}
