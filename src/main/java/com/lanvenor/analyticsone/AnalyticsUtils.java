package com.lanvenor.analyticsone;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsUtils {
    private static final String LOGTAG = "AnalyticsOne";

    /** Logs the message, formatted with the arguments when there are any. */
    public static void log(String format, Object... args) {
        Log.d(LOGTAG, args.length == 0 ? format : String.format(format, args));
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The JSON's values as strings in a new map; null for null. */
    public static Map<String, String> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
