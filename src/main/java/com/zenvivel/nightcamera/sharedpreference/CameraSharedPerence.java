/*
 * Stores camera storage locations and two first-run flags in one private preferences file. Each
 * setter writes a single key through SharedPreferencesCompat.apply, and each getter reads it back
 * with a fixed default. Paths are kept as plain strings. The two Uri values are flattened with
 * toString on write and rebuilt with Uri.parse on read. Every method opens the file from the given
 * Context itself, so no field holds shared state.
 */
package com.zenvivel.nightcamera.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class CameraSharedPerence {
    /**
     * Every method in this class reads or writes this file name; changing it leaves values saved
     * under the old name unreachable.
     */
    private static final String PREFS_FILE = "camera_sp";
    private static final String SP_STORAGE_PATH = "sp_storage_path";
    private static final String SP_ABLUM_IMG_PATH = "sp_ablum_storage_path";
    private static final String SP_SD_STORAGE_URI = "sp_sd_storage_uri";
    private static final String SP_ABLUM_IMG_URI = "sp_ablum_storage_uri";

    public static void setPicStoragePath(Context context, String path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putString(SP_STORAGE_PATH, path));
    }

    public static String getPicStoragePath(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Returns null until setPicStoragePath has stored a value, so callers must handle the
        // unset case.
        return sharedPreferences.getString(SP_STORAGE_PATH, null);
    }

    public static void setFirst(Context context, final boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putBoolean("is_first", isFirst));
    }

    public static boolean getFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Defaults to false on empty preferences, while getFirstADV defaults to true, so the two
        // flags start out opposite.
        return sharedPreferences.getBoolean("is_first", false);
    }

    public static void setFirstADV(Context context, boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putBoolean("is_first_adv", isFirst));
    }

    public static boolean getFirstADV(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_first_adv", true);
    }

    public static void setAblumImgPath(Context context, String path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(sharedPreferences.edit().putString(SP_ABLUM_IMG_PATH, path));
    }

    public static String getAblumImgPath(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SP_ABLUM_IMG_PATH, null);
    }

    public static void setAblumImgUri(Context context, Uri uri) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // uri must be non-null, since toString is called on it before writing.
        SharedPreferencesCompat.apply(sharedPreferences.edit().putString(SP_ABLUM_IMG_URI, uri.toString()));
    }

    public static Uri getAblumImgUri(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uriStr = sharedPreferences.getString(SP_ABLUM_IMG_URI, null);
        // A missing key yields null instead of a parse, so an album Uri that was never set comes
        // back as null.
        if (uriStr == null) {
            return null;
        } else {
            return Uri.parse(uriStr);
        }
    }

    public static void setStorageUri(Context context, Uri uri) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Uses the same string scheme as setAblumImgUri but under its own key, so the storage Uri
        // and the album Uri never overwrite each other.
        SharedPreferencesCompat.apply(sharedPreferences.edit().putString(SP_SD_STORAGE_URI, uri.toString()));
    }

    public static Uri getStorageUri(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uriStr = sharedPreferences.getString(SP_SD_STORAGE_URI, null);
        if (uriStr == null) {
            return null;
        } else {
            return Uri.parse(uriStr);
        }
    }
}
