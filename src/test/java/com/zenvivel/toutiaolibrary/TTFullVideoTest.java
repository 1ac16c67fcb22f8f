package com.zenvivel.toutiaolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.Stub_Standard_Portrait_Activity;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.TestApp;
import com.zenvivel.nightcamera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import api.fullvideo.FullVideo_API_TT;

@RunWith(AppTestRunner.class)
public class TTFullVideoTest {
    private final List<String> seen = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list and
     * a fresh host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private final FullVideo_API_TT.TTFullVideoListener listener = new FullVideo_API_TT.TTFullVideoListener() {
        public void onFullScreenVideoCachedReady() { seen.add("cached"); }
        public void onObShow() { seen.add("show"); }
        public void onObClose() { seen.add("close"); }
        public void onError(int code, String message) { seen.add("error " + code); }
        public void onObVideoBarClick() { seen.add("click"); }
        public void onSkippedVideo() { seen.add("skip"); }
        public void onVideoComplete() { seen.add("complete"); }
    };

    @Test
    public void loadsCachesShowsAndReportsTheAdsEvents() {
        Utils.initADV(host);
        TT_FullVideo video = new TT_FullVideo();
        video.LoadTTFullVideo(host, "947174133", 1, listener);
        // The stub answers a load on the main looper only after 500 ms, so the looper is advanced
        // past that before readiness is checked.
        TestApp.idleFor(1);
        assertTrue(video.isVideoReady());

        // Robolectric only records the started intent, so the ad activity is built from it here;
        // the stub hands the ad to that activity through a static field.
        video.show(host);
        Activity ad = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View page = ad.getWindow().getDecorView();
        ((View) TestApp.find(page, "Stand-in ad").getParent()).performClick();
        TestApp.tap(page, "Skip");
        TestApp.tap(page, "Close");
        // "show" comes from the ad page's onResume during setup, and "close" from finish.
        // "complete" is absent because the stub never reports a finished video.
        assertEquals(List.of("cached", "show", "click", "skip", "close"), seen);
    }

    @Test
    public void beforeInitADVReportsError666() {
        // TTAdSdk keeps its manager in a static field that can survive earlier tests, so it is
        // cleared here to reproduce the state before initialisation.
        ReflectionHelpers.setStaticField(TTAdSdk.class, "sManager", null);
        new TT_FullVideo().LoadTTFullVideo(host, "947174133", 1, listener);
        // The error is checked without idling the looper, so the wrapper must report it
        // synchronously inside LoadTTFullVideo.
        assertEquals(List.of("error 666"), seen);
    }
}
