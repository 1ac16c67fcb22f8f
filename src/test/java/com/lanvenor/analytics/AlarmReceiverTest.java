/*
 * Calls AlarmReceiver.onReceive directly with flush-trigger intents and checks what each request
 * code causes: uploads of priority archives to the stub server, loading of the server's policy, or
 * an alive event in the p2 log. It first shows that intents for another package, or with no
 * request code, do nothing.
 */
package com.lanvenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The requestCode extra is left out when the argument is null, so the missing-extra case can
     * be tested.
     */
    private void send(Integer requestCode, String packageName) {
        Intent intent = new Intent("ACTION_FLUSH_TRIGGER").putExtra("packageName", packageName);
        if (requestCode != null) {
            intent.putExtra("requestCode", requestCode);
        }
        new AlarmReceiver().onReceive(app, intent);
    }

    private List<String> uploadedNames(StubServer server) {
        List<String> names = new ArrayList<>();
        for (String upload : server.uploads()) {
            // Each recorded upload is a path with a query string; the part after the first '=' is
            // the file name that was uploaded.
            names.add(upload.substring(upload.indexOf('=') + 1));
        }
        return names;
    }

    @Test
    public void eachRequestCodeReachesItsScheduleMethod() throws Exception {
        // The policy file sets a distinct value of 1000 for smoothMinMillis, so the test can see
        // when request code 4 has loaded it.
        StubServer server = StubServer.start().put("analytics/policy.json", "{\"smoothMinMillis\": 1000}");
        File logs = new File(app.getFilesDir(), "analytics-logs");
        logs.mkdirs();
        // Three 64-byte archives, one for each priority 0, 1 and 2, are the files the flush codes
        // can upload.
        for (String name : new String[] {"a.p0.gz", "a.p1.gz", "a.p2.gz"}) {
            Files.write(new File(logs, name).toPath(), new byte[64]);
        }

        // The wrong package and then the missing request code must upload nothing, which the
        // "nothing before it" assert confirms.
        send(3, "another.package");
        send(null, app.getPackageName());
        EventTracker.getInstance(app).scheduleVariable(1, 60000);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Firing the variable alarm scheduled just above uploads only the p1 archive.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestApp.idleFor(0);
        RollingTest.await("variable code", () -> server.uploads().size() > 0);
        assertEquals("nothing before it", List.of("a.p1.gz"), uploadedNames(server));

        send(3, app.getPackageName());
        RollingTest.await("fixed code", () -> server.uploads().size() == 3);
        // Request code 3 then uploads the two archives left, p0 before p2.
        assertEquals(List.of("a.p1.gz", "a.p0.gz", "a.p2.gz"), uploadedNames(server));

        send(4, app.getPackageName());
        RollingTest.await("policy code", () -> AnalyticsConfig.getInstance(app).smoothMinMillis == 1000);
        // AnalyticsConfig is a shared singleton, so the value the policy set is overwritten here
        // before the next step runs.
        AnalyticsConfig.getInstance(app).smoothMinMillis = 60000;

        send(5, app.getPackageName());
        // Request code 5 writes an alive event to the priority 2 log.
        AnalyticsTest.awaitLine(app, 2, "\"name\":\"alive\"");
    }
}
