package com.zendeto.estock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zendeto.estock.sliding.SlidingMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not part of the test run): the backend stand-in runs, estock.baseUrl points at it
 * (AppTestCase), and the app starts from its manifest launcher entry for the sliding home as a first
 * run. Prints the visible text of each window on screen, top window last, and writes
 * target/start-screen.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity a = launch(launcherEntry(SlidingMainActivity.class));
		View decor = a.getWindow().getDecorView();
		decor.dispatchWindowFocusChanged(true);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		List<View> roots = new ArrayList<>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames())
			roots.add(WindowManagerGlobal.getInstance().getRootView(name));
		// stacked as Android stacks them: the activity, its popups, then dialogs
		roots.sort(Comparator.comparingInt(Start::layer));
		for (View root : roots) {
			System.out.println("== " + root.getClass().getSimpleName());
			printText(root);
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			root.draw(canvas);
			canvas.restore();
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("== toast\n" + ShadowToast.getTextOfLatestToast());
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static int layer(View root) {
		int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
		return type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : type >= 1000 && type < 2000 ? 1 : 2;
	}

	private static void printText(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printText(((ViewGroup) v).getChildAt(i));
	}
}
