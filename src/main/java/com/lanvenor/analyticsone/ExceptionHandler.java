package com.lanvenor.analyticsone;

import android.util.Log;

import java.util.Collections;

/**
 * Records an uncaught exception as an "uncaught_exception" event, then hands it to the handler that
 * was installed before.
 */
class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final AnalyticsOne analytics;
    private final Thread.UncaughtExceptionHandler previous;

    ExceptionHandler(AnalyticsOne analytics, Thread.UncaughtExceptionHandler previous) {
        this.analytics = analytics;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            analytics.capture("uncaught_exception",
                    Collections.singletonMap("exception", Log.getStackTraceString(e)));
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
