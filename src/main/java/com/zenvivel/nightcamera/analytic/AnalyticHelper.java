package com.zenvivel.nightcamera.analytic;

import android.app.Activity;
import android.content.Context;

import com.lanvenor.analyticsone.AnalyticsOne;

/**
 * The app's analytics: events and page visits go to AnalyticsOne. A null context, such as the
 * activity of a detached fragment, records nothing.
 */
public class AnalyticHelper {

    public static void capture(Context context, String eventId) {
        AnalyticsOne analytics = AnalyticsOne.getInstance(context);
        if (analytics != null) {
            analytics.capture(eventId);
        }
    }

    public static void onResume(Activity activity, String pageName) {
        AnalyticsOne analytics = AnalyticsOne.getInstance(activity);
        if (analytics != null) {
            analytics.pageResume(activity, pageName);
        }
    }

    public static void onPause(Activity activity, String pageName) {
        AnalyticsOne analytics = AnalyticsOne.getInstance(activity);
        if (analytics != null) {
            analytics.pagePause(activity, pageName);
        }
    }
}
