package com.zenvivel.toutiaolibrary;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the ad SDK once it is initialised. get() is null until init, and the ad classes report
 * that as error 666.
 */
public class TTManagerHolder {

    public static void init(Context context, String appId) {
        TTAdSdk.init(context, appId);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
