package com.lanvenor.analytics;

import android.content.Context;

import com.zenvivel.dtcommon.utils.ChannelMgr;

import org.json.JSONObject;

/**
 * Sizes and times of the rolling logs and their transmission, with plain defaults that the
 * analytics server's policy may change, and the server's address (ANALYTICS_SERVER_URL meta-data).
 */
public class AnalyticsConfig {
    private static AnalyticsConfig sInstance;

    /** Bounds of the random delay before an archive that age triggered is sent. */
    long smoothMinMillis = 60 * 1000L;
    long smoothMaxMillis = 5 * 60 * 1000L;
    /** Age of a priority's oldest log at which its logs are archived. */
    long elapseIntervalMillis = 60 * 60 * 1000L;
    /** Size budget of each priority's logs, in bytes; one file holds budget / sizeDivisor. */
    long maxSizeP0 = 3 * 1024 * 1024L;
    long maxSizeP1 = 3 * 1024 * 1024L;
    long maxSizeP2 = 3 * 1024 * 1024L;
    Number sizeDivisor = 3;
    long maxHistoryMillis = 7 * 24 * 60 * 60 * 1000L;
    final String serverUrl;

    private AnalyticsConfig(Context context) {
        serverUrl = ChannelMgr.metaData(context, "ANALYTICS_SERVER_URL");
    }

    public static synchronized AnalyticsConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsConfig(context);
        }
        return sInstance;
    }

    /**
     * Takes the values the policy names and keeps the others.
     */
    synchronized void apply(JSONObject policy) {
        smoothMinMillis = policy.optLong("smoothMinMillis", smoothMinMillis);
        smoothMaxMillis = policy.optLong("smoothMaxMillis", smoothMaxMillis);
        elapseIntervalMillis = policy.optLong("elapseIntervalMillis", elapseIntervalMillis);
        maxSizeP0 = policy.optLong("maxSizeP0", maxSizeP0);
        maxSizeP1 = policy.optLong("maxSizeP1", maxSizeP1);
        maxSizeP2 = policy.optLong("maxSizeP2", maxSizeP2);
        sizeDivisor = policy.optDouble("sizeDivisor", sizeDivisor.doubleValue());
        maxHistoryMillis = policy.optLong("maxHistoryMillis", maxHistoryMillis);
    }
}
