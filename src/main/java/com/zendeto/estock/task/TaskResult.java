/*
 * Outcome codes, the type TaskListener.onPostExecute receives for a finished task.
 */
package com.zendeto.estock.task;

/**
 * 异步任务返回代码
 * 
 */
public enum TaskResult {
	OK,
	FAILED,
	CANCELLED,
	NOT_FOLLOWED_ERROR,
	IO_ERROR,
	AUTH_ERROR
}
