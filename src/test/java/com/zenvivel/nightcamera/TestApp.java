/*
 * Shared helpers for the Robolectric tests. fetchSwitches serves a JSON switch configuration from
 * the stub server and blocks until SMHolder has stored it in the "switch_model" preferences.
 * addDevice registers a back camera and an accelerometer, and tilt feeds readings to that
 * accelerometer. idleFor, awaitMainThreadPost and tap all drive the paused main looper, and tap
 * finds its target through find's depth-first search by exact text.
 */
package com.zenvivel.nightcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.switchmodel.SMHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;

import stubserver.StubServer;

/** What the tests share: the stub server's switches, the main looper's clock, taps by label. */
public final class TestApp {

    /** Serves the switch configuration and has SMHolder fetch it, as the application does. */
    public static void fetchSwitches(String json) throws Exception {
        // The JSON is served at switch/config.json before SMHolder is asked to fetch, so the first
        // request already sees it.
        StubServer.start().put("switch/config.json", json);
        Application app = RuntimeEnvironment.getApplication();
        SMHolder.getInstance().init(app, app.getPackageName(), 231, "official");
        // Polls up to 500 times at 10 ms, about five seconds, until the stored config string
        // equals the served JSON exactly; the stored value can appear after init returns.
        for (int i = 0; i < 500 && !json.equals(app.getSharedPreferences("switch_model", 0).getString("config", null)); i++) {
            Thread.sleep(10);
        }
        // On timeout a mismatch fails here with "switches fetched" rather than later in the
        // caller.
        assertTrue("switches fetched", json.equals(app.getSharedPreferences("switch_model", 0).getString("config", null)));
    }

    /**
     * The device stand-in: a back camera with a flash (camera2, which CameraX uses) and an
     * accelerometer.
     */
    public static void addDevice() {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Shadow.extract gives the writable shadow behind the characteristics object, and every
        // key below is set on it.
        ShadowCameraCharacteristics camera = Shadow.extract(back);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        camera.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        camera.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // The active array and pixel array are both 4000 by 3000, and the 6.4 by 4.8 physical size
        // keeps the same 4:3 shape.
        camera.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        camera.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        camera.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        camera.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4.0f});
        camera.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4.0f);
        camera.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AE_MODE_ON});
        camera.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_AUTO});
        camera.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AWB_MODE_AUTO});
        camera.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        camera.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {new Range<>(15, 30)});
        // HAL formats: 0x21 JPEG, 0x22 PRIVATE, 0x23 YUV_420_888, no larger than the display
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(320, 240)).addOutputSize(0x22, new Size(320, 240))
                .addOutputSize(0x23, new Size(320, 240)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // tilt looks this sensor up with getDefaultSensor, so addDevice has to run before tilt.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Holds the device as the reading says, as AccelerometerSensorOrientationListener reads it. */
    public static void tilt(float x, float y, float z) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Builds one event for the registered accelerometer carrying x, y and z, and sends it to
        // the listeners registered on SensorManager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z}).build());
    }

    public static void idleFor(double seconds) {
        // Seconds become whole milliseconds by truncation: 0.1 gives 100 ms and 0.01 gives 10 ms,
        // while 0 advances no time and runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Waits for a background thread to post to the main thread, then runs what is due there. */
    public static void awaitMainThreadPost() throws InterruptedException {
        // Runs whatever is already queued first, so the idle check below turns false only for a
        // new post.
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps in 10 ms steps while nothing is queued, at most 500 times or about five seconds;
        // a timeout falls through without failing.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first visible view under root showing the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        // Idling afterwards runs whatever the click posted to the main looper before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first match, or null; a view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so spanned text matches too; the match must be the
        // whole text, not a part of it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
