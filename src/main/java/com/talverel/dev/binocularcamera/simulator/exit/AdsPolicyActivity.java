package com.talverel.dev.binocularcamera.simulator.exit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talverel.dev.binocularcamera.simulator.R;

/***
 * Shows the bundled ads policy page in a full-screen webview.
 */
public class AdsPolicyActivity extends Activity {

	/**
	 * Static values.
	 */
	private static final String ENROLLMENT_URL = "file:///android_asset/Policy/policy.html";

	/**
	 * Instance variables.
	 */
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, or Android throws when the window content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_policy_ads);
		webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());

		// Wide viewport together with overview mode scales the page to fit the screen width when
		// it first opens.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		refreshWebView(webView);
	}

	/**
	 * Method to refresh the WebView with the policy page from the app assets.
	 * 
	 * @param view
	 *            The view on which the method is invoked.
	 */
	public void refreshWebView(View view) {
		// The view argument is ignored; the activity's own webView always reloads the bundled
		// asset page.
		webView.loadUrl(ENROLLMENT_URL);
	}

	/********* BACK BUTTON CLICK *********/
	@Override
	public void onBackPressed() {
		BackScreen();
	}

	/********** BACK SCREEN *********/
	public void BackScreen() {
		AdsPolicyActivity.this.finish();
		// Runs after finish() so the slide animation replaces the default close transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
