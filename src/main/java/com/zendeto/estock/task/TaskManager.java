/*
 * Collects GenericTasks in the order they are added; cancelAll calls cancel(true) on each non-null
 * one and then empties the list.
 */
package com.zendeto.estock.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一个界面的异步任务，界面离开时全部取消
 */
public class TaskManager {
	private List<GenericTask> tasks = new ArrayList<GenericTask>();

	public void addTask(GenericTask task) {
		tasks.add(task);
	}

	public void cancelAll() {
		for (GenericTask task : tasks) {
			if (task != null)
				task.cancel(true);
		}
		tasks.clear();
	}
}
