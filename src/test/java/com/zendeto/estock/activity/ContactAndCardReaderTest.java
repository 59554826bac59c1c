/*
 * Checks two screens that reach outside the app: choosing a contact's number for the buy-card
 * field, and the card-reader buy button's call-support dialog. A stub contacts provider,
 * registered under the contacts authority, answers every query with two fixed rows. The first test
 * follows the pick request from the buy-card screen into the contact list, taps a row, and hands
 * the contact screen's result back to the buy-card screen itself. The second test confirms the
 * dialog and reads the call intent it starts.
 */
package com.zendeto.estock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeto.estock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;

public class ContactAndCardReaderTest extends PayTestCase {

	/** The phone's address book, as the contacts provider answers. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes its columns from the caller's projection, so each row's two values
			// fill the first two requested columns in order; addRow throws if the projection does
			// not have exactly two columns.
			MatrixCursor c = new MatrixCursor(projection);
			// The first number carries a country code, spaces and dashes; the test's last
			// assertion expects it reduced to 13800138000 in the field.
			c.addRow(new Object[] { "张三", "+86 138-0013-8000" });
			c.addRow(new Object[] { "李四", "139 0000 0001" });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void picksPhoneNumberFromContacts() throws Exception {
		// Registered before the screens launch so that their contact queries reach this stub.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The read-contacts permission is granted before launch so the contact screen's permission
		// check passes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		loginAs(newUser("13900005501", 10));
		BuyCardActivity card = launch(BuyCardActivity.createIntent());
		click(card, R.id.chooseContact);
		// The pick request the buy-card screen started for a result; the same intent later
		// launches the contact screen and matches the result returned to it.
		Intent request = shadowOf(card).getNextStartedActivityForResult().intent;
		ContactActivity contacts = launch(new Intent(request));
		ListView list = (ListView) contacts.findViewById(R.id.list);
		// Lays out the list's items so that getChildAt(0) returns a row view to read.
		shadowOf(list).populateItems();
		assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertTrue(contacts.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		// The contact screen's result intent is delivered to the buy-card screen against the
		// original request, as on a return.
		shadowOf(card).receiveResult(request, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		assertEquals("13800138000", text(card, R.id.edittext));
	}

	@Test
	public void buyCardReaderCallsSupport() {
		Activity a = launch(new Intent("BUYDEVICE"));
		click(a, R.id.btn_buy_card);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("拨打电话:" + a.getString(R.string.customer_support_phone),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the positive button's click posted, so the started call
		// intent is queued before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + a.getString(R.string.customer_support_phone), call.getDataString());
	}
}
