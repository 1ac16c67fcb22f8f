/*
 * Adds nothing to the X5 WebView except its two constructors and a client class. MyWebViewClient
 * lets a caller hear about finished page loads through WebViewCallBack without subclassing
 * WebViewClient.
 */
package com.zenvivel.webview.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 (TBS) web view of the H5 toolbox.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called each time a page finishes loading. */
    public interface WebViewCallBack {
        void onPageFinished();
    }

    public static class MyWebViewClient extends WebViewClient {
        private final WebViewCallBack mCallBack;

        public MyWebViewClient(WebViewCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The base client runs first and the callback follows on every load, so a null
            // callBack given to the constructor fails here.
            super.onPageFinished(view, url);
            mCallBack.onPageFinished();
        }
    }
}
