/*
 * Callbacks a GenericTask makes around its run: before, progress, cancel, and finish with a
 * TaskResult.
 */
package com.zendeto.estock.task;

public interface TaskListener {
	public String getName();

	public void onPreExecute(GenericTask task);

	public void onPostExecute(GenericTask task, TaskResult result);

	public void onProgressUpdate(GenericTask task, Object params);

	public void onCancelled(GenericTask task);
}
