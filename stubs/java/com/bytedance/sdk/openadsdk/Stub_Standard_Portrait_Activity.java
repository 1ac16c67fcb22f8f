// Stand-in for the Pangle ad SDK (not served by any registry): the full-screen ad page. Tapping the page is a
// click, "Skip" skips the video and "Close" (or back) closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class Stub_Standard_Portrait_Activity extends Activity {
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTFullScreenVideoAd ad = TTFullScreenVideoAd.showing;
        TTFullScreenVideoAd.showing = null;
        listener = ad == null ? null : ad.listener;
        FrameLayout page = AdViews.page(this, v -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
        AdViews.button(page, "Skip", Gravity.END, v -> {
            v.setVisibility(View.GONE);
            if (listener != null) listener.onSkippedVideo();
        });
        AdViews.button(page, "Close", Gravity.START, v -> finish());
        setContentView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown && listener != null) {
            listener.onAdShow();
        }
        shown = true;
    }

    @Override
    public void finish() {
        super.finish();
        if (listener != null) {
            listener.onAdClose();
            listener = null;
        }
    }
}
