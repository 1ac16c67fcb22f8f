/*
 * Shrinks the p1 size budget so a few large events roll the active log into a .gz archive. It
 * checks that an archive refused by the server is kept, and that it is sent and deleted on the
 * next roll once uploads are accepted. The budget is restored after the test because the config is
 * shared.
 */
package com.lanvenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvivel.nightcamera.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class RollingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File logs = new File(app.getFilesDir(), "analytics-logs");

    /**
     * Unlike the list test's wait, this one only sleeps and never advances the looper, because
     * rolling and uploading happen on their own threads.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private int count(String suffix) {
        int n = 0;
        // Counts the files in the log directory whose names end with the suffix.
        for (String name : logs.list()) {
            n += name.endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    private void write(DotAnalytics dot, int events) {
        for (int i = 0; i < events; i++) {
            // Each event carries more than 200 characters, so a handful of lines is enough to pass
            // the reduced budget.
            dot.trackEvent("roll", i + "x".repeat(200), 1);
        }
    }

    @After
    public void restoreBudget() {
        // Puts back the 3 MB budget, since the singleton config would otherwise keep the tiny
        // value in later tests.
        AnalyticsConfig.getInstance(app).maxSizeP1 = 3 * 1024 * 1024L;
    }

    @Test
    public void fullLogsAreArchivedUploadedAndRemovedOnceTheServerTakesThem() throws Exception {
        StubServer server = StubServer.start();
        server.refuseUploads(true);
        AnalyticsConfig.getInstance(app).maxSizeP1 = 3 * 1024; // 1 KB a file
        DotAnalytics dot = DotAnalytics.getInstance(app);

        write(dot, 10); // logback checks the size before lines 1, 3, 7, 15, then every 16th: this rolls at 7
        await("archived", () -> count(".p1.gz") == 1);
        // The pause gives the refused upload time to be tried and to fail before the archive count
        // is checked.
        Thread.sleep(300);
        assertEquals("refused, so kept", 1, count(".p1.gz"));
        // After the roll, one new active p1 log takes the place of the archived one.
        assertEquals("archived logs removed", 1, count(".p1.log"));

        server.refuseUploads(false);
        write(dot, 6); // rolls at 15, which sends the kept archive first
        await("uploaded and removed", () -> count(".p1.gz") == 0);
        List<String> uploads = server.uploads();
        assertEquals(1, uploads.size());
        // The upload is named after the package, followed by an underscore, four digits, four
        // two-digit groups and .p1.gz.
        assertTrue(uploads.get(0).matches("analytics/upload\\?name=" + app.getPackageName() + "_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.p1\\.gz"));
    }
}
