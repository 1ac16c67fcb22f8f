// Stand-in for the Pangle ad SDK (not served by any registry): a splash ad that shows a plain panel with a
// "Skip" button in its container and closes itself after three seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CSJSplashAd {
    static final int CLOSE_SKIP = 1;
    static final int CLOSE_COUNTDOWN = 2;
    static final long SHOW_MILLIS = 3000;
    private final Context context;
    private SplashAdListener listener;
    private View splashView;
    private boolean closed;
    private final Runnable countdown = () -> close(CLOSE_COUNTDOWN);

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public void showSplashView(ViewGroup container) {
        FrameLayout page = AdViews.page(context, v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        AdViews.button(page, "Skip", Gravity.END, v -> close(CLOSE_SKIP));
        container.addView(page, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView = page;
        page.post(() -> {
            if (listener != null) listener.onSplashAdShow(this);
        });
        page.postDelayed(countdown, SHOW_MILLIS);
    }

    private void close(int type) {
        if (closed) {
            return;
        }
        closed = true;
        splashView.removeCallbacks(countdown);
        if (listener != null) {
            listener.onSplashAdClose(this, type);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Null until showSplashView in this stub, unlike the Pangle SDK, whose rendered splash ad
     * gives its view here once rendering succeeds, so an app can add it itself without calling
     * showSplashView.
     */
    public View getSplashView() {
        return splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int type);
    }
}
