/*
 * A lazily created shared instance holds a splash ad with its view, set together by
 * setCSJSplashInfo, and a SplashCardManagerCallback set separately by init. Each call replaces
 * what the earlier one stored, so only the latest ad and callback are kept.
 */
package com.zenvivel.toutiaolibrary.util;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Keeps the last rendered splash ad, its view and the callback for them.
 */
public class SplashCardManager {
    private static SplashCardManager sInstance;
    private CSJSplashAd mSplashAd;
    private View mSplashView;
    private SplashCardManagerCallback mCallback;

    public static SplashCardManager getInstance() {
        if (sInstance == null) {
            sInstance = new SplashCardManager();
        }
        return sInstance;
    }

    public void setCSJSplashInfo(CSJSplashAd splashAd, View splashView) {
        mSplashAd = splashAd;
        mSplashView = splashView;
    }

    public void init(SplashCardManagerCallback callback) {
        mCallback = callback;
    }

    public interface SplashCardManagerCallback {
        void onStart();

        void onClose();
    }
}
