/*
 * Checks the hot-start video ad. When the app returns from background after longer than the
 * switch's interval, a FullVideoActivity is started; it shows a loading dialog, starts the ad
 * activity, and finishes when the ad is closed. Other cases must start nothing: an ad load error,
 * an excluded screen, or a closed switch. returnAfter sends the screen to the background, moves
 * the simulated clock forward, and brings it back.
 */
package com.zenvivel.nightcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.Stub_Standard_Portrait_Activity;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenvivel.nightcamera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class HotStartTest {
    /**
     * The switch turns the full video on with a hot interval of 2.
     */
    private static final String VIDEO_AFTER_2S = "{\"full_video\":{\"open\":true,\"hot_interval\":2}}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the app to background for the given seconds and brings the screen back. */
    private Intent returnAfter(ActivityController<?> screen, int seconds) {
        // Pausing and stopping the last screen is what lets the process be counted as in the
        // background.
        screen.pause().stop();
        TestApp.idleFor(1); // the process counts as stopped 0.7 s after its last screen
        TestApp.idleFor(seconds);
        screen.restart().resume();
        // Returns the next activity the return started, or null when it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void returnPastTheIntervalOpensTheVideoAdUntilItCloses() throws Exception {
        TestApp.fetchSwitches(VIDEO_AFTER_2S);
        // Initializes the ad SDK so the video screen can load an ad.
        Utils.initADV(app);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // One second is within the interval, so no video screen is started.
        assertNull("within the interval", returnAfter(screen, 1));
        Intent video = returnAfter(screen, 61); // past the interval, though not within its last minute
        assertEquals(FullVideoActivity.class.getName(), video.getComponent().getClassName());

        FullVideoActivity activity = Robolectric.buildActivity(FullVideoActivity.class, video).setup().get();
        // Building the video screen shows a loading dialog, which is closed once the ad loads
        // after one second.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestApp.idleFor(1);
        assertFalse(loading.isShowing());
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(Stub_Standard_Portrait_Activity.class.getName(), ad.getComponent().getClassName());
        Activity adPage = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, ad).setup().get();
        // Tapping the ad's Close control finishes the video screen behind it.
        TestApp.tap(adPage.getWindow().getDecorView(), "Close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAdErrorClosesTheVideoScreen() {
        // Clearing the SDK manager makes the ad load fail, so the screen finishes at once and its
        // dialog is no longer shown.
        ReflectionHelpers.setStaticField(TTAdSdk.class, "sManager", null);
        FullVideoActivity activity = Robolectric.buildActivity(FullVideoActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noVideoOverAnExcludedScreenOrWithTheSwitchClosed() throws Exception {
        TestApp.fetchSwitches(VIDEO_AFTER_2S);
        ReflectionHelpers.setStaticField(TTAdSdk.class, "sManager", null);
        try (ActivityController<FullVideoActivity> video = Robolectric.buildActivity(FullVideoActivity.class).setup()) {
            // The video screen itself is the one brought back, and returning to it starts no
            // further video.
            assertNull(returnAfter(video, 3));
        }

        // With open set to false, even a return well past the interval starts nothing.
        TestApp.fetchSwitches("{\"full_video\":{\"open\":false,\"hot_interval\":2}}");
        assertNull(returnAfter(Robolectric.buildActivity(Activity.class).setup(), 3));
    }
}
