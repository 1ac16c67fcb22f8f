/*
 * Wraps android.util.Log behind one compile-time switch. With DEBUG false, every method returns
 * without logging; set to true, each sends its message at the matching Log level under TAG.
 */
package com.zenvivel.nightcamera.utils;

import android.util.Log;

public class Logger {
    /**
     * As a static final constant, false lets the compiler drop each guarded Log call.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "CAMERA_EBUG";

    public static void log_i(final String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void log_e(final String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void log_d(final String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void log_v(final String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void log_w(final String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }
}
