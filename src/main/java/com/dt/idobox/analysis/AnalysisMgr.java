/*
 * Each instance is a one-shot thread: the caller builds it and calls start(), and run() sends the
 * event id to MobclickAgent. For type 1, a date stored per event in its own preferences file
 * decides whether to send.
 */
package com.dt.idobox.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.umeng.analytics.MobclickAgent;

/**
 * Records one box event, off the caller's thread. Type 1 counts a visitor: its event is sent at
 * most once a day.
 */
public class AnalysisMgr extends Thread {
    private static final String PREFS_FILE = "ido_box_analysis";
    private final String mEventId;
    private final Context mContext;
    private final int mType;

    public AnalysisMgr(String eventId, Context context) {
        // Type 0 sends the event on every run.
        this(eventId, context, 0);
    }

    public AnalysisMgr(String eventId, Context context, int type) {
        mEventId = eventId;
        // The application context is kept so that the thread holds no reference to an activity.
        mContext = context.getApplicationContext();
        mType = type;
    }

    @Override
    public void run() {
        if (mType == 1) {
            SharedPreferences sent = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
            // The day is compared as a yyyyMMdd string, so the limit resets when the local date
            // changes. The date is saved before onEvent is called.
            if (today.equals(sent.getString(mEventId, null))) {
                return;
            }
            sent.edit().putString(mEventId, today).apply();
        }
        MobclickAgent.onEvent(mContext, mEventId);
    }
}
