/*
 * Runs KWebView as a plain view inside a bare activity, against the local stub server. One test
 * walks it end to end: the box page URL and its NativeInterface bridge, the newh5box_load event,
 * and the settings and back buttons. It ends with the shortcut offer that a suggested icon raises
 * five seconds later, whose confirmation records icon id 7.
 */
package com.dt.h5toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dt.h5toolbox.global.SharedPre;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.ShadowMobclickAgent;
import com.zenvivel.nightcamera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class KWebViewTest {

    @Test
    public void loadsTheBoxPageInsideALayoutWithItsButtonsAndShortcutOffer() throws Exception {
        StubServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KWebView box = new KWebView(host);
        host.setContentView(box);
        List<String> clicks = new ArrayList<>();
        box.setSettingOnClickListener(v -> clicks.add("settings"));
        box.load();
        WebView page = KWebvActivityTest.inner(box.getMWebView());
        assertEquals("https://wall.example:8080/#/", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("NativeInterface"));
        // Loading alone logs exactly this one Umeng event.
        assertEquals(List.of("newh5box_load"), ShadowMobclickAgent.events);

        box.findViewById(R.id.ibtn_setting).performClick();
        assertEquals(List.of("settings"), clicks);
        // With history available, the back button goes back inside the page once.
        shadowOf(page).setCanGoBack(true);
        box.findViewById(R.id.ibtn_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        KWebvActivityTest.suggestIcon(page);
        // The offer appears only after five seconds of idle time, and confirming it stores the
        // icon id from ICON.
        TestApp.idleFor(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.create_icon_confirm).performClick();
        assertTrue(SharedPre.INSTANCE.hasCreateIconUrl(host, "7"));
    }
}
