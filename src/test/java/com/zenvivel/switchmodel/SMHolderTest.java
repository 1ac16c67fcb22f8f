/*
 * Checks the ad switch settings read through ADVConstant and SMHolder. The first test feeds a
 * fetched JSON configuration and reads back each ad type's open flag, its network order and its
 * hot interval. The second test starts SMHolder while its server cannot be reached. It expects
 * every value to fall back to closed, an empty order and an interval of 0.
 */
package com.zenvivel.switchmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvivel.nightcamera.ADVConstant;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SMHolderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answersFromTheFetchedConfiguration() throws Exception {
        // The splash type is open with GDT before TT; full_video is closed with a hot_interval of
        // 30. No other types are present.
        TestApp.fetchSwitches("{\"splash\":{\"open\":true,\"order\":[\"GDT\",\"TT\"]},"
                + "\"full_video\":{\"open\":false,\"order\":[\"TT\"],\"hot_interval\":30}}");
        assertTrue(ADVConstant.INSTANCE.getSpOpen(app));
        // The order strings become SMADVTypeEnum values in the same order.
        assertArrayEquals(new SMADVTypeEnum[] {SMADVTypeEnum.GDT, SMADVTypeEnum.TT}, ADVConstant.INSTANCE.getSpOrder(app));
        assertFalse(ADVConstant.INSTANCE.getFullVideoOpen(app));
        assertEquals(30, SMHolder.getInstance().getHot().getHotIntervalTime(app, ADVConstant.FULLVIDEO_MORE_ADV_TYPE));
        // A type missing from the configuration reads as closed rather than failing.
        assertFalse("a type the server leaves out is closed", ADVConstant.INSTANCE.getMainInteractionOpen(app));
    }

    @Test
    public void closedWithNoOrderAndNoIntervalWhileTheServerIsDown() throws Exception {
        // The package name, number and channel string are passed through as given to init.
        SMHolder.getInstance().init(app, app.getPackageName(), 231, "official");
        // The fetch runs in the background, so the test waits for it to fail before reading the
        // fallback values.
        Thread.sleep(200);
        assertFalse(ADVConstant.INSTANCE.getSpOpen(app));
        assertEquals(0, ADVConstant.INSTANCE.getSpOrder(app).length);
        assertEquals(0, SMHolder.getInstance().getHot().getHotIntervalTime(app, ADVConstant.FULLVIDEO_MORE_ADV_TYPE));
    }
}
