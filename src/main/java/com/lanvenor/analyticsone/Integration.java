package com.lanvenor.analyticsone;

import android.app.Activity;

import com.lanvenor.analyticsone.payload.EventPayload;
import com.lanvenor.analyticsone.payload.IdentifyPayload;
import com.lanvenor.analyticsone.payload.ScreenPayload;
import com.lanvenor.analyticsone.payload.SessionPayload;

/**
 * One analytics service that AnalyticsOne fans its payloads out to. It is initialized before any
 * payload reaches it.
 *
 * @param <T> the service's own entry point
 */
public abstract class Integration<T> {

    public abstract void initialize(AnalyticsOne analytics);

    public abstract String key();

    public abstract void event(EventPayload event);

    public abstract void screen(ScreenPayload screen);

    public abstract void session(SessionPayload session);

    public abstract void onActivityStarted(Activity activity);

    public abstract void onActivityStopped(Activity activity);

    public void identify(IdentifyPayload identify) {
    }

    public void flush() {
    }

    public T getUnderlyingInstance() {
        return null;
    }
}
