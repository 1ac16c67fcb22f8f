/*
 * Keeps a process-wide list of named events, each stamped with the milliseconds since the class
 * was initialized. Access to the list is synchronized; dump logs the events in order and clear
 * empties the list.
 */
package com.zenvivel.debug;

import android.os.SystemClock;

import java.util.LinkedList;

public class StartupTracker {
    static final long sStartupTime;
    static {
        sStartupTime = SystemClock.uptimeMillis();
    }

    static LinkedList<EventEntry> sStartupLog;
    static {
        sStartupLog = new LinkedList<EventEntry>();

        // Static blocks run in textual order, so sStartupTime is already set when this first entry
        // is recorded.
        record("startup log start"); 
    }

    public static void record(String log) {
        long timestamp = SystemClock.uptimeMillis() - sStartupTime;

        EventEntry entry = new EventEntry();
        entry.event = log;
        entry.timeStamp = timestamp;

        synchronized (sStartupLog) {
            sStartupLog.addLast(entry);
        }
    }

    public static void dump() {
        synchronized (sStartupLog) {
            for (EventEntry entry : sStartupLog) {
                LOG.logI("event=[" + entry.event + "], time=" + entry.timeStamp);
            }
        }
    }

    public static void clear() {
        synchronized (sStartupLog)
        {
            sStartupLog.clear();
        }

        // A marker is recorded after clearing so that a later dump shows where the clear happened.
        record("startup log cleared");
    }

    static class EventEntry {
        public String event;
        public long timeStamp;
    }
}
