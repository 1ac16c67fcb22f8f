/*
 * Opens the about screen and checks the app name and version text, then checks that each row's
 * click starts its own screen and that the back button finishes the activity.
 */
package com.idoabout.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.idoabout.R;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.privacy.WebFeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AboutTest {

    @Test
    public void showsTheAppAndItsRowsOpenTheirScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Night Camera", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("V1231", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The two arrays are parallel: the row at index i must start the screen at index i.
        int[] rows = {R.id.about_agreement, R.id.about_privacy, R.id.about_feedback};
        Class<?>[] screens = {AgreementActivity.class, PrivacyPolicyActivity.class, WebFeedBackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }
}
