/*
 * An Activity that shows the URI from its launching Intent in a WebView. Every link and new window
 * is kept inside that one WebView. When a load fails, a bundled reload page is shown, with the
 * current locale in its query string. JavaScript can call the two @JavascriptInterface methods
 * through the name "NativeInterface"; reload() returns the starting URL. Downloads are handed to
 * an external app through ACTION_VIEW, and Back steps through the page history before closing.
 */
package com.lanvenor.icongrantor.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.icongrantor.util.ResourceLookup;

import java.io.File;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class WebViewLauncher extends Activity {
	private static final String ASSET_URI = "file:///android_asset/";
	private WebView mWebView;
	/**
	 * Set from the Intent data, which may be null; in that case onCreate loads nothing.
	 */
	private Uri mNaviUrl;
	private ProgressBar mProgressBar;
	private AnalyticsOne mAnalytics;

	private void intentHandler() {
		mNaviUrl = getIntent().getData();
	}

	private class NaviWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded here instead of in another app. Returning true tells the
			// WebView the navigation is handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Before KitKat, setWebView turns off automatic image loading, so images are fetched
			// only after the page has finished.
			if (!(view.getSettings().getLoadsImagesAutomatically())) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.getRootView().setBackgroundColor(Color.WHITE);
			view.loadUrl(ASSET_URI + "reloadPage.html?languageCode="
					+ Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry());
		}
	}

	private class NaviWebChromeClient extends WebChromeClient {

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		public void onCloseWindow(WebView window) {
		}

		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, android.os.Message resultMsg) {
			// The new window hands its URL on to this page's WebView.
			WebView window = new WebView(view.getContext());
			window.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mWebView.loadUrl(url);
					return true;
				}
			});
			((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
			// setWebView must be called on the transport before sendToTarget. Returning true
			// reports that a window was supplied.
			resultMsg.sendToTarget();
			return true;
		}

		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.INVISIBLE);
			} else {
				if (mProgressBar.getVisibility() == View.INVISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				// The value is offset by 10, so 30 shows as 40. Values above the bar's maximum,
				// such as 95 + 10, are clamped by ProgressBar. At 100 the bar is hidden instead.
				mProgressBar.setProgress(newProgress + 10);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@JavascriptInterface
	public boolean analytics() {
		return true;
	}

	@JavascriptInterface
	public String reload() {
		// Gives the reload page the URL it should go back to.
		return mNaviUrl.toString();
	}

	private void setWebView() {

		// These lookups need the "navigation" layout, which onCreate sets before calling this
		// method.
		mWebView = findViewById(ResourceLookup.getId(this, "webview"));
		mProgressBar = findViewById(ResourceLookup.getId(this,
				"web_load_progress"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new NaviWebViewClient());
		// The chrome client is passed to mAnalytics together with the WebView, not set directly
		// here.
		mAnalytics.registerJSInterface(mWebView, new NaviWebChromeClient());
		// Exposes this Activity to page scripts. From API 17 on, only methods marked
		// @JavascriptInterface can be called.
		mWebView.addJavascriptInterface(this, "NativeInterface");

		WebSettings webSettings = mWebView.getSettings();
		// Before KitKat, images wait for onPageFinished. From KitKat on, the WebView uses a
		// hardware layer and loads images at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(false);
		} else {
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			webSettings.setLoadsImagesAutomatically(true);
		}
		mWebView.setDownloadListener(new NaviDownLoadListener());

		// webSetting
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDatabasePath(getCacheDir().getAbsolutePath()
				+ File.separator + "navi_h5dbcache");
		webSettings.setDomStorageEnabled(true);
		// File access is turned off, and on Jelly Bean and later, file-URL pages cannot reach
		// other files or origins.
		webSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Together with multiple-window support, this lets scripts open windows, which leads to
		// onCreateWindow.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	private class NaviDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			// The download URL goes to whatever app handles ACTION_VIEW for it. If no app does,
			// the exception is caught and nothing else happens.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. The layout must exist before setWebView looks up views, mAnalytics
		// must be set before setWebView uses it, and intentHandler must run before the URL is
		// loaded.
		setContentView(ResourceLookup.getLayoutId(this, "navigation"));
		mAnalytics = AnalyticsOne.getInstance(getApplicationContext());
		intentHandler();
		setWebView();
		if (mWebView != null && mNaviUrl != null) {
			mWebView.loadUrl(mNaviUrl.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history, and closes the Activity only when there is
		// no page to go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
