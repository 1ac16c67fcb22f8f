/*
 * Forwards AnalyticsOne payloads to a DotAnalytics instance that initialize gets from the
 * application, and every other method uses that instance, so initialize must run first. Events
 * carry map or JSON properties and may set a priority through a "prior" property. Screen payloads
 * become activity resume or pause calls and session payloads become session start or end calls.
 * The auto-tracking lifecycle callbacks issue both pairs together.
 */
package com.lanvenor.analyticsone.integrations;

import android.app.Activity;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.AnalyticsUtils;
import com.lanvenor.analyticsone.Integration;
import com.lanvenor.analyticsone.payload.EventPayload;
import com.lanvenor.analyticsone.payload.IdentifyPayload;
import com.lanvenor.analyticsone.payload.ScreenPayload;
import com.lanvenor.analyticsone.payload.SessionPayload;

import java.util.Map;

import org.json.JSONObject;

/**
 * AnalyticsOne integration for Dot Analytics.
 *
 */
public class DotAnalyticsIntegration extends Integration<DotAnalytics> {
    /**
     * This is the same string that AnalyticsOne registers the Dot factory under, and key() returns
     * it.
     */
    static final String DOT_ANALYTICS_KEY = "Dot Analytics";

    /**
     * Null until initialize runs.
     */
    DotAnalytics dotAnalyticsInstance;

    @Override
    public void event(EventPayload event) {
        final String eventId = event.getEventId();
        final Map<String, String> mapProperties = event.getProperties();
        JSONObject properties = event.getJsonProperties();

        // When both map and JSON properties are set, the map wins: it is copied into a new
        // JSONObject and the JSON properties are ignored.
        if (mapProperties != null) {
            properties = new JSONObject(mapProperties);
        }

        if (properties != null) {
            // "prior" is removed from the sent properties and used as the priority. It must hold
            // an integer, as a string or a number: a non-numeric one throws
            // NumberFormatException. For example, {"prior":"2","a":"b"} becomes
            // trackEvent(id, {"a":"b"}, 2).
            final Object priorValue = properties.remove("prior");
            final String prior = priorValue == null ? null : priorValue.toString();
            // An absent or empty "prior" falls back to the two-argument call, with no priority.
            if (AnalyticsUtils.isNullOrEmpty(prior)) {
                dotAnalyticsInstance.trackEvent(eventId, properties);
            } else {
                dotAnalyticsInstance.trackEvent(eventId, properties, Integer.valueOf(prior));
            }
        } else {
            dotAnalyticsInstance.trackEvent(eventId);
        }

    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public DotAnalytics getUnderlyingInstance() {
        return dotAnalyticsInstance;
    }

    @Override
    public void identify(IdentifyPayload identify) {
        super.identify(identify);
    }

    @Override
    public void initialize(AnalyticsOne analytics) {
        dotAnalyticsInstance = DotAnalytics.getInstance(analytics.getApplication());
    }

    @Override
    public String key() {
        return DOT_ANALYTICS_KEY;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A started activity counts as both a page resume and a session start, and
        // onActivityStopped mirrors this with a pause and then an end.
        dotAnalyticsInstance.activityResume(activity);
        dotAnalyticsInstance.sessionStart();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dotAnalyticsInstance.activityPause(activity);
        dotAnalyticsInstance.sessionEnd();
    }

    @Override
    public void screen(ScreenPayload screen) {
        final Activity activity = screen.getActivity();
        final String screenName = screen.getScreenName();
        final ScreenPayload.ScreenAction action = screen.getAction();

        // Any action other than resume, including null, is sent as a pause.
        if (action == ScreenPayload.ScreenAction.resume) {
            dotAnalyticsInstance.activityResume(activity, screenName);
        } else {
            dotAnalyticsInstance.activityPause(activity, screenName);
        }
    }

    @Override
    public void session(SessionPayload session) {
        final SessionPayload.SessionAction action = session.getAction();
        // As in screen, anything other than resume ends the session.
        if (action == SessionPayload.SessionAction.resume) {
            dotAnalyticsInstance.sessionStart();
        } else {
            dotAnalyticsInstance.sessionEnd();
        }
    }
}
