package com.lanvenor.analyticsone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenor.analyticsone.payload.EventPayload;
import com.lanvenor.analyticsone.payload.IdentifyPayload;
import com.lanvenor.analyticsone.payload.Payload;
import com.lanvenor.analyticsone.payload.ScreenPayload;
import com.lanvenor.analyticsone.payload.SessionPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The main entry point for interacting with AnalyticsOne.
 *
 */
public class AnalyticsOne {

    /**
     * The available levels of logging for AnalyticsOne to show in logcat.
     */
    public enum LogLevel {

        /** disable all logging */
        NONE,

        /** show important logging */
        INFO,

        /** show all logging */
        VERBOSE;

        /**
         * show any logging enabled
         * @return true unless the level is NONE
         */
        public boolean isEnabled() {
            return this != NONE;
        }
    }

    /**
     * Keys under which the integration factories are registered. The Dot and Umeng values match
     * the key() strings of their integrations.
     */
    protected static final String GOOGLE_ANALYTICS_KEY = "Google Analytics";
    protected static final String UMENG_ANALYTICS_KEY = "Umeng Analytics";
    protected static final String DOT_ANALYTICS_KEY = "Dot Analytics";
    protected static final String ALL_ANALYTICS_KEY = "All Analytics";

    private static final String LOGTAG = "AnalyticsOne.Api";
    private static final long DEFAULT_TIMEOUT_MS = 3000L;

    /**
     * One instance per application context, so every context of one app shares the same
     * AnalyticsOne.
     */
    private static final Map<Context, AnalyticsOne> sInstances = new HashMap<Context, AnalyticsOne>();

    /**
     * Fixed at INFO, so isEnabled() is always true and every log guard in this class passes.
     */
    final LogLevel logLevel = LogLevel.INFO;
    String appId = null;
    String deviceId = null;
    JSONObject deftIdList = null;

    /**
     * Count of 1. The constructor waits on it once, with a timeout.
     */
    final CountDownLatch latch = new CountDownLatch(1);

    private final Application application;
    private final IntegrationRegistry integrationManager;

    private boolean autoTracking = false;

    AnalyticsOne(final Context context) {
        // The cast throws ClassCastException if the application context is not an Application. The
        // null check below covers only a null result.
        application = (Application) context.getApplicationContext();

        if (application == null) {
            throw new IllegalArgumentException("Application context must not be null.");
        }
        
        //enable the uncatched exception handling
        enableUncaughtExceptionHandler();
        
        // Must be assigned before dispatchRegisterCallback(), which registers the factories on
        // this manager.
        integrationManager = new IntegrationManager(this).create(this);
        dispatchRegisterCallback();

        // wait a bounded time for the initialization to complete
        try {
            // Blocks the first getInstance() caller for up to DEFAULT_TIMEOUT_MS (3000 ms). The
            // boolean result is ignored, so construction also finishes when the count never
            // reaches zero.
            latch.await(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interruption is only logged. The constructor still returns a usable instance.
            if (logLevel.isEnabled()) {
                AnalyticsUtils.log("Interrupted on awaiting analytics one initialization .");
            }
        }
    }

    private void dispatchRegisterCallback() {
        // Each factory gets this instance. Registration order is Google, Umeng, Dot, then All.
        integrationManager.register(GOOGLE_ANALYTICS_KEY, new GoogleIntegrationFactory(this));
        integrationManager.register(UMENG_ANALYTICS_KEY, new UmengIntegrationFactory(this));
        integrationManager.register(DOT_ANALYTICS_KEY, new DotIntegrationFactory(this));
        integrationManager.register(ALL_ANALYTICS_KEY, new AllIntegrationFactory(this));
    }

	/**
	 * enable uncaught expception handling, wrapping the current default
	 * handler
	 * 
	 */
	private synchronized void enableUncaughtExceptionHandler() {
		// The current default handler is handed to ExceptionHandler so it stays in the chain. Each
		// new instance wraps whatever handler is installed at that moment.
		Thread.UncaughtExceptionHandler exceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(
				new ExceptionHandler(this, exceptionHandler));
	}

    /**
     * Returns a singleton AnalyticsOne entry point.
     *
     * @param context The android context for this AnalyticsOne instance.
     * @return an initialized AnalyticsOne instance for use.
     */
    public static synchronized AnalyticsOne getInstance(final Context context) {
        // Returns null instead of throwing, so callers must check the result.
        if (context == null) {
            Log.e(LOGTAG, "DotAnalytics.getInstance got a null context object!");
            return null;
        }

        // The method already holds the class lock. This inner lock also guards the shared map.
        synchronized (sInstances) {
            final Context appContext = context.getApplicationContext();
            // Looking up by application context means an Activity and its Application resolve to
            // the same instance.
            AnalyticsOne instance = sInstances.get(appContext);
            if (instance == null) {
                instance = new AnalyticsOne(appContext);
                sInstances.put(appContext, instance);
            }
            return instance;
        }
    }

    /**
     * @param eventId The name of the event you're tracking.
     * @param properties A Map containing any other information about the event.
     */
    public void capture(final String eventId, Map<String, String> properties) {
        // A null or empty eventId throws. Null properties are passed on unchanged.
        if (AnalyticsUtils.isNullOrEmpty(eventId)) {
            throw new IllegalArgumentException("eventId must not be null or empty.");
        }
        submit(new EventPayload(eventId, properties));
    }

    /**
     * @param eventId The name of the event you're tracking.
     * @param properties A JSONOjbect containing any other information about the event.
     */
    public void capture(final String eventId, JSONObject properties) {
        if (AnalyticsUtils.isNullOrEmpty(eventId)) {
            throw new IllegalArgumentException("eventId must not be null or empty.");
        }
        submit(new EventPayload(eventId, properties));
    }

    /**
     * @param eventId The name of the event you're tracking.
     */
    public void capture(final String eventId) {
        if (AnalyticsUtils.isNullOrEmpty(eventId)) {
            throw new IllegalArgumentException("eventId must not be null or empty.");
        }
        submit(new EventPayload(eventId));
    }

    /**
     * Enable auto tracking for the current instance.
     * <p/>
     * When enabled, the manual page and session calls are ignored and the
     * integrations track activities and sessions themselves.<br>
     * if not set, it is disabled by default.
     *
     * @param enable set to true to enable automatic tracking.
     */
    public void enableAutoTracking(boolean enable) {
        // The flag makes the manual page and session calls no-ops. The manager is told too, so the
        // integrations track lifecycle themselves.
        autoTracking = enable;
        integrationManager.setAutoTracking(enable);
    }

    /**
     * This method is used to get the application ID .
     * 
     */
    public String getAppId() {
    	return appId;
    }
    
    /**
     * This method is used to get application object , which is the context
     * fetched form current application .
     * 
     * @return Application
     */
    public Application getApplication() {
    	return application;
    }

    /**
     * This method is used to get the JSON object which contains the ID list .
     * 
     * @return JSONObject
     */
    public JSONObject getDeftIdList() {
    	return deftIdList;
    }

    /**
     * This method is used to get the device ID .
     * 
     */
    public String getDeviceId() {
    	return deviceId;
    }

    /**
     * @return the current LogLevel
     */
    public LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * The identify method ties one of your users to the events recorded afterwards.
     *
     * @param id unique string id for your user
     */
    public void identify(final String id) {
        if (AnalyticsUtils.isNullOrEmpty(id)) {
            throw new IllegalArgumentException("id must not be null or empty.");
        }
        submit(new IdentifyPayload(id));
    }

    /**
     * Indicate that the current page has been paused.
     *
     * @param activity        paused activity
     * @param analyticsOneUrl page name to report
     */
    public void pagePause(final Activity activity, final String analyticsOneUrl) {
        // The auto-tracking check comes before the null check, so a null activity only throws when
        // auto tracking is off.
        if(autoTracking){
            if(logLevel.isEnabled()){
                AnalyticsUtils.log("Auto activity tracking is enabled, no need do this again.");
            }
        }else{
            // pageResume, sessionPause and sessionResume follow the same rule.
            if (activity == null) {
                throw new IllegalArgumentException("activity must not be null.");
            }
            submit(new ScreenPayload(activity, analyticsOneUrl, ScreenPayload.ScreenAction.pause));
        }
    }

    /**
     * Indicate that the current page has been resumed.
     *
     * @param activity        current active activity
     * @param analyticsOneUrl page name to report
     */
    public void pageResume(final Activity activity, final String analyticsOneUrl) {
        if(autoTracking){
            if(logLevel.isEnabled()){
                AnalyticsUtils.log("Auto activity tracking is enabled, no need do this again.");
            }
        }else{
            if (activity == null) {
                throw new IllegalArgumentException("activity must not be null.");
            }
            submit(new ScreenPayload(activity, analyticsOneUrl, ScreenPayload.ScreenAction.resume));
        }
    }

    /**
     * Register Javascript Interface without a custom WebChromeClient
     */
    public void registerJSInterface(final WebView webView) {

        if (webView == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }

        new JsBridge().inject(this, webView, null);
    }

    /**
     * Register Javascript Interface with customize WebChromeClient
     */
    public void registerJSInterface(final WebView webView, final WebChromeClient client) {

        if (webView == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }

        new JsBridge().inject(this, webView, client);
    }

    /**
     * Indicate the session pause.
     *
     * @param activity activity to associate this session with
     */
    public void sessionPause(final Activity activity) {
        if(autoTracking){
            if(logLevel.isEnabled()){
                AnalyticsUtils.log("Auto session tracking is enabled, no need do this again.");
            }
        }else{
            if (activity == null) {
                throw new IllegalArgumentException("activity must not be null.");
            }
            submit(new SessionPayload(activity, SessionPayload.SessionAction.pause));
        }
    }

    /**
     * Indicate the session resume and pause
     * <p/>
     * Typically, {@link AnalyticsOne#sessionResume(Activity) #resume} should be called when user enter current application
     * from background, no matter from which activity, and {@link AnalyticsOne#sessionPause(Activity) #pause} should be called
     * when user enter background from current activity.
     *
     * @param activity activity to associate this session with
     */
    public void sessionResume(final Activity activity) {
        if(autoTracking){
            if(logLevel.isEnabled()){
                AnalyticsUtils.log("Auto session tracking is enabled, no need do this again.");
            }
        }else{
            if (activity == null) {
                throw new IllegalArgumentException("activity must not be null.");
            }
            submit(new SessionPayload(activity, SessionPayload.SessionAction.resume));
        }
        
        
    }
    
    /**
     * debug function, callable from JavaScript
     */
    public void showToast(final String message) {
    	AnalyticsUtils.log("Js Invoker Native Debug Function");
    	// Uses the application context, so it works without an Activity, for example from a
    	// WebView bridge call.
    	Toast.makeText(application, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Every tracking call ends here. The manager fans the payload out to the registered
     * integrations.
     */
    void submit(final Payload payload) {
        if (logLevel.isEnabled()) {
            AnalyticsUtils.log("Created payload %s.", payload);
        }
        integrationManager.dispatch(payload);
    }

    protected interface Callback {
        public void onResult(final Object result);
    }
}
