package com.zenvivel.nightcamera.sharedpreference;

import android.content.SharedPreferences;

/**
 * Writes an editor's changes to disk in the background.
 */
public class SharedPreferencesCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
