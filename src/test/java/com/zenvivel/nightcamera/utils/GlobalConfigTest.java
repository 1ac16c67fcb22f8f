/*
 * Checks that isOverDay compares the stored time with today by calendar day. With nothing stored
 * it answers true, with the current time false, and with a time on an earlier day true. The last
 * case puts the stored time in an earlier year but a later month, so the year must take part in
 * the comparison.
 */
package com.zenvivel.nightcamera.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvivel.nightcamera.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(AppTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void isOverDayComparesCalendarDays() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue("never set", GlobalConfig.isOverDay(context));

        GlobalConfig.setLongMillisPraise(context, System.currentTimeMillis());
        assertFalse("same day", GlobalConfig.isOverDay(context));

        // Calendar.add on DATE keeps the wall-clock time, so this is the same time of day one
        // calendar day earlier.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        GlobalConfig.setLongMillisPraise(context, yesterday.getTimeInMillis());
        assertTrue("next day", GlobalConfig.isOverDay(context));

        // December 31 of last year has a month and day never smaller than today's, so a comparison
        // of month or day alone would not see it as an earlier day.
        Calendar lastYearLaterMonth = Calendar.getInstance();
        lastYearLaterMonth.add(Calendar.YEAR, -1);
        lastYearLaterMonth.set(Calendar.MONTH, Calendar.DECEMBER);
        lastYearLaterMonth.set(Calendar.DATE, 31);
        GlobalConfig.setLongMillisPraise(context, lastYearLaterMonth.getTimeInMillis());
        assertTrue("a later year", GlobalConfig.isOverDay(context));
    }
}
