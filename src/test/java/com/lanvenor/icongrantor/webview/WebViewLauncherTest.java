/*
 * Starts the web view activity with a page URI and works through the shadow WebView: the page
 * load, the JavaScript bridges, the error page, the new-window path, download handling and back
 * navigation. The shadow records loaded URLs and the registered clients, so each step calls those
 * clients directly.
 */
package com.lanvenor.icongrantor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class WebViewLauncherTest {
    private static final String PAGE = "http://127.0.0.1:18080/page.html";

    @Test
    public void loadsItsUrlWithBridgesErrorPageDownloadsAndBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewLauncher.class).setData(Uri.parse(PAGE));
        WebViewLauncher launcher = Robolectric.buildActivity(WebViewLauncher.class, start).setup().get();
        WebView web = launcher.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(PAGE, page.getLastLoadedUrl());
        // The activity itself is registered as the NativeInterface bridge. Calling analytics() and
        // reload() as the page would makes the AnalyticsOne bridge appear, and reload() returns
        // the current URL.
        assertEquals(launcher, page.getJavascriptInterface("NativeInterface"));
        assertTrue(launcher.analytics());
        assertEquals(PAGE, launcher.reload());
        assertNotNull(page.getJavascriptInterface("AnalyticsOne"));

        // Error code -2 makes the client load the bundled reload page, with the language code
        // passed in the query.
        page.getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
        assertTrue(page.getLastLoadedUrl().startsWith("file:///android_asset/reloadPage.html?languageCode="));

        List<WebView> opened = new ArrayList<>();
        // The handler takes the transport out of the message once it is delivered, so idling the
        // main looper below is what fills the opened list.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Handler host = new Handler(Looper.getMainLooper(), m -> opened.add(transport.getWebView()));
        assertTrue(page.getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(host, 0, transport)));
        shadowOf(Looper.getMainLooper()).idle();
        WebView window = opened.get(0);
        // The first navigation in the new window is sent to the main view, so the page itself
        // loads the new URL.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "http://127.0.0.1:18080/new.html");
        assertEquals("a new window opens in the page", "http://127.0.0.1:18080/new.html", page.getLastLoadedUrl());

        // A download is handed to an ACTION_VIEW intent for its URL instead of being fetched in
        // the web view.
        page.getDownloadListener().onDownloadStart("http://127.0.0.1:18080/app.apk", "", "", "", 1);
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/app.apk", view.getDataString());

        // While history exists, back goes back in the web view and keeps the activity. Without
        // history, back finishes the activity.
        page.setCanGoBack(true);
        launcher.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(launcher.isFinishing());
        page.setCanGoBack(false);
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }
}
