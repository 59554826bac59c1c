package com.zendeto.estock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zendeto.estock.enity.User;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;
import stubs.PayServer;

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the setting
 * estock.baseUrl points the app at it; screens start as the manifest joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String BASE_URL;
	static {
		try {
			BASE_URL = Backend.start();
			String pay = PayServer.start();
			System.setProperty("qdpay.serverUrl", pay + "/entry.php");
			System.setProperty("qdpay.agreementHost", pay);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("estock.baseUrl", BASE_URL);
	}

	/** Clears what the app keeps in static fields between runs: the login, the user, the preferences. */
	@Before
	public void resetApp() throws Exception {
		EStockApplication.getApi().reset();
		for (String name : new String[] { "user", "mPreferences" }) {
			Field f = EStockApplication.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Starts the activity the manifest registers for the intent, as Android resolves it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity registered for " + intent, info);
		try {
			Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The manifest's launcher entry for the activity, as the launcher lists it beside the app's other entry. */
	protected static Intent launcherEntry(Class<? extends Activity> cls) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
			if (entry.activityInfo.name.equals(cls.getName()))
				return main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
		throw new AssertionError("no launcher entry for " + cls.getName());
	}

	/** Launches the next activity that from started. */
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		return launch(intent);
	}

	/** Runs the main looper until the condition holds (tasks finish on other threads); 15 s at most. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** A user of the backend stand-in, login password 123456, pay password 654321. */
	protected static Backend.User newUser(String userNum, double balance) {
		return Backend.addUser(userNum, "123456", "654321", balance);
	}

	/** Logs the user in as LoginActivity leaves the app after a successful login. */
	protected static void loginAs(Backend.User u) throws Exception {
		EStockApplication.getApi().setCredentials(u.userNum, u.loginPassword);
		EStockApplication.setUser(new User(u.toJson()));
		EStockApplication.userPhoneNum = u.userNum;
	}
}
