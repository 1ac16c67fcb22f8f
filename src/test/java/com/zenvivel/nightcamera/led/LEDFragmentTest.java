/*
 * Checks the LED screen's torch switch end to end. The test opens the main activity, taps the
 * flash indicator to bring up the LED fragment, then taps the switch twice. After each tap it
 * checks camera "0"'s torch mode in the shadow CameraManager and which drawable resource the
 * switch's background was built from.
 */
package com.zenvivel.nightcamera.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.view.View;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.MainActivity;
import com.zenvivel.nightcamera.R;
import com.zenvivel.nightcamera.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LEDFragmentTest {

    @Test
    public void theSwitchTurnsTheTorchOnThenOff() {
        TestApp.addDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.indicate_flash_ry).performClick();
        // The fragment transaction started by the click is only queued, so it is run here; without
        // it the fragment's view is not attached and led_switch would not be found.
        main.getSupportFragmentManager().executePendingTransactions();
        View torch = main.findViewById(R.id.led_switch);
        CameraManager cameras = main.getSystemService(CameraManager.class);

        torch.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // getCreatedFromResId names the resource a drawable was loaded from, which tells the
        // pressed and normal images apart.
        assertEquals(R.drawable.flashlight_pressed, shadowOf(torch.getBackground()).getCreatedFromResId());
        torch.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.flashlight_normal, shadowOf(torch.getBackground()).getCreatedFromResId());
    }
}
