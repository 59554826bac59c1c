/*
 * ORMLite table whose only column is an id the database generates.
 */
package com.zendeto.estock.enity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 提醒，存于本地数据库
 */
@DatabaseTable
public class ReminderBean {
	@DatabaseField(generatedId = true)
	private Integer id;
}
