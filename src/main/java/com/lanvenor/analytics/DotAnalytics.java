/*
 * Public entry point that hands analytics calls to helpers kept per application. getInstance keeps
 * one object per application context. The constructor records that context in AppContextHolder and
 * obtains the EventTracker, ActivityTracker and SessionManager. Event and error methods reject a
 * null name with IllegalArgumentException and pass 2 as the showLog or level argument when the
 * caller gives none. Lifecycle calls go to ActivityTracker and session calls to SessionManager.
 * WebView registration wraps this object in a new JsInterfaceRegistrar.
 */
package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The DotAnalytics class represents the public API for sending analytics
 * events. The static {@link #getInstance(android.content.Context)}
 * factory method returns an instance of DotAnalytics that is associated
 * with the application context of the given context.
 */
public class DotAnalytics {

    private static final String LOGTAG = "DotAnalytics.Api";

    /**
     * A null context gives a logged error and a null result rather than an exception, so callers
     * must check the return value. Lookups use the application context, so an Activity and its
     * Application receive the same instance. Map access is guarded by the sInstances lock.
     */
    public static synchronized DotAnalytics getInstance(Context constantContext) {
        if (null == constantContext) {
            Log.e(LOGTAG, "DotAnalytics.getInstance got a null context object!");
            return null;
        } else {
            synchronized (sInstances) {
                Context appContext = constantContext.getApplicationContext();

                DotAnalytics instance = sInstances.get(appContext);
                if (null == instance) {

                    instance = new DotAnalytics(appContext);
                    sInstances.put(appContext, instance);
                }

                return instance;
            }
        }
    }

    /**
     * Holds one instance per application context. Entries are only added, never removed, so each
     * instance stays reachable from this static map.
     */
    private static final Map<Context, DotAnalytics> sInstances = new HashMap<Context, DotAnalytics>();
    private final Context mContext;

    private final SessionManager mSessionManager;
    private final ActivityTracker mActivityManager;

    final EventTracker mEventTracker;

    /**
     * The context is stored in AppContextHolder before the helpers are built, so code that reads
     * it from there, such as FNATPPolicy, finds it set. ActivityTracker receives the same
     * EventTracker, and SessionManager receives a SessionCallback bound to this instance.
     */
    DotAnalytics(Context context) {
        mContext = context;
        AppContextHolder.getInstance().setContext(context);
        
        mEventTracker = EventTracker.getInstance(context);
        mActivityManager = ActivityTracker.getInstance(context, mEventTracker);
        mSessionManager = SessionManager.getInstance(context, new SessionCallback(this, context));
    }


    /**
     * Starts a new session.
     */
    public void sessionStart() {
        mSessionManager.startSession();
    }

    /**
     * Ends the session that is currently active.
     */
    public void sessionEnd() {
        mSessionManager.endSession();
    }



    /**
     * Applies the same null rule as trackEvent; the timing state itself lives in EventTracker.
     */
    public void timeEvent(String eventID) {
        if (null == eventID) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.timeEvent(eventID);
    }


    /**
     *  Track an event occurrence.
     *<pre>
     * EX.
     * {@code
     * DotAnalytics analytics = DotAnalytics.getInstance(context);
     * analytics.trackEvent("opened_file");
     * <p/>
     * analytics.trackEvent("listened_song");
     * }</pre>
     *
     * @param eventName  The name of the event to send
     */
    public void trackEvent(String eventName) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        // Passes 2 as showLog. Every overload without a showLog argument uses this same default.
        trackEvent(eventName, 2);
    }

    /**
     * Each overload repeats the null check, so the exception is raised at the public entry point
     * even when one overload calls another.
     */
    public void trackEvent(String eventName, int showLog) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, showLog);
    }

    /**
     * The second string becomes the event ID argument of EventTracker's three-argument trackEvent.
     */
    public void trackEvent(String eventName, String defaultID) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, defaultID, 2);
    }

    public void trackEvent(String eventName, String eventID, int showLog) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, eventID, showLog);
    }

    /**
     * Map and JSONObject properties are forwarded as given, with level 2; any conversion happens
     * inside EventTracker.
     */
    public void trackEvent(String eventName, Map<String, Object> events) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, events, 2);
    }

    public void trackEvent(String eventName, Map<String, Object> events, int showLog) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, events, showLog);
    }

    public void trackEvent(final String eventName, JSONObject properties) {
        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, properties, 2);
    }

    public void trackEvent(String eventName, JSONObject properties, int showLog) {

        if (null == eventName) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.trackEvent(eventName, properties, showLog);
    }

    /**
     * Track an exception.
     * <p/>
     * <pre>{@code
     * DotAnalytics analytics = DotAnalytics.getInstance(context);
     * // if there is a caught exception, pass it on.
     * Exception e = null;
     * analytics.trackError("error12", e);
     * }</pre>
     *
     * @param errorName
     * @param e
     */
    public void trackError(String errorName, Exception e) {

        // The exception is sent with null content. Each shorter trackError overload fills the
        // missing content or exception with null and the level with 2.
        if (null == errorName) {
            throw new IllegalArgumentException("errorName must not be null.");
        }

        mEventTracker.trackError(errorName, null, e, 2);
    }

    public void trackError(String errorName, String errorConetent) {

        if (null == errorName) {
            throw new IllegalArgumentException("errorName must not be null.");
        }

        mEventTracker.trackError(errorName, errorConetent, null, 2);
    }

    public void trackError(String errorName, String errorConetent, Exception e) {

        if (null == errorName) {
            throw new IllegalArgumentException("errorName must not be null.");
        }

        mEventTracker.trackError(errorName, errorConetent, e, 2);
    }

    public void trackError(String errorName) {

        if (null == errorName) {
            throw new IllegalArgumentException("errorName must not be null.");
        }

        mEventTracker.trackError(errorName, null, null, 2);
    }

    /**
     * The only error overload that lets the caller choose the level.
     */
    public void trackError(String errorName, String errorConetent, Exception e, int level) {

        if (null == errorName) {
            throw new IllegalArgumentException("errorName must not be null.");
        }

        mEventTracker.trackError(errorName, errorConetent, e, level);

    }

    public void userLogin(){

    }

    public void userLogout(){

    }

    /**
     * These getters read straight from EventTracker and add no caching or checks.
     */
    public String getDeviceId(){
    	
    	return mEventTracker.getDeviceId();
    }
    
    public String getAppId() {
    	
    	return mEventTracker.getAppId();
    }
    
    public JSONObject getDeftIdList(){
    	return mEventTracker.getDeftIdList();
    }

    /**
     * Start keeping track of an Activity's lifecycle.
     * <p>Use this method in the following way</p>
     * <pre>
     * {@code
     * protected void onResume() {
     * &nbsp;DotAnalytics.getInstance(this).activityResume(this);
     * }
     * }</pre>
     *
     * @param act
     */
    public void activityResume(Activity act) {
        // As the example shows, call this from onResume. The overload below also forwards an
        // action string to ActivityTracker.onResume.
        if (null == act) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onResume(act);
    }

    public void activityResume(Activity act, String action) {
        if (null == act) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onResume(act, action);
    }

    /**
     * Pause calls use the same null rule and go to ActivityTracker.onPause, with or without an
     * action string.
     */
    public void activityPause(Activity act) {
        if (null == act) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onPause(act);
    }

    public void activityPause(Activity act, String action) {
        if (null == act) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onPause(act, action);
    }


    //Web Support
    public void showToast(String message){

        Log.d("TAG", "Js Invoker Native Debug Function");
        // Uses the application context stored in this instance, not an Activity context.
        Toast.makeText(this.mContext, message, Toast.LENGTH_LONG).show();
    }

    public void registerJSInterface(WebView webView){

        if (webView == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
        // A new registrar is created on each call and given this instance. This form passes a null
        // WebChromeClient; the overload below passes the caller's client.
        JsInterfaceRegistrar registrar = new JsInterfaceRegistrar();
        registrar.register(this, webView, null);

    }

    public void registerJSInterface(WebView webView, WebChromeClient webChromeClient){
        if (webView == null) {
            throw new IllegalArgumentException("webview must not be null.");
        } 
        JsInterfaceRegistrar registrar = new JsInterfaceRegistrar();
        registrar.register(this, webView, webChromeClient);
    }
}
