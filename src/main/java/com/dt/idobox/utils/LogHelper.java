/*
 * Sends messages straight to Logcat at error level under the given tag.
 */
package com.dt.idobox.utils;

import android.util.Log;

public class LogHelper {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
