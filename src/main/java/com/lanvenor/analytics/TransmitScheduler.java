/*
 * Runs every network call on one shared single-thread executor, so uploads and policy fetches from
 * all instances happen one after another. scheduleTransmit either passes a positive delay to
 * EventTracker or queues an upload pass over the log directory. Each pass streams the matching
 * archives through upload, and a failed upload leaves its file in place. fetchPolicy parses the
 * server's JSON and hands it to the config.
 */
package com.lanvenor.analytics;

import android.content.Context;

import com.dt.idobox.utils.HttpUtils;
import com.lanvenor.analytics.utils.LogDirectory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Talks to the analytics server: uploads a priority's ".p<code>.gz" archives, deleting each one the
 * server accepts and keeping the others for the next try, and fetches the policy.
 */
public class TransmitScheduler {
    private static final String LOGTAG = "DotAnalytics.Transmit";
    private static final Map<Context, TransmitScheduler> sInstances = new HashMap<Context, TransmitScheduler>();
    /** One transmission at a time, off the caller's thread. */
    private static final Executor NETWORK = Executors.newSingleThreadExecutor();
    private final Context mContext;
    private final AnalyticsConfig mConfig;

    private TransmitScheduler(Context context, AnalyticsConfig config) {
        mContext = context;
        mConfig = config;
    }

    public static synchronized TransmitScheduler getInstance(Context context, AnalyticsConfig config) {
        // Keyed by Context, so the config given on the first call for a context is kept and any
        // later config for it is ignored.
        TransmitScheduler instance = sInstances.get(context);
        if (instance == null) {
            instance = new TransmitScheduler(context, config);
            sInstances.put(context, instance);
        }
        return instance;
    }

    /**
     * Uploads now with delay 0, else sets the alarm for the priority.
     */
    public void scheduleTransmit(final int requestCode, long delay) {
        if (delay > 0) {
            EventTracker.getInstance(mContext).scheduleVariable(requestCode, delay);
            return;
        }
        NETWORK.execute(() -> {
            // A missing directory gives an empty list, so the pass does nothing.
            for (File file : LogDirectory.listFiles(mContext.getFilesDir() + "/analytics-logs")) {
                // The leading dot keeps codes apart: with code 2, "a.p2.gz" matches and "a.p12.gz"
                // does not.
                if (file.getName().endsWith(".p" + requestCode + ".gz")) {
                    try (InputStream in = new FileInputStream(file)) {
                        upload("analytics/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"), in);
                        // Reached only when upload returned without throwing.
                        file.delete();
                        AnalyticsLogger.info(mContext, LOGTAG, "Transmitted " + file.getName());
                    } catch (IOException e) {
                        AnalyticsLogger.info(mContext, LOGTAG, "Kept for the next try: " + file.getName(), e);
                    }
                }
            }
        });
    }

    void fetchPolicy() {
        NETWORK.execute(() -> {
            try {
                // Network errors and malformed JSON both land in the catch, and the config is not
                // touched when either happens before apply.
                mConfig.apply(new JSONObject(HttpUtils.commonGet(mContext, mConfig.serverUrl + "analytics/policy.json")));
            } catch (Exception e) {
                AnalyticsLogger.info(mContext, LOGTAG, "Policy not fetched", e);
            }
        });
    }

    /** POSTs the body to the path; an error status throws. */
    private void upload(String path, InputStream body) throws IOException {
        // serverUrl is joined directly to the path, so it must end with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(mConfig.serverUrl + path).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/gzip");
            byte[] buffer = new byte[8192];
            try (OutputStream out = connection.getOutputStream()) {
                for (int n; (n = body.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Reading the response sends the request and checks its status: HttpURLConnection
            // throws an IOException here for status 400 and above, which keeps the file.
            connection.getInputStream().close();
        } finally {
            connection.disconnect();
        }
    }
}
