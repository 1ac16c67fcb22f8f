/*
 * Checks the web feedback screen in three cases. On start it posts device details to the feedback
 * page and opens weixin links in another app while loading other links itself. A file input first
 * asks for storage, then hands the page the picked file or null. Without a network it only shows a
 * toast and posts nothing, and an extra can hide its title bar.
 */
package com.zenvivel.privacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.ShadowPostingWebView;
import com.zenvivel.procommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class WebFeedBackTest {
    /**
     * The two permissions in the order the screen requests them; assertArrayEquals and the result
     * calls below rely on this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void postsTheDeviceDetailsToThisAppsPageAndOpensWeixinLinksOutside() {
        WebFeedBackActivity screen = Robolectric.buildActivity(WebFeedBackActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.web_feed_webview);
        // The cast relies on the test runner giving WebViews the ShadowPostingWebView shadow,
        // which keeps the URL and body of the last postUrl call.
        ShadowPostingWebView shadow = (ShadowPostingWebView) shadowOf(page);
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", shadow.postedUrl);
        // The body is form-encoded key=value pairs joined by &, with the device model taken from
        // Build.MODEL.
        assertEquals("osVersion=35&clientInfo=" + Build.MODEL + "&clientVersion=1231", shadow.postedData);

        // true means the WebView does not load the link itself; the screen instead starts an
        // activity whose data is the link.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(screen).getNextStartedActivity().getDataString());
        // Other links are loaded into the same WebView, so the shadow's last loaded URL changes to
        // this one.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://support.qq.com/product/1/faq");
        assertEquals("https://support.qq.com/product/1/faq", shadow.getLastLoadedUrl());
    }

    @Test
    public void aFileInputAsksForStorageAndGetsThePickedFileOrNothing() {
        WebFeedBackActivity screen = Robolectric.buildActivity(WebFeedBackActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.web_feed_webview);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();

        // A null FileChooserParams is passed; the screen answers through the collected callback.
        chrome.onShowFileChooser(page, answers::add, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The screen uses request code 11 for the storage request, and the result calls below must
        // use the same code.
        assertEquals(11, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED; a refusal must still answer the callback once,
        // or the page's file input would wait forever.
        screen.onRequestPermissionsResult(11, STORAGE, new int[] {-1, -1});
        assertEquals("a refusal answers with no file", 1, answers.size());
        // A null answer is how a WebView file chooser is told that nothing was chosen.
        assertNull(answers.remove(0));

        chrome.onShowFileChooser(page, answers::add, null);
        // The grant is set on the application before the result arrives, so that any later
        // permission check by the screen also passes.
        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(11, STORAGE, new int[] {0, 0});
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker starts with request code 23 and is wrapped in a system chooser intent.
        assertEquals(23, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/NightCamera/shot.jpg")));
        // The data URI of the result intent reaches the page as the only element of the answer
        // array.
        assertEquals("file:///sdcard/DCIM/NightCamera/shot.jpg", answers.get(0)[0].toString());

        // Storage is already granted from the round above, so this time the picker is expected to
        // start with no new permission request.
        chrome.onShowFileChooser(page, answers::add, null);
        picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data intent gives the page null, just like the refusal above.
        assertNull(answers.get(1));
    }

    @Test
    public void withoutANetworkOnlyAToastAndTheTitleBarCanBeHidden() {
        // A null active network makes the shadow ConnectivityManager report no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The isShowTitle extra set to false asks the screen to hide its title bar.
        Intent noTitle = new Intent(app, WebFeedBackActivity.class).putExtra("isShowTitle", false);
        WebFeedBackActivity screen = Robolectric.buildActivity(WebFeedBackActivity.class, noTitle).setup().get();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        // postedUrl stays null because the screen posts nothing when there is no network.
        assertNull(((ShadowPostingWebView) shadowOf((WebView) screen.findViewById(R.id.web_feed_webview))).postedUrl);
        assertEquals(View.GONE, screen.findViewById(R.id.web_feed_title_layout).getVisibility());
    }
}
