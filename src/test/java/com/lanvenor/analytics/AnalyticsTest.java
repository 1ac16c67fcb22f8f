/*
 * Checks that captured events, errors and page timings end up as JSON lines in the right priority
 * log, and that the events also reach the recording analytics shadow. awaitLine is shared with
 * other tests in this package.
 */
package com.lanvenor.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.ShadowMobclickAgent;
import com.zenvivel.nightcamera.analytic.AnalyticHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the priority's active log to hold a line with every text. */
    static void awaitLine(Application app, int priority, String... texts) throws Exception {
        // The active log is analytics-logs/<package>.p<priority>.log. The loop polls 500 times at
        // 10 ms, about five seconds, without advancing the looper, since the lines are written by
        // another thread.
        File log = new File(app.getFilesDir(), "analytics-logs/" + app.getPackageName() + ".p" + priority + ".log");
        for (int i = 0; i < 500; i++) {
            if (log.exists()) {
                for (String line : Files.readAllLines(log.toPath())) {
                    boolean all = true;
                    for (String text : texts) {
                        // Every text has to appear on the same line; a match spread over several
                        // lines does not count.
                        all &= line.contains(text);
                    }
                    if (all) {
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no line with " + String.join(", ", texts) + " in " + log);
    }

    @Test
    public void captureReachesBothIntegrationsAndTheP2Log() throws Exception {
        // A single capture call has to reach both sinks: a p2 event line and the shadow's event
        // list.
        AnalyticHelper.capture(app, "change_to_camera");
        awaitLine(app, 2, "\"type\":\"event\"", "\"name\":\"change_to_camera\"");
        assertEquals(List.of("change_to_camera"), ShadowMobclickAgent.events);
    }

    @Test
    public void prioritiesErrorsAndPagesReachTheirLogs() throws Exception {
        // The "prior" entry picks priority 0 and is removed from the properties, so the line shows
        // only {"mode":"night"}. Both the Map form and the JSONObject form are checked.
        AnalyticsOne.getInstance(app).capture("shot", Map.of("prior", "0", "mode", "night"));
        awaitLine(app, 0, "\"name\":\"shot\"", "\"properties\":{\"mode\":\"night\"}");
        assertEquals(List.of("shot {mode=night}"), ShadowMobclickAgent.events);
        AnalyticsOne.getInstance(app).capture("flash", new JSONObject().put("prior", 0).put("mode", "on"));
        awaitLine(app, 0, "\"name\":\"flash\"", "\"properties\":{\"mode\":\"on\"}");

        // Errors are written as type "error" to the p2 log, with both the code and the message.
        DotAnalytics.getInstance(app).trackError("save_failed", "disk full");
        awaitLine(app, 2, "\"type\":\"error\"", "save_failed", "disk full");

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A resume followed by a pause of the same page name gives one page event that carries a
        // duration.
        AnalyticHelper.onResume(page, "MainActivity");
        AnalyticHelper.onPause(page, "MainActivity");
        awaitLine(app, 2, "\"name\":\"page\"", "\"page\":\"MainActivity\"", "\"duration\"");
    }
}
