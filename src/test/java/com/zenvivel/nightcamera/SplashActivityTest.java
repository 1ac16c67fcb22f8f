/*
 * Drives SplashActivity's first-run consent dialog through its buttons and checks, from the queue
 * of started intents, which screen opens next. The first test follows the two links and then
 * disagrees. The second serves open switches from the stub server before launch and follows the ad
 * to MainActivity. The third fetches no switches and launches twice, so the saved agreement skips
 * the second prompt.
 */
package com.zenvivel.nightcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence;
import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.toutiaolibrary.TTManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next intent off the shadow's started-activity queue, so each call consumes one;
     * null means nothing further was started.
     */
    private static String started(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theFirstRunAsksForConsentAndDisagreeingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The link buttons start their screens while the same dialog stays in use for the next
        // click.
        consent.findViewById(R.id.consent_agreement).performClick();
        assertEquals(AgreementActivity.class.getName(), started(splash));
        consent.findViewById(R.id.consent_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(splash));

        consent.findViewById(R.id.consent_disagree).performClick();
        assertTrue(splash.isFinishing());
        // Both link starts were already consumed above, so null here shows that disagreeing
        // launched nothing.
        assertNull(started(splash));
        assertFalse(CameraSharedPerence.getFirst(app));
    }

    @Test
    public void agreeingStartsTheSdksThenTheSplashAdThenTheMainScreen() throws Exception {
        TestApp.fetchSwitches("{\"splash\":{\"open\":true},\"interaction\":{\"open\":true}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.consent_agree).performClick();
        assertTrue(CameraSharedPerence.getFirst(app));
        assertNotNull(TTManagerHolder.get());

        // After one second of main-looper time the ad holds the screen and no activity has been
        // started yet.
        TestApp.idleFor(1);
        assertNull("the ad shows first", started(splash));
        TestApp.tap(splash.findViewById(R.id.splash_container), "Skip");
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isShowHalfSplash", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTheSplashSwitchClosedMainOpensAtOnceAndALaterRunAsksNothing() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.consent_agree).performClick();
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No switches are fetched in this test, so the extra must be false; the default of true
        // makes an absent extra fail the check.
        assertFalse(main.getBooleanExtra("isShowHalfSplash", true));

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Still one shown dialog: the second launch reads the saved agreement and shows no prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), started(later));
    }
}
