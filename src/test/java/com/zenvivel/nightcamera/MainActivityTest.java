/*
 * Drives the main screen: the tab bar's fragments, icons and indicator lines; the toolbox tab
 * variant; orientation changes from simulated tilt; storage-volume choice; the praise dialog over
 * simulated days; and the launch-time interstitial. Each test adds a simulated device first.
 * Fragment switches are flushed with executePendingTransactions before the shown fragment is read,
 * and clicks are checked through the recorded analytics events.
 */
package com.zenvivel.nightcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.Stub_Standard_Portrait_Activity;
import com.dt.h5toolbox.KWebView;
import com.idoabout.body.AboutActivity;
import com.zenvivel.dtcommon.privacy.PraiseDialog;
import com.zenvivel.nightcamera.camera.CameraFragment;
import com.zenvivel.nightcamera.led.LEDFragment;
import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence;
import com.zenvivel.nightcamera.toolbox.ToolBoxFragment;
import com.zenvivel.nightcamera.utils.GlobalConfig;
import com.zenvivel.nightcamera.utils.Utils;
import com.zenvivel.privacy.WebFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.List;

@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Each test runs in a fresh application, so the simulated device has to be added again
        // before every test.
        TestApp.addDevice();
    }

    private static Fragment tab(MainActivity main) {
        // The current tab is the fragment in the main fragment container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_view_fragment);
    }

    private static int shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    private static int background(MainActivity main, int id) {
        // Compares the background drawable by the resource id it was created from, so icon states
        // can be checked against drawable ids.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachTabShowsItsFragmentIconsAndLineOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tab(main) instanceof CameraFragment);
        assertEquals(View.VISIBLE, shown(main, R.id.indicate_cam_line));
        assertEquals(View.GONE, shown(main, R.id.indicate_bottom_line));

        main.findViewById(R.id.indicate_flash_ry).performClick();
        // A tab switch is committed as a pending transaction and runs only here, so the fragment
        // cannot be read before this call.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment flash = tab(main);
        assertTrue(flash instanceof LEDFragment);
        assertEquals(R.drawable.flashlight_pressed, background(main, R.id.indicate_flash_img));
        assertEquals(R.drawable.cam_normal, background(main, R.id.indicate_cam_img));
        assertEquals(View.VISIBLE, shown(main, R.id.indicate_flash_line));
        assertEquals(View.GONE, shown(main, R.id.indicate_cam_line));
        // The storage icon belongs only to the camera tab and is hidden on the flash tab.
        assertEquals(View.GONE, shown(main, R.id.storage_place_chose_img));
        main.findViewById(R.id.indicate_flash_ry).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Clicking the selected tab again keeps the same fragment instance and records no event.
        assertSame("re-selecting does nothing", flash, tab(main));

        main.findViewById(R.id.indicate_toolbox_ry).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(tab(main) instanceof ToolBoxFragment);
        assertEquals(R.drawable.abuot_press, background(main, R.id.indicate_toolbox_img));
        assertEquals("Night Camera", ((TextView) tab(main).requireView().findViewById(com.idoabout.R.id.about_name)).getText().toString());

        main.findViewById(R.id.indicate_cam_ry).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(tab(main) instanceof CameraFragment);
        // One event is recorded for each real tab change, including the return to the camera,
        // while the repeated flash click adds none.
        assertEquals(List.of("change_to_camera", "change_to_led", "about_click", "change_to_camera"), ShadowMobclickAgent.events);
    }

    @Test
    public void theThirdTabIsTheToolboxWhenAsked() {
        // The flag is static, so it is reset in finally to keep later tests on the default about
        // tab.
        MainActivity.isShowH5Box = true;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.indicate_toolbox_ry).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(R.drawable.toolbox_press, background(main, R.id.indicate_toolbox_img));
            KWebView box = (KWebView) tab(main).requireView();
            // The H5 toolbox's settings button opens the about screen, and clicking the tab
            // records its own event.
            box.findViewById(com.dt.h5toolbox.R.id.ibtn_setting).performClick();
            assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ShadowMobclickAgent.events.contains("newh5box_click"));
        } finally {
            MainActivity.isShowH5Box = false;
        }
    }

    @Test
    public void landscapeHidesTheBarAndClosesTheStorageDialogAndPortraitBringsItBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.storage_place_chose_img).performClick();
        assertEquals(View.VISIBLE, shown(main, R.id.save_model_dialog));
        // Gravity along the x axis reads as landscape, which hides the tab bar and closes the open
        // storage dialog. Gravity along y reads as portrait and shows the bar again.
        TestApp.tilt(-9.8f, 0, 0);
        assertEquals(View.GONE, shown(main, R.id.indicate_container_ry));
        assertEquals(View.GONE, shown(main, R.id.save_model_dialog));
        TestApp.tilt(1, 9.8f, 0);
        assertEquals(View.VISIBLE, shown(main, R.id.indicate_container_ry));
    }

    @Test
    public void theStorageChoiceOffersTheSdCardOnlyWhenThereIsOneAndIsSaved() {
        StorageManager storage = app.getSystemService(StorageManager.class);
        // Only the built-in volume exists, so the SD option is greyed out and cannot be clicked,
        // and cancelling leaves the built-in path saved.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("device", new File("/storage/emulated/0"), "device",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton sd = main.findViewById(R.id.sd_storage);
        main.findViewById(R.id.storage_place_chose_img).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.device_storage)).isChecked());
        assertFalse(sd.isClickable());
        assertEquals(main.getColor(R.color.unclickable_text_color), sd.getCurrentTextColor());
        main.findViewById(R.id.dialog_cancle_view).performClick();
        assertEquals(View.GONE, shown(main, R.id.save_model_dialog));
        assertEquals("/storage/emulated/0", CameraSharedPerence.getPicStoragePath(main));

        // Adding a removable mounted volume makes the SD option clickable the next time the dialog
        // is opened.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/1234-5678"), "sd",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        main.findViewById(R.id.storage_place_chose_img).performClick();
        assertTrue(sd.isClickable());
        sd.performClick();
        // After choosing SD and clicking the storage icon again, the saved path is the SD volume's
        // mount point.
        main.findViewById(R.id.storage_place_chose_img).performClick();
        assertEquals("/storage/1234-5678", CameraSharedPerence.getPicStoragePath(main));
    }

    /** Opens the main screen a day after the last one and returns its praise dialog, if any. */
    private Dialog praiseADayLater() {
        // Moves the simulated clock forward a full day, so the next launch counts as a later day.
        TestApp.idleFor(24 * 60 * 60);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a PraiseDialog that is currently showing counts; any other dialog, or none, gives
        // null.
        return latest instanceof PraiseDialog && latest.isShowing() ? latest : null;
    }

    @Test
    public void thePraiseDialogComesOnALaterDayAndItsButtonsSetTheFlags() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch shows no dialog at all.
        assertNull("not on the first run", ShadowDialog.getLatestDialog());

        Dialog praise = praiseADayLater();
        praise.findViewById(R.id.praise_close).performClick();
        assertFalse(praise.isShowing());
        // Close leaves the praise flag true, so the dialog is offered again the next day.
        assertTrue(GlobalConfig.getIsPraise(app));

        praise = praiseADayLater();
        assertTrue("close lets it come back", praise != null);
        praise.findViewById(R.id.praise_no_remind).performClick();
        // "No remind" clears the flag, and later days show nothing.
        assertFalse(GlobalConfig.getIsPraise(app));
        assertNull("not asked again", praiseADayLater());

        // The flag is set back to true before each remaining button so the dialog comes back to
        // test it.
        GlobalConfig.setIsPraise(app, true);
        praise = praiseADayLater();
        praise.findViewById(R.id.praise_complain).performClick();
        assertFalse(GlobalConfig.getIsPraise(app));
        // Complain clears the flag and opens the web feedback screen.
        assertEquals(WebFeedBackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        GlobalConfig.setIsPraise(app, true);
        praise = praiseADayLater();
        praise.findViewById(R.id.praise_thumb_up).performClick();
        assertFalse(GlobalConfig.getIsPraise(app));
        // Thumbs up clears the flag and opens the market page for the app's package.
        assertEquals("market://details?id=com.zenvivel.nightcamera", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMainInterstitialShowsOnlyWhenTheLaunchAsksForIt() {
        // The ad SDK is initialized so that an interstitial can load when one is asked for.
        Utils.initADV(app);
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idleFor(1);
        // A plain launch starts no ad activity, even after a second.
        assertNull(shadowOf(plain).getNextStartedActivity());

        // The isShowHalfSplash extra is what asks for the interstitial, which starts after one
        // second and records its show event.
        Intent halfSplash = new Intent(app, MainActivity.class).putExtra("isShowHalfSplash", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, halfSplash).setup().get();
        TestApp.idleFor(1);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(Stub_Standard_Portrait_Activity.class.getName(), ad.getComponent().getClassName());
        Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, ad).setup();
        assertTrue(ShadowMobclickAgent.events.contains("main_chaping_show"));
    }
}
