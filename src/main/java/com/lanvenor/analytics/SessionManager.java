package com.lanvenor.analytics;

import android.content.Context;

/**
 * Counts session starts and ends, so that switching screens, which starts the next before it ends
 * the last, keeps one session going. The callback hears when a session begins and ends.
 */
public class SessionManager {
    private final SessionCallback mCallback;
    private int mStarted;
    private long mStartMillis;

    private SessionManager(SessionCallback callback) {
        mCallback = callback;
    }

    /** A manager for the caller, which keeps it. */
    public static SessionManager getInstance(Context context, SessionCallback callback) {
        return new SessionManager(callback);
    }

    public synchronized void startSession() {
        if (mStarted++ == 0) {
            mStartMillis = System.currentTimeMillis();
            mCallback.onSessionStart();
        }
    }

    /** An end without a start is ignored. */
    public synchronized void endSession() {
        if (mStarted > 0 && --mStarted == 0) {
            mCallback.onSessionEnd(System.currentTimeMillis() - mStartMillis);
        }
    }
}
