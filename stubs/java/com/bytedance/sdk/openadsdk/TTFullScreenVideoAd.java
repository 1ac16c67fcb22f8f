// Stand-in for the Pangle ad SDK (not served by any registry): a full-screen video ad that shows a plain page.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Intent;

public class TTFullScreenVideoAd {
    /**
     * The ad handed to the next ad page that opens.
     */
    static TTFullScreenVideoAd showing;
    FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        showing = this;
        activity.startActivity(new Intent(activity, Stub_Standard_Portrait_Activity.class));
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
