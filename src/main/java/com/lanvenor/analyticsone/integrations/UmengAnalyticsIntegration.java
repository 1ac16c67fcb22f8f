/*
 * Forwards AnalyticsOne payloads to Umeng's static MobclickAgent API, using the application
 * context saved in initialize, which must therefore run before any other method. Events send
 * string-map properties, converted from JSON when no map is given. Screens become page start and
 * end calls, and sessions become onResume and onPause. The auto-tracking callbacks name pages
 * after the activity's component, the same fallback that screen uses when no name is given, so
 * both paths report matching page names.
 */
package com.lanvenor.analyticsone.integrations;

import android.app.Activity;
import android.content.Context;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.AnalyticsUtils;
import com.lanvenor.analyticsone.Integration;
import com.lanvenor.analyticsone.payload.EventPayload;
import com.lanvenor.analyticsone.payload.IdentifyPayload;
import com.lanvenor.analyticsone.payload.ScreenPayload;
import com.lanvenor.analyticsone.payload.SessionPayload;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * AnalyticsOne integration for Umeng Analytics.
 */
public class UmengAnalyticsIntegration extends Integration {
    /**
     * Matches the string that AnalyticsOne registers the Umeng factory under.
     */
    static final String UMENG_ANALYTICS_KEY = "Umeng Analytics";

    /**
     * Application context from initialize, null until then.
     */
    private Context mContext;

    @Override
    public void event(EventPayload event) {
        final String eventId = event.getEventId();
        Map<String, String> properties = event.getProperties();

        // Map properties win when present, and the JSON ones are only converted as a fallback; a
        // null result leads to the call with the id alone.
        if (properties == null)
            properties = AnalyticsUtils.toMap(event.getJsonProperties());
        
	if (properties != null) {
            // The priority key that the Dot integration reads has no counterpart here and is
            // dropped before sending.
            properties.remove("prior");
            MobclickAgent.onEvent(mContext, eventId, properties);
        } else {
            MobclickAgent.onEvent(mContext, eventId);
        }

    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public Object getUnderlyingInstance() {
        // No wrapped object is kept here; MobclickAgent is called statically.
        return super.getUnderlyingInstance();
    }

    @Override
    public void identify(IdentifyPayload identify) {
        super.identify(identify);
    }

    @Override
    public void initialize(AnalyticsOne analytics) {
    	
    	mContext = analytics.getApplication();
        //turn off Umeng's own activity duration tracking, pages are
        // reported through onPageStart and onPageEnd instead
        MobclickAgent.openActivityDurationTrack(false);

        //report uncaught exceptions to Umeng
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    public String key() {
        return UMENG_ANALYTICS_KEY;
    }

    @Override
    public void onActivityStarted(Activity activity) {

        MobclickAgent.onPageStart(activity.getComponentName().toShortString());
        MobclickAgent.onResume(mContext);

    }

    @Override
    public void onActivityStopped(Activity activity) {

    	MobclickAgent.onPageEnd(activity.getComponentName().toShortString());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void screen(ScreenPayload screen) {
        final Activity activity = screen.getActivity();
        final String screenName = screen.getScreenName();
        final ScreenPayload.ScreenAction action = screen.getAction();

        String screeString = screenName;
        // Null or empty names fall back to ComponentName.toShortString, which gives a form like
        // {com.example/.MainActivity}.
        if (AnalyticsUtils.isNullOrEmpty(screenName)) {
            screeString = activity.getComponentName().toShortString();
        }

        // Any action other than resume, including null, ends the page.
        if (action == ScreenPayload.ScreenAction.resume) {
            MobclickAgent.onPageStart(screeString);
        } else {
            MobclickAgent.onPageEnd(screeString);
        }
    }

    @Override
    public void session(SessionPayload session) {

        final SessionPayload.SessionAction action = session.getAction();
        if (action == SessionPayload.SessionAction.resume) {
            MobclickAgent.onResume(mContext);
        } else {
            MobclickAgent.onPause(mContext);
        }

    }

}
