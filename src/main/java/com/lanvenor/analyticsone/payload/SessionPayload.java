/*
 * An immutable record of a session pause or resume. Only the action has a getter, and the activity
 * appears in toString.
 */
package com.lanvenor.analyticsone.payload;

import android.app.Activity;

/**
 * A session resumed or paused.
 */
public class SessionPayload extends Payload {
    public enum SessionAction { pause, resume }

    private final Activity activity;
    private final SessionAction action;

    public SessionPayload(Activity activity, SessionAction action) {
        this.activity = activity;
        this.action = action;
    }

    public SessionAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "session " + action + " " + activity;
    }
}
