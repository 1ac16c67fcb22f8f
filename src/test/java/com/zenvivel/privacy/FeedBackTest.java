/*
 * Checks the plain feedback screen's submit button. Text of only spaces is refused with a toast,
 * the screen stays open and no analytics event is recorded. Real text is recorded by the shadow
 * analytics agent as one "feedback" event carrying the text under the key feedback, and the screen
 * then finishes.
 */
package com.zenvivel.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.ShadowMobclickAgent;
import com.zenvivel.procommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(AppTestRunner.class)
public class FeedBackTest {

    @Test
    public void textIsSentAsTheFeedbackEventAndBlankTextIsRefused() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText edit = screen.findViewById(R.id.feedback_edit);
        // Three spaces rather than an empty string, so the refusal has to come from a check that
        // ignores whitespace.
        edit.setText("   ");
        screen.findViewById(R.id.feedback_sub).performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(ShadowMobclickAgent.events.isEmpty());

        edit.setText("too dark at night");
        screen.findViewById(R.id.feedback_sub).performClick();
        // The shadow records each event as its id followed by its attribute map, so this string
        // holds one event with one attribute.
        assertEquals(List.of("feedback {feedback=too dark at night}"), ShadowMobclickAgent.events);
        assertTrue(screen.isFinishing());
    }
}
