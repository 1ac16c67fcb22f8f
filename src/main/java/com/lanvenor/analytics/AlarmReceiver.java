/*
 * Handles alarm broadcasts with the ACTION_FLUSH_TRIGGER action. It drops any alarm whose
 * packageName extra differs from this app's package, then maps the requestCode extra to one of
 * EventTracker's scheduling calls, passing zero delay where the call takes one.
 */
package com.lanvenor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {

            Context appContext = context.getApplicationContext();
            EventTracker tracker = EventTracker.getInstance(appContext);
            // getIntExtra returns -1 when the extra is absent, and the final else branch logs that
            // case as invalid.
            int requestCode = intent.getIntExtra("requestCode", -1);
            String packageName = intent.getStringExtra("packageName");
            AnalyticsLogger.info(appContext, "DotAnalytics.Alarm", "Got an alarm signal, Action: " + intent.getAction()
                    +" requestCode: "+requestCode + " packageName: "+packageName);

            if (intent.getAction().equals("ACTION_FLUSH_TRIGGER")) {

                // The null test comes first, so a missing packageName extra skips all scheduling
                // instead of throwing.
                if(packageName != null && packageName.equals(appContext.getPackageName())){
                    // Order matters: the fixed and policy codes and the literal 5 are tested
                    // before the catch-all. Any other value except -1, say 7, reaches
                    // scheduleVariable(7, 0).
                    if (requestCode == EventTracker.REQUEST_CODE_FIXED) {
                        AnalyticsLogger.info(appContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_FIXED");
                        tracker.scheduleFixed(0);
                    } else if (requestCode == EventTracker.REQUEST_CODE_POLICY) {
                        AnalyticsLogger.info(appContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_POLICY");
                        tracker.schedulePolicy(0);
                    } else if (requestCode == 5) {
                        AnalyticsLogger.info(appContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_ALIVE");
                        tracker.scheduleAlive();
                    } else if (requestCode != -1) {
                        AnalyticsLogger.info(appContext, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_VARIABLE_P" + requestCode);
                        tracker.scheduleVariable(requestCode, 0);
                    } else {
                        AnalyticsLogger.warn(appContext, "DotAnalytics.Alarm", "Got an alarm signal given to invalid requestCode.");
                    }
                }
            }

        }
    }
}
