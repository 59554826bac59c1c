/*
 * Application subclass that keeps app-wide static state: the context, the image loader, the
 * ORMLite database helper, a lazily built Core API object and the logged-in User. The preferences,
 * network, headset and shortcut helpers all read mContext, so they need onCreate to have run
 * first. Login data lives in the default SharedPreferences: saveLoginInfo writes the user as a
 * string under "user", getLoginUser rebuilds it from JSON when none is cached, and logout resets
 * Core and wipes the preferences. Two helpers restyle a TextView's text with underline and color
 * spans.
 */
package com.zendeto.estock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.zendeto.estock.core.Core;
import com.zendeto.estock.core.LazyImageLoader;
import com.zendeto.estock.enity.ReminderBean;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.utils.DatabaseHelper;
import com.zendeto.estock.utils.StringUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.prilalix.qdpayplugin.QDPayPluginApp;

import org.json.JSONException;
import org.json.JSONObject;

public class EStockApplication extends QDPayPluginApp {
	public static String userPhoneNum;
	private static final String PREFERENCES_USER_PASSWD = "passwd";
	private static final String PREFERENCES_USER = "user";
	private static final String PREFERENCES_FIRST_IN = "firstIn";
	private static final String PREFERENCES_SHORTCUT = "shortcut";
	private static SharedPreferences mPreferences;
	private static Core api;
	private static User user;
	public static LazyImageLoader mImageLoader;
	public static Context mContext;
	public static DatabaseHelper helper;
	public static RuntimeExceptionDao<ReminderBean, Integer> reminderDao;
	

	private static final int CWJ_HEAP_SIZE = 30 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;


	@Override
	public void onCreate() {
		super.onCreate();
		// Stored for the static helpers below, which have no context of their own.
		mContext = getBaseContext();
		mImageLoader = new LazyImageLoader();
		helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
	}

	@Override
	public void onTerminate() {
		// Resets the shared Core before the process ends; getApi creates one if none exists yet.
		getApi().reset();
		super.onTerminate();
	}

	public static Core getApi() {
		if (api == null)
			api = new Core();
		return api;
	}

	public static void setUser(User user) {
		EStockApplication.user = user;
	}

	public static String getStringFromPreferences(String key) {
		return getPreferences().getString(key, "");
	}

	/**
	 * Returns the cached user if one is set; otherwise it parses the stored JSON. With nothing
	 * saved the string is "", the JSONException is printed and null is returned.
	 */
	public static User getLoginUser() {
		if (user == null)
			try {
				user = new User(new JSONObject(getStringFromPreferences(PREFERENCES_USER)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return user;
	}

	public static boolean isFirstIn() {
		return getPreferences().getBoolean(PREFERENCES_FIRST_IN, true);
	}

	public static void setFirstInFalse() {
		getPreferences().edit().putBoolean(PREFERENCES_FIRST_IN, false).commit();
	}

	/**
	 * Logged in means Core holds both a non-empty user name and a non-empty password; the stored
	 * User is not consulted.
	 */
	public static boolean isLogin() {
		String account = getApi().getUserName();
		String passwd = getApi().getPasswd();
		return !(StringUtil.isNull(account) || StringUtil.isNull(passwd));
	}

	public static boolean plugDevice() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		// Passing a null receiver returns the last sticky HEADSET_PLUG broadcast without
		// registering anything; null means none has been sent.
		Intent intent = mContext.registerReceiver(null, intentFilter);
		if (intent == null) return false;
		int state = intent.getExtras().getInt("state");
		int microphone = intent.getExtras().getInt("microphone");
		// True only for a plugged headset that also reports a microphone.
		return state == 1 && microphone == 1;
	}

	public static void cleaLoginInfo() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// clear removes every key, including the first-in and shortcut flags, so the first-in flag
		// is written false again right after.
		editor.clear();
		editor.commit();
		setFirstInFalse();
	}

	private static boolean hasShortcut() {
		final ContentResolver cr = mContext.getContentResolver();

		final String AUTHORITY;

		// The launcher settings authority differs before Froyo (API 8) and from Froyo on.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}

		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");

		// Looks for a launcher favorite whose title equals the app name.
		Cursor c = cr.query(CONTENT_URI, null, "title=?", new String[]{mContext.getString(R.string.zendeto_name)}, null);

		boolean isInstallShortcut;

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		} else {
			// When the launcher cannot be queried or has no match, falls back to the flag stored
			// by an earlier addShortcut.
			isInstallShortcut = getPreferences().getBoolean(PREFERENCES_SHORTCUT, false);
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;

	}

	private static void putShortcutIntoPreference() {
		getPreferences().edit().putBoolean(PREFERENCES_SHORTCUT, true).commit();
	}

	public static void addShortcut(Activity context) {
		if (!hasShortcut()) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.zendeto_name));
			// Passed as the launcher's "duplicate" extra so repeated requests do not add a second
			// icon.
			boolean repeatFlag = false; // 不允许重复创建
			shortcut.putExtra("duplicate", repeatFlag);
			// Targets the calling activity: the class name is "." plus its local class name,
			// resolved against the package.
			ComponentName comp = new ComponentName(context.getPackageName(), "." + context.getLocalClassName());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_lanuch_zendeto);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

			context.sendBroadcast(shortcut);
			// Recorded so hasShortcut returns true even when the launcher query cannot confirm the
			// shortcut.
			putShortcutIntoPreference();
		}
	}

	public static void saveLoginInfo(User user) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(PREFERENCES_USER, user.toString());
		editor.commit();
	}

	public static boolean networkIsActive() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts, whether or not it is connected.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void logout() {
		getApi().reset();
		cleaLoginInfo();
	}

	public static void addUnderLineForTextView(TextView tv) {
		if (tv != null && !TextUtils.isEmpty(tv.getText().toString())) {
			SpannableStringBuilder ss = new SpannableStringBuilder(tv.getText().toString().trim());
			// Text is trimmed first. If the result is longer than four characters, the first two
			// stay black and the rest is underlined, e.g. "AB1234" keeps "AB" plain and underlines
			// "1234". Shorter texts are underlined entirely.
			if (ss.length() > 4) {
				ss.setSpan(new UnderlineSpan(), 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString spannableString = new SpannableString(ss);
				spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spannableString);
			} else {
				ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(ss);
			}


		}
	}

	public static void addPartColorForTextView(TextView tv, int start, int length, int color) {
		if (tv != null && !TextUtils.isEmpty(tv.getText().toString())) {
			SpannableStringBuilder ss = new SpannableStringBuilder(tv.getText().toString().trim());
			// length is used as the end index, not a count: start 2 with length 5 colors
			// characters 2 to 4, and a length of zero or less runs to the end. color is a color
			// resource id resolved through mContext.
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), start, length <= 0 ? ss.length() : length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
		}
	}

	private static SharedPreferences getPreferences() {
		if (mPreferences == null) {
			// Created on first use from mContext, which onCreate must already have set.
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		return mPreferences;
	}


}
