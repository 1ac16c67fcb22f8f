package com.lanvenor.analytics;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets page scripts track events and show debug toasts as window.DotAnalytics.
 */
public class JsInterfaceRegistrar {

    public void register(DotAnalytics analytics, WebView webView, WebChromeClient webChromeClient) {
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.addJavascriptInterface(new Bridge(analytics), "DotAnalytics");
    }

    static class Bridge {
        private final DotAnalytics mAnalytics;

        Bridge(DotAnalytics analytics) {
            mAnalytics = analytics;
        }

        @JavascriptInterface
        public void trackEvent(String eventName) {
            mAnalytics.trackEvent(eventName);
        }

        /** Scripts call in on a background thread; the toast is shown on the main one. */
        @JavascriptInterface
        public void showToast(final String message) {
            new Handler(Looper.getMainLooper()).post(() -> mAnalytics.showToast(message));
        }
    }
}
