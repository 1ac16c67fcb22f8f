package com.zenvivel.nightcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.switchmodel.SMHolder;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** What the tests share: the stub server's switches, the main looper's clock, taps by label. */
public final class TestApp {

    /** Serves the switch configuration and has SMHolder fetch it, as the application does. */
    public static void fetchSwitches(String json) throws Exception {
        StubServer.start().put("switch/config.json", json);
        Application app = RuntimeEnvironment.getApplication();
        SMHolder.getInstance().init(app, app.getPackageName(), 231, "official");
        for (int i = 0; i < 500 && !json.equals(app.getSharedPreferences("switch_model", 0).getString("config", null)); i++) {
            Thread.sleep(10);
        }
        assertTrue("switches fetched", json.equals(app.getSharedPreferences("switch_model", 0).getString("config", null)));
    }

    public static void idleFor(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Waits for a background thread to post to the main thread, then runs what is due there. */
    public static void awaitMainThreadPost() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first visible view under root showing the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
