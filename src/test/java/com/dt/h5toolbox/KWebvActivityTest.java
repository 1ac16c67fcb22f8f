/*
 * Drives KWebvActivity through Robolectric, reaching its page through the companion's static
 * sWebView and the JavaScript bridge registered as NativeInterface. The helpers let each test act
 * as the page: suggestIcon calls createIcon on the bridge, fires onPageFinished and waits for the
 * main-thread post. The tests cover the delayed shortcut offer and what cancels it, the refresh,
 * settings and back buttons, the install result, the notification entry and a page-started
 * download.
 */
package com.dt.h5toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dt.h5toolbox.global.SharedPre;
import com.dt.idobox.body.ISettingActivity;
import com.idoabout.body.AboutActivity;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.ShadowMobclickAgent;
import com.zenvivel.nightcamera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class KWebvActivityTest {
    /**
     * The icon JSON the page suggests: id 7, name Tools, an icon fetched from the local stub
     * server, and the page it opens; the tests check the title, stored id and event URL against
     * it.
     */
    static final String ICON = "{\"id\":\"7\",\"name\":\"Tools\",\"icon\":\"http://127.0.0.1:18080/h5/icon.png\","
            + "\"url\":\"https://wall.example:8080/#/tools\"}";

    /** The system WebView the X5 view falls back to without the X5 core. */
    static WebView inner(com.tencent.smtt.sdk.WebView x5) {
        // The X5 view's getView() is cast to the system WebView so that Robolectric's
        // ShadowWebView can inspect it.
        return (WebView) x5.getView();
    }

    /** The page suggests the icon, finishes loading, and the icon download answers. */
    static void suggestIcon(WebView page) throws Exception {
        ((KWebvJSInterface) shadowOf(page).getJavascriptInterface("NativeInterface")).createIcon(ICON);
        shadowOf(page).getWebViewClient().onPageFinished(page, KWebvActivity.Companion.getBASE_PATH());
        TestApp.awaitMainThreadPost();
    }

    @Test
    public void offersTheSuggestedShortcutFiveSecondsAfterItsIconUnlessBackWasPressed() throws Exception {
        StubServer.start();
        KWebvActivity left = Robolectric.buildActivity(KWebvActivity.class).setup().get();
        // The first screen is left through its back button before five seconds pass, and the idle
        // time after that must show no dialog.
        suggestIcon(inner(KWebvActivity.Companion.getSWebView()));
        left.findViewById(R.id.ibtn_back).performClick();
        TestApp.idleFor(5);
        assertNull("no offer once the screen is left", ShadowDialog.getLatestDialog());

        KWebvActivity screen = Robolectric.buildActivity(KWebvActivity.class).setup().get();
        // The static web view is read again after this screen is created, so the shadow belongs to
        // this screen's page.
        WebView page = inner(KWebvActivity.Companion.getSWebView());
        assertEquals("https://wall.example:8080/#/", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).setCanGoBack(true);
        suggestIcon(page);
        // A system back press with history goes back once in the page and also drops the pending
        // offer.
        screen.onBackPressed();
        TestApp.idleFor(5);
        assertNull("back press cancels it", ShadowDialog.getLatestDialog());
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        suggestIcon(page);
        // 4.9 seconds show nothing and the next 0.1 brings the offer, which pins the delay at five
        // seconds.
        TestApp.idleFor(4.9);
        assertNull(ShadowDialog.getLatestDialog());
        TestApp.idleFor(0.1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.create_icon_title)).getText().toString().endsWith("Tools"));
        dialog.findViewById(R.id.create_icon_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPre.INSTANCE.hasCreateIconUrl(screen, "7"));
        // Showing the offer and confirming it each log one event that carries the suggested page
        // URL.
        assertEquals(List.of("h5_popup {url=https://wall.example:8080/#/tools}",
                "h5_popup_create {url=https://wall.example:8080/#/tools}"), ShadowMobclickAgent.events);
    }

    @Test
    public void refreshBackSettingsAndInstallResult() {
        KWebvActivity screen = Robolectric.buildActivity(KWebvActivity.class).setup().get();
        WebView page = inner(KWebvActivity.Companion.getSWebView());
        ShadowWebView shadow = shadowOf(page);

        page.loadUrl("https://wall.example:8080/#/tools");
        // Refresh loads the box's base URL, not the page loaded last.
        screen.findViewById(R.id.ll_reflesh).performClick();
        assertEquals("https://wall.example:8080/#/", shadow.getLastLoadedUrl());

        screen.findViewById(R.id.ibtn_setting).performClick();
        // From a normal launch, the settings button opens AboutActivity.
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadow.setCanGoBack(true);
        screen.findViewById(R.id.ibtn_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        screen.findViewById(R.id.ibtn_back).performClick();
        assertTrue(screen.isFinishing());

        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        screen.startActivityForResult(install, 888);
        // A RESULT_OK for request code 888, the code the download flow uses, logs dl_install_ok.
        shadowOf(screen).receiveResult(install, Activity.RESULT_OK, null);
        assertEquals(List.of("dl_install_ok"), ShadowMobclickAgent.events);
    }

    @Test
    public void openedFromTheNotificationItsSettingsAreTheBoxSettings() {
        // jumpType 1 marks a launch from the notification, which logs notih5box_click on creation.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), KWebvActivity.class).putExtra("jumpType", 1);
        KWebvActivity screen = Robolectric.buildActivity(KWebvActivity.class, fromNotification).setup().get();
        assertEquals(List.of("notih5box_click"), ShadowMobclickAgent.events);
        screen.findViewById(R.id.ibtn_setting).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        // The started intent is checked by the activity the package manager resolves it to, which
        // must be ISettingActivity.
        assertEquals(ISettingActivity.class.getName(),
                screen.getPackageManager().resolveActivity(settings, 0).activityInfo.name);
    }

    @Test
    public void aPageDownloadReportsToThePageAndOffersTheInstall() throws Exception {
        StubServer.start();
        KWebvActivity screen = Robolectric.buildActivity(KWebvActivity.class).setup().get();
        WebView page = inner(KWebvActivity.Companion.getSWebView());
        ((KWebvJSInterface) shadowOf(page).getJavascriptInterface("NativeInterface"))
                .download("http://127.0.0.1:18080/h5/app.apk", "com.example.tool", "7", "app");
        ShadowActivity.IntentForResult install = null;
        // The download runs off the main thread, so up to 500 rounds of 10 ms of real time, each
        // idling the main looper, wait for the installer to be started.
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10);
            TestApp.idleFor(0);
            install = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertEquals(888, install.requestCode);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        // After the download, the page is told the package name through sendFinishMessage.
        assertEquals("javascript:sendFinishMessage('com.example.tool')", shadowOf(page).getLastLoadedUrl());
        // The installer's data Uri reads back exactly the file the stub server served.
        assertEquals("stand-in app package from the local stub server\n",
                new String(screen.getContentResolver().openInputStream(install.intent.getData()).readAllBytes()));
    }
}
