package com.lanvenor.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Logcat output of the analytics library. The context may be null.
 */
public class AnalyticsLogger {

    public static void info(Context context, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(Context context, String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void warn(Context context, String tag, String msg) {
        Log.w(tag, msg);
    }
}
