// Stand-in for the Pangle ad SDK (not served by any registry): it shows plain stand-in ads, never real ones, and
// takes any app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, String appId) {
        sManager = new TTAdManager();
    }

    /**
     * Null until init.
     */
    public static TTAdManager getAdManager() {
        return sManager;
    }
}
