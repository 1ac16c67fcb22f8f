/*
 * Checks the two policy screens, which share one layout. For each screen the helper builds the
 * activity, checks the URL the WebView last loaded and that JavaScript is off, then taps the back
 * button and expects the activity to finish.
 */
package com.zenvivel.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.procommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PrivacyScreensTest {

    /**
     * Both screens use the same view ids, privacy_webview and ido_user_project_back, so one helper
     * serves both.
     */
    private static void assertLoadsWithoutScriptsAndBackCloses(Class<? extends Activity> screen, String url) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView page = activity.findViewById(R.id.privacy_webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getJavaScriptEnabled());
        activity.findViewById(R.id.ido_user_project_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementAndPrivacyPolicyLoadThisAppsPages() {
        // Each screen is expected to load exactly the URL given here, compared as a whole string.
        assertLoadsWithoutScriptsAndBackCloses(AgreementActivity.class, "http://agreement.example/用户协议-17");
        assertLoadsWithoutScriptsAndBackCloses(PrivacyPolicyActivity.class, "http://127.0.0.1:18080/privacy.html");
    }
}
