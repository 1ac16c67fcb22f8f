/*
 * Keeps two booleans in a private preferences file: a one-shot first-run flag that clears itself
 * when read, and a toolbox new-message flag that defaults to true.
 */
package com.zenvivel.nightcamera.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class IDOBoxSharesPerefence {
    private static final String PREFS_FILE = "ido_box_sp";
    private static final String PREFS_KEY_IS_FIRST_RUNNING = "prefs_key_is_first_running";
    private static final String TOOLBOX_NEW_MSG = "toolbox_new_msg";

    public static boolean isFirstRunning(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        boolean isFirstRunning = prefs.getBoolean(PREFS_KEY_IS_FIRST_RUNNING, true);
        // Writes false right after reading, and the value read before the write is the one
        // returned. Only the first call on empty preferences returns true; every later call
        // returns false.
        SharedPreferencesCompat.apply(prefs.edit().putBoolean(PREFS_KEY_IS_FIRST_RUNNING, false));
        return isFirstRunning;
    }

    public static void setToolBoxNewMsg(Context context, boolean newMsg) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(prefs.edit().putBoolean(TOOLBOX_NEW_MSG, newMsg));
    }

    public static boolean getToolBoxNewMsg(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getBoolean(TOOLBOX_NEW_MSG, true);
    }
}
