/*
 * Checks the update check that runs when the main screen starts, with Editions giving the newest
 * edition. find walks a view tree depth first and returns the first TextView whose text matches.
 * It is used to reach dialog texts and buttons by their text.
 */
package com.zendeto.estock.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendeto.estock.AppTestCase;
import com.zendeto.estock.sliding.SlidingMainActivity;
import com.zendeto.estock.sliding.SlidingMainActivityTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Editions;

public class UpdateTest extends AppTestCase {

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void newerVersionOffersDownloadAndInstall() throws Exception {
		SlidingMainActivity a = SlidingMainActivityTest.startApp();
		// The dialog appears only once the version answer arrives, so it is awaited.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(find(dialog, "当前版本:1.0, 发现新版本:1.1, 是否更新?") != null);
		((Button) find(dialog, "确定")).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

		Intent install = shadowOf(a).getNextStartedActivity();
		// The download is saved in external storage under a name carrying the new version.
		File apk = new File(Environment.getExternalStorageDirectory(), "estock-1.1.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must match the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/estock-1.1.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// The app finishes itself once the installer starts.
		assertTrue(a.isFinishing());
	}

	@Test
	public void sameVersionSaysCurrent() throws Exception {
		String newest = Editions.edition.getString("versionCode");
		// With the newest version equal to the installed 1.0, a toast appears instead of a dialog;
		// finally puts back the served value for other tests.
		Editions.edition.put("versionCode", "1.0");
		try {
			SlidingMainActivityTest.startApp();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("当前版本:1.0\n已是最新版,无需更新!", ShadowToast.getTextOfLatestToast());
		} finally {
			Editions.edition.put("versionCode", newest);
		}
	}
}
