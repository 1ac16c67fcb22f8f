package com.zenvivel.switchmodel;

import android.content.Context;

import org.json.JSONObject;

/**
 * Hot-start settings from the cached switch configuration.
 */
public class SMHot {

    /**
     * Seconds the app must stay in background before a hot start shows the ad type; 0 when none
     * was fetched.
     */
    public int getHotIntervalTime(Context context, String adType) {
        JSONObject config = SMHolder.config(context, adType);
        return config == null ? 0 : config.optInt("hot_interval");
    }
}
