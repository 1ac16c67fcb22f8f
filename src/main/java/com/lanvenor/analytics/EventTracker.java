/*
 * Keeps one tracker per application context, and each tracker opens three logback rolling
 * appenders, one per priority, when it is built. trackEvent and trackError build a JSON line with
 * type, name, time, any duration started by timeEvent, and their extras. They hand the line to a
 * single background writer, which appends it to that priority's file. The schedule methods either
 * act at once through TransmitScheduler or set an RTC alarm, which AlarmReceiver answers with the
 * same request code. getInstance sets AppContextHolder before the appenders start.
 */
package com.lanvenor.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ch.qos.logback.core.ContextBase;
import ch.qos.logback.core.encoder.EchoEncoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;

/**
 * Writes events and errors as JSON lines to the rolling log of their priority (0, 1 or 2), the files
 * "files/analytics-logs/<package>.p<priority>.log" that FNATPPolicy rolls, archives and hands on for
 * transmission, and sets the alarms that AlarmReceiver answers.
 */
public class EventTracker {
    /**
     * Per-priority alarms use the priority (0 to 2) as their request code through
     * scheduleVariable, so codes 3 and 4 keep the fixed-send and policy alarms apart from them.
     */
    static final int REQUEST_CODE_FIXED = 3;
    static final int REQUEST_CODE_POLICY = 4;
    private static final String LOGTAG = "DotAnalytics.Tracker";
    /**
     * Keyed by application context, so all of an app's activities share one tracker.
     */
    private static final Map<Context, EventTracker> sInstances = new HashMap<Context, EventTracker>();
    /** Lines are written off the caller's thread, one at a time. */
    private static final Executor WRITER = Executors.newSingleThreadExecutor();
    private final Context mContext;
    /**
     * The list index is the priority: 0, 1, 2.
     */
    private final List<RollingFileAppender<String>> mLogs = new ArrayList<RollingFileAppender<String>>();
    /**
     * Maps an event name to the time timeEvent was called for it.
     */
    private final Map<String, Long> mTimedEvents = new HashMap<String, Long>();

    private EventTracker(Context context) {
        mContext = context;
        // One logback context is shared by all three appenders and their policies.
        ContextBase logContext = new ContextBase();
        String base = context.getFilesDir() + "/analytics-logs/" + context.getPackageName();
        for (int priority = 0; priority <= 2; priority++) {
            mLogs.add(openLog(logContext, base, priority));
        }
    }

    /**
     * One tracker per application, which also fills AppContextHolder for the rolling policy.
     */
    public static synchronized EventTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Looking up by the application context rather than the caller's context is what lets
        // different activities get the same tracker.
        EventTracker instance = sInstances.get(appContext);
        if (instance == null) {
            // This is set before the constructor runs, because the constructor starts each rolling
            // policy.
            AppContextHolder.getInstance().setContext(appContext);
            instance = new EventTracker(appContext);
            sInstances.put(appContext, instance);
        }
        return instance;
    }

    private static RollingFileAppender<String> openLog(ContextBase logContext, String base, int priority) {
        RollingFileAppender<String> appender = new RollingFileAppender<String>();
        appender.setContext(logContext);
        // The active file, e.g. "<base>.p1.log" for priority 1.
        appender.setFile(base + ".p" + priority + ".log");
        FNATPPolicy<String> policy = new FNATPPolicy<String>();
        policy.setContext(logContext);
        policy.setParent(appender);
        // Archives carry an hour stamp and an index %i; the priority suffix keeps the three logs'
        // archives apart.
        policy.setFileNamePattern(base + ".%d{yyyy_MM_dd_HH}.%i.p" + priority + ".log");
        SizeAndTimeBasedFNATP<String> triggering = new SizeAndTimeBasedFNATP<String>();
        // A file that reaches 1MB within the same hour rolls over to the next %i.
        triggering.setMaxFileSize("1MB");
        policy.setTimeBasedFileNamingAndTriggeringPolicy(triggering);
        policy.start();
        appender.setRollingPolicy(policy);
        EchoEncoder<String> encoder = new EchoEncoder<String>();
        encoder.setContext(logContext);
        encoder.start();
        appender.setEncoder(encoder);
        // The appender starts last, once its policy and encoder are set and started.
        appender.start();
        return appender;
    }

    /**
     * Starts timing the event: the next event of that name carries its duration in milliseconds.
     */
    public void timeEvent(String eventID) {
        synchronized (mTimedEvents) {
            // Calling this again before the event is tracked restarts its timing.
            mTimedEvents.put(eventID, System.currentTimeMillis());
        }
    }

    public void trackEvent(String eventName, int priority) {
        // The cast picks the JSONObject overload, since a bare null would match the String, Map
        // and JSONObject versions alike.
        trackEvent(eventName, (JSONObject) null, priority);
    }

    public void trackEvent(String eventName, String eventID, int priority) {
        JSONObject line = line("event", eventName);
        put(line, "id", eventID);
        write(priority, line);
    }

    public void trackEvent(String eventName, Map<String, Object> events, int priority) {
        // A null map stays null, so the line gets no "properties" key.
        trackEvent(eventName, events == null ? null : new JSONObject(events), priority);
    }

    public void trackEvent(String eventName, JSONObject properties, int priority) {
        JSONObject line = line("event", eventName);
        put(line, "properties", properties);
        write(priority, line);
    }

    public void trackError(String errorName, String errorContent, Throwable e, int level) {
        JSONObject line = line("error", errorName);
        put(line, "content", errorContent);
        // The stack trace is stored as text, so the line stays plain JSON.
        put(line, "exception", e == null ? null : Log.getStackTraceString(e));
        // The level is used as the priority and is clamped like any other priority.
        write(level, line);
    }

    private JSONObject line(String type, String name) {
        JSONObject line = new JSONObject();
        long now = System.currentTimeMillis();
        put(line, "type", type);
        put(line, "name", name);
        put(line, "time", now);
        synchronized (mTimedEvents) {
            // Removing the start time makes a timing apply once. Example: timeEvent("load") at
            // 1000 and trackEvent("load") at 1800 gives a duration of 800. An error of the same
            // name also uses up the timing.
            Long started = mTimedEvents.remove(name);
            put(line, "duration", started == null ? null : now - started);
        }
        return line;
    }

    private static void put(JSONObject line, String key, Object value) {
        try {
            // putOpt skips null keys and values, so absent fields are left out. It throws only for
            // numbers JSON cannot hold, such as NaN, which is rethrown unchecked.
            line.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Priorities outside 0..2 are written to the nearest log. */
    private void write(int priority, JSONObject line) {
        // Example: priority -1 goes to log 0 and priority 5 goes to log 2.
        final RollingFileAppender<String> log = mLogs.get(Math.max(0, Math.min(2, priority)));
        // The line is serialized on the caller's thread, so the writer only gets a finished
        // string.
        final String text = line.toString();
        // The single writer thread keeps lines in call order and never runs two appends at once.
        WRITER.execute(() -> {
            try {
                log.doAppend(text);
            } catch (RuntimeException e) {
                // The caller has already returned, so a failed append is only logged.
                AnalyticsLogger.info(mContext, LOGTAG, "Not logged: " + text, e);
            }
        });
    }

    public String getDeviceId() {
        SharedPreferences prefs = mContext.getSharedPreferences("dot_analytics", Context.MODE_PRIVATE);
        // The ID is made once and then read back from preferences; clearing the app's data gives a
        // new one.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getAppId() {
        return mContext.getPackageName();
    }

    /**
     * Holds device_id and app_id together as one JSON object.
     */
    public JSONObject getDeftIdList() {
        JSONObject ids = new JSONObject();
        put(ids, "device_id", getDeviceId());
        put(ids, "app_id", getAppId());
        return ids;
    }

    private TransmitScheduler transmitter() {
        return TransmitScheduler.getInstance(mContext, AnalyticsConfig.getInstance(mContext));
    }

    /** With delay 0 sends every priority's archives, else sets the alarm. */
    public void scheduleFixed(long delay) {
        // A delay of 0 or less acts at once; any positive delay sets an alarm.
        if (delay > 0) {
            setAlarm(REQUEST_CODE_FIXED, delay);
        } else {
            for (int priority = 0; priority <= 2; priority++) {
                // Sends each priority's archives now.
                transmitter().scheduleTransmit(priority, 0);
            }
        }
    }

    /** With delay 0 fetches the server's policy into AnalyticsConfig, else sets the alarm. */
    public void schedulePolicy(long delay) {
        if (delay > 0) {
            setAlarm(REQUEST_CODE_POLICY, delay);
        } else {
            transmitter().fetchPolicy();
        }
    }

    /** Records that the app is alive. */
    public void scheduleAlive() {
        trackEvent("alive", 2);
    }

    /** With delay 0 sends the priority's archives, else sets the alarm. */
    public void scheduleVariable(int requestCode, long delayMillis) {
        if (delayMillis > 0) {
            setAlarm(requestCode, delayMillis);
        } else {
            // The request code is passed on as the priority whose archives are sent.
            transmitter().scheduleTransmit(requestCode, 0);
        }
    }

    private void setAlarm(int requestCode, long delayMillis) {
        // The explicit AlarmReceiver target and the extras tell the receiver which job and app the
        // alarm is for.
        Intent intent = new Intent("ACTION_FLUSH_TRIGGER").setClass(mContext, AlarmReceiver.class)
                .putExtra("requestCode", requestCode).putExtra("packageName", mContext.getPackageName());
        // The request code keeps each job's PendingIntent separate, so setting an alarm again with
        // the same code replaces the earlier one.
        PendingIntent trigger = PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device; if the device is asleep it fires at the next
        // wake, and from Android KitKat set() may be delivered late.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, trigger);
    }
}
