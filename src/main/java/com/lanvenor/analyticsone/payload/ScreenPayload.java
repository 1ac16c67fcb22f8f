/*
 * An immutable record of an activity, its screen name, and whether it was paused or resumed, which
 * integrations read through the getters.
 */
package com.lanvenor.analyticsone.payload;

import android.app.Activity;

/**
 * A page shown or left.
 */
public class ScreenPayload extends Payload {
    public enum ScreenAction { pause, resume }

    private final Activity activity;
    private final String screenName;
    private final ScreenAction action;

    public ScreenPayload(Activity activity, String screenName, ScreenAction action) {
        this.activity = activity;
        this.screenName = screenName;
        this.action = action;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getScreenName() {
        return screenName;
    }

    public ScreenAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        // For example, "screen Home resume".
        return "screen " + screenName + " " + action;
    }
}
