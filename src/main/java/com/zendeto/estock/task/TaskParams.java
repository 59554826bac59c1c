/*
 * Task arguments as a string-keyed map of values of any type.
 */
package com.zendeto.estock.task;

import java.util.HashMap;

/**
 * 异步任务的参数
 */
public class TaskParams extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
