package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each page a user leaves, with the time spent on it, as a "page" event. A page is named by
 * the name given, or else by its activity's component.
 */
public class ActivityTracker {
    private final EventTracker mEventTracker;
    private final Map<String, Long> mResumed = new HashMap<String, Long>();

    private ActivityTracker(EventTracker eventTracker) {
        mEventTracker = eventTracker;
    }

    /** A tracker for the caller, which keeps it. */
    public static ActivityTracker getInstance(Context context, EventTracker eventTracker) {
        return new ActivityTracker(eventTracker);
    }

    public void onResume(Activity activity) {
        onResume(activity, null);
    }

    public synchronized void onResume(Activity activity, String action) {
        mResumed.put(page(activity, action), System.currentTimeMillis());
    }

    public void onPause(Activity activity) {
        onPause(activity, null);
    }

    public synchronized void onPause(Activity activity, String action) {
        String page = page(activity, action);
        Long resumed = mResumed.remove(page);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("page", page);
        if (resumed != null) {
            properties.put("duration", System.currentTimeMillis() - resumed);
        }
        mEventTracker.trackEvent("page", properties, 2);
    }

    private static String page(Activity activity, String action) {
        return action == null || action.isEmpty() ? activity.getComponentName().toShortString() : action;
    }
}
