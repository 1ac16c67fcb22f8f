package com.lanvenor.analyticsone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets page scripts capture events and show debug toasts as window.AnalyticsOne, and installs the
 * page's WebChromeClient when one is given.
 */
class JsBridge {

    void inject(AnalyticsOne analytics, WebView webView, WebChromeClient client) {
        if (client != null) {
            webView.setWebChromeClient(client);
        }
        webView.addJavascriptInterface(new Bridge(analytics), "AnalyticsOne");
    }

    static class Bridge {
        private final AnalyticsOne analytics;

        Bridge(AnalyticsOne analytics) {
            this.analytics = analytics;
        }

        /** properties: a JSON object, or null. */
        @JavascriptInterface
        public void capture(String eventId, String properties) throws JSONException {
            analytics.capture(eventId, properties == null ? null : new JSONObject(properties));
        }

        /** Scripts call in on a background thread; the toast is shown on the main one. */
        @JavascriptInterface
        public void showToast(final String message) {
            new Handler(Looper.getMainLooper()).post(() -> analytics.showToast(message));
        }
    }
}
