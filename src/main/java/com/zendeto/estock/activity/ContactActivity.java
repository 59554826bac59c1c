/*
 * Lets the user pick a phone number from the device contacts. On API 23 and up, onCreate asks for
 * READ_CONTACTS if it is not yet granted; otherwise it loads right away, and the permission
 * callback loads once access is granted. loadContacts fills the contacts list that backs the
 * ListView, so a row position is an index into that list. A tap returns the cleaned number as the
 * "phone" extra with RESULT_OK.
 */
package com.zendeto.estock.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人：列出手机通讯录，点选后以 phone 返回号码
 */
public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String ACTION = "com.zendeto.estock.activity.ContactActivity";
	private ListView list;
	private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 0);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array, which is what an interrupted request delivers, counts as a
		// denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			showError("未获得读取联系人权限");
		}
	}

	private void loadContacts() {
		// The list is cleared first, so loading a second time does not double the rows.
		contacts.clear();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> contact = new HashMap<String, String>();
				contact.put("name", cursor.getString(0));
				contact.put("number", cursor.getString(1));
				contacts.add(contact);
			}
			cursor.close();
		}
		// The notice is shown, but the adapter is still set, which leaves an empty list on screen.
		if (contacts.isEmpty()) {
			showError("通讯录中没有联系人");
		}
		list.setAdapter(new SimpleAdapter(this, contacts, R.layout.contact_item, new String[] { "name", "number" },
				new int[] { R.id.name, R.id.number }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 去掉空格、横线和 +86 前缀，只留手机号
		String phone = String.valueOf(contacts.get(position).get("number")).replaceAll("[^0-9]", "");
		// After non-digits are dropped, "+86 123-4567-8901" becomes "8612345678901": 13 digits
		// starting with 86, so the prefix is removed and "12345678901" is returned. A null number
		// turns into the text "null", which has no digits and ends up empty.
		if (phone.length() == 13 && phone.startsWith("86")) {
			phone = phone.substring(2);
		}
		setResult(RESULT_OK, new Intent().putExtra("phone", phone));
		finish();
	}
}
