/*
 * Checks that the accelerometer listener reports only changes of orientation. The test registers a
 * shadow accelerometer, starts the listener with a callback that collects each reported
 * orientation, feeds it seven readings and compares the collected list. Readings that match the
 * starting upright pose, repeat the current direction, or lie flat with gravity on the z axis are
 * expected to add nothing.
 */
package com.zenvivel.nightcamera.camera.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zenvivel.nightcamera.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AccelerometerSensorOrientationListenerTest {

    @Test
    public void reportsEachOrientationChangeOnce() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = context.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric's shadow SensorManager has no sensors by default, so the accelerometer is
        // added before startListen to give the listener one to register with.
        shadowOf(sensors).addSensor(accelerometer);
        List<Integer> seen = new ArrayList<>();
        new AccelerometerSensorOrientationListener(context).startListen(seen::add);

        float[][] readings = {
                {-1f, 9.8f, 0f},   // upright, as it starts: nothing
                {-9.8f, 0f, 0f},   // right
                {-9.8f, 0.5f, 0f}, // still right: nothing
                {0f, -9.8f, 0f},   // down
                {9.8f, 0f, 0f},    // left
                {0f, 0f, 9.8f},    // flat: nothing
                {1f, 9.8f, 0f},    // up
        };
        // The shadow delivers each event to registered listeners synchronously, so seen is
        // complete as soon as the loop ends and no looper idling is needed.
        for (float[] values : readings) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
        }

        // Seven readings give four reports: the three marked nothing above are absent, and the
        // order follows the readings.
        assertEquals(List.of(AccelerometerSensorOrientationListener.ORIENTATION_RIGHT,
                AccelerometerSensorOrientationListener.ORIENTATION_DOWN,
                AccelerometerSensorOrientationListener.ORIENTATION_LEFT,
                AccelerometerSensorOrientationListener.ORIENTATION_UP), seen);
    }
}
