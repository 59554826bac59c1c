/*
 * Shows a fixed remote coupon page in a WebView with JavaScript enabled, and a back button that
 * closes the activity. Page loading progress is passed to the activity's progress indicator, and
 * load errors show a short toast with the error description. The page is loaded last, after both
 * clients are set, so the progress and error callbacks are already in place for it.
 */
package com.zendeto.estock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zendeto.estock.R;

public class WebViewDDMapCouponActivity extends Activity {
	private static final String ACTION = "com.zendeto.lifang.activity.WebViewDDMapCouponActivity";

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_ddmap_coupon);

		WebView webview = (WebView) findViewById(R.id.webview_ddmap);
		webview.getSettings().setJavaScriptEnabled(true);

		final Activity activity = this;

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress from 0 to 100, while Activity.setProgress takes 0 to
				// 10000. For example, 50 becomes 5000.
				activity.setProgress(progress * 100);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows the error description only; the page itself is not reloaded.
				Toast.makeText(activity, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		webview.loadUrl("http://wap.ddmap.com/search_city_configdata/?mapid=21&selectedType=search_coupon&phonetype=iphone");
	}
}
