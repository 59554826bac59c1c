/*
 * Shows the reminders saved in the local database as a plain list under a "提醒服务" title bar. The
 * DAO is created lazily on the shared application object and reused after that. The home button
 * returns to the main screen and closes this page.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.enity.ReminderBean;

/**
 * 提醒列表页面
 */
public class ReminderActivity extends FragmentActivity {
	private static final String ACTION= "com.zendeto.estock.activity.ReminderActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reminder);
		((TextView)findViewById(R.id.topbar_title)).setText("提醒服务");
		showReminderList();
		showFirstReminder();
	}
	public static Intent createIntent() {
		return new Intent(ACTION);
	}
	/**
	 * Starts MainActivity and finishes this page so it is not left on the back stack.
	 */
	public void backToHome(View view) {
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	private void showFirstReminder() {
	}
	/**
	 * Creates the reminder DAO only if the application does not hold one yet. Each ReminderBean
	 * from queryForAll is shown through the ArrayAdapter using its toString.
	 */
	private void showReminderList() {
		ListView reminderListView = (ListView) this.findViewById(R.id.reminderList);
		if (EStockApplication.reminderDao == null) {
			EStockApplication.reminderDao = EStockApplication.helper.getRuntimeRemindDao();
		}
		reminderListView.setAdapter(new ArrayAdapter<ReminderBean>(this,
				android.R.layout.simple_list_item_1, EStockApplication.reminderDao.queryForAll()));
	}
}
