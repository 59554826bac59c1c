/*
 * Opens the Reminder.db SQLite database through ORMLite. It creates the ReminderBean table when
 * the database is first made and hands out a cached DAO for that table until close.
 */
package com.zendeto.estock.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zendeto.estock.enity.ReminderBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "Reminder.db";
	private static final int DATABASE_VERSION = 1;

	private RuntimeExceptionDao<ReminderBean, Integer> remindDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ReminderBean.class);
		} catch (SQLException e) {
			// Wrapped as unchecked so the failure surfaces from the open call instead of being
			// lost.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors such as a missing table; dropping and then recreating
			// means any version bump discards all stored reminders.
			TableUtils.dropTable(connectionSource, ReminderBean.class, true);
			onCreate(db, connectionSource);

		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public RuntimeExceptionDao<ReminderBean, Integer> getRuntimeRemindDao() {
		// Built lazily once and reused until close.
		if (remindDao == null) {
			remindDao = getRuntimeExceptionDao(ReminderBean.class);
		}
		return remindDao;
	}

	@Override
	public void close() {
		super.close();
		// Cleared so a later getRuntimeRemindDao builds a fresh DAO rather than returning one
		// bound to the closed helper.
		remindDao = null;
	}
}
