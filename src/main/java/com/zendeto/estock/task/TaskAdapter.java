/*
 * Gives TaskListener's pre-execute, progress, cancel and completion callbacks empty bodies, so a
 * subclass overrides only those it needs.
 */
package com.zendeto.estock.task;

/**
 * TaskListener的空实现，子类只需给出getName，按需覆盖onPostExecute
 */
public abstract class TaskAdapter implements TaskListener {

	public void onPreExecute(GenericTask task) {
	}

	public void onProgressUpdate(GenericTask task, Object params) {
	}

	public void onCancelled(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}
}
