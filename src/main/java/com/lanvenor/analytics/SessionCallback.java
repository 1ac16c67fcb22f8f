package com.lanvenor.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records session starts and ends, with their length, as events of the DotAnalytics it serves.
 */
public class SessionCallback {
    private final DotAnalytics mAnalytics;

    public SessionCallback(DotAnalytics analytics, Context context) {
        mAnalytics = analytics;
    }

    void onSessionStart() {
        mAnalytics.trackEvent("session_start");
    }

    void onSessionEnd(long durationMillis) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("duration", durationMillis);
        mAnalytics.trackEvent("session_end", properties);
    }
}
