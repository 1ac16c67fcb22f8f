package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dt.idobox.analysis.AnalysisMgr;

public class IBoxManager {
    private static long sLastClick;

    /** Counts the box's notification being tapped, when that is how the box was opened. */
    public static void statisticFromNotifiForBoxActivity(Intent intent, Context context) {
        if (intent != null && intent.getIntExtra("jumpType", 0) == 1) {
            new AnalysisMgr("notifcation_click", context).start();
        }
    }

    /** True for a click within half a second of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClick < 500;
        sLastClick = now;
        return fast;
    }
}
