/*
 * Robolectric shadow that replaces both MobclickAgent.onEvent overloads with appends to one static
 * list, so tests can assert which events fired and in what order; the resetter empties the list
 * between tests.
 */
package com.zenvivel.nightcamera;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Records the Umeng events the app sends, which the SDK keeps to itself. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    @Implementation
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // A TreeMap copy sorts the keys, so an entry reads the same on every run, e.g. "shot {a=1,
        // b=2}".
        events.add(eventId + " " + new TreeMap<>(map));
    }

    @Resetter
    public static void reset() {
        events.clear();
    }
}
