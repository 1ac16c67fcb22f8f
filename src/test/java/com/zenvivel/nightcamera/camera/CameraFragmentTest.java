/*
 * Tests the camera tab that MainActivity hosts in main_view_fragment, on the camera and
 * accelerometer that device() registers before each test. Each test builds MainActivity, takes the
 * tab through camera() and clicks its buttons. CameraX's progress is read by reflection from the
 * tab's private "camera" and "captureUseCase" fields. Permission flows are read from the shadow
 * application's popup and request records, and analytics from ShadowMobclickAgent's list.
 */
package com.zenvivel.nightcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.MainActivity;
import com.zenvivel.nightcamera.R;
import com.zenvivel.nightcamera.ShadowMobclickAgent;
import com.zenvivel.nightcamera.TestApp;
import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CameraFragmentTest {
    /**
     * Granting and the expected request both use this array, and the request check compares
     * ordered lists, so the order here must match the order the tab asks in.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        TestApp.addDevice();
    }

    private static CameraFragment camera(MainActivity main) {
        // Casts whatever fragment sits in main_view_fragment; the result is null when none is
        // there.
        return (CameraFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_view_fragment);
    }

    @Test
    public void withPermissionsCameraXBindsPreviewAndCaptureToTheBackCamera() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraFragment tab = camera(main);
        // Waits up to 300 rounds of a 10 ms sleep plus 10 ms of main-looper time for the tab's
        // camera field to be set; the sleep gives other threads time and idleFor runs what they
        // post to the main thread.
        for (int i = 0; i < 300 && ReflectionHelpers.getField(tab, "camera") == null; i++) {
            Thread.sleep(10);
            TestApp.idleFor(0.01);
        }
        androidx.camera.core.Camera camera = ReflectionHelpers.getField(tab, "camera");
        assertEquals(CameraSelector.LENS_FACING_BACK, camera.getCameraInfo().getLensFacing());
        ImageCapture capture = ReflectionHelpers.getField(tab, "captureUseCase");
        // isBound on the process-wide provider shows the capture use case is attached, not just
        // created.
        assertTrue(ProcessCameraProvider.getInstance(app).get().isBound(capture));

        // Robolectric's camera hands CameraX no frame, so the capture that starts never ends.
        tab.requireView().findViewById(R.id.shot_btn).performClick();
        assertTrue(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).isDirectory());
    }

    @Test
    public void withoutPermissionsTheShotButtonExplainsAsksAndAGrantRebuildsTheTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CameraFragment before = camera(main);
        // No permission is granted in this test, so the shot button shows the explanation popup
        // instead of starting the camera.
        before.requireView().findViewById(R.id.shot_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(((TextView) popup.getContentView().findViewById(R.id.permission_purpose)).getText().toString().isEmpty());
        popup.getContentView().findViewById(R.id.permission_agree).performClick();
        assertFalse(popup.isShowing());

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(CAMERA), List.of(asked.requestedPermissions));
        // The pause and resume come before the count, so a receiver added again on resume would
        // show up as a second one.
        controller.pause().resume();
        assertEquals("one receiver however often the screen resumes", 1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("CAMERA_PERMISSION")).count());
        shadowOf(app).grantPermissions(CAMERA);
        // The result is delivered by hand with both codes 0, PackageManager.PERMISSION_GRANTED,
        // matching the grant just made on the shadow application.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        // Zero looper time runs the CAMERA_PERMISSION broadcast that is already due, and executing
        // pending transactions applies the tab replacement before the check.
        TestApp.idleFor(0);
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotSame("the CAMERA_PERMISSION broadcast rebuilds the camera tab", before, camera(main));
    }

    @Test
    public void aPermissionGrantedElsewhereStartsTheCameraAtTheShot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraFragment tab = camera(main);
        // Permission is granted only after the tab is built, so the camera can start only from the
        // shot click; the same polling then waits for it.
        shadowOf(app).grantPermissions(CAMERA);
        tab.requireView().findViewById(R.id.shot_btn).performClick();
        for (int i = 0; i < 300 && ReflectionHelpers.getField(tab, "camera") == null; i++) {
            Thread.sleep(10);
            TestApp.idleFor(0.01);
        }
        assertNotNull(ReflectionHelpers.getField(tab, "camera"));
    }

    @Test
    public void theAlbumShowsTheLastPhotoOrSaysThereIsNone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View album = camera(main).requireView().findViewById(R.id.ablum_img);
        album.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.permission_agree).performClick();
        assertEquals("the album asks for storage alone", List.of(Manifest.permission.READ_MEDIA_IMAGES),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(CAMERA);

        // With permission granted and nothing saved yet, the click shows the no_picture toast,
        // whose view this test reads as a TextView.
        album.performClick();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(main.getString(R.string.no_picture), ((TextView) toast).getText().toString());

        // A real 96 by 96 JPEG at quality 90 gives the thumbnail code a decodable file.
        File photo = new File(main.getExternalFilesDir(Environment.DIRECTORY_DCIM), "1700000000.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(96, 96, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri stored = Uri.parse("content://media/external/images/media/7");
        // Path and Uri are saved through CameraSharedPerence; the fresh activity below is expected
        // to take its thumbnail from the path and give the viewer intent the Uri.
        CameraSharedPerence.setAblumImgPath(main, photo.getPath());
        CameraSharedPerence.setAblumImgUri(main, stored);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View thumbnail = camera(again).requireView().findViewById(R.id.ablum_img);
        // The thumbnail arrives through a post to the main thread, so the test waits for it before
        // reading the background.
        TestApp.awaitMainThreadPost();
        assertTrue("the photo's thumbnail", shadowOf(thumbnail.getBackground()).getCreatedFromResId() != R.drawable.album_default);
        thumbnail.performClick();
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(stored, viewer.getData());
        assertEquals("image/*", viewer.getType());
        assertTrue(ShadowMobclickAgent.events.contains("click_album"));
    }

    @Test
    public void theGridButtonTogglesTheGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = camera(main).requireView();
        tab.findViewById(R.id.grid_line_btn).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.grid_line).getVisibility());
        assertEquals(R.drawable.grid_pressed, shadowOf(tab.findViewById(R.id.grid_line_btn).getBackground()).getCreatedFromResId());
        tab.findViewById(R.id.grid_line_btn).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.grid_line).getVisibility());
        assertNotNull(ShadowMobclickAgent.events);
        // change_to_camera comes from building MainActivity, so the list holds the whole test's
        // events in order; it starts empty because the shadow's resetter clears it between tests.
        assertEquals(List.of("change_to_camera", "open_grid", "close_grid"), ShadowMobclickAgent.events);
    }
}
