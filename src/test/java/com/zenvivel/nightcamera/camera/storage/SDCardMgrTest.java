/*
 * Tests SDCardMgr against volumes added to the shadow StorageManager. The first and third tests
 * call scanSDCard on the singleton and read back which path is device storage and which is
 * removable. The second clears the singleton, registers a mount receiver and sends
 * ACTION_MEDIA_MOUNTED.
 */
package com.zenvivel.nightcamera.camera.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.zenvivel.nightcamera.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class SDCardMgrTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adds a mounted volume whose id, file and description all come from the given path, owned by
     * user 0 and removable or not as asked.
     */
    private void addVolume(String path, boolean removable) {
        StorageManager storage = context.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(path, new File(path), path,
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsRemovable(removable).build());
    }

    @Test
    public void firstVolumeIsDeviceStorageAndALaterOneRemovable() {
        // The non-removable volume is added first, and the manager takes it as device storage.
        addVolume("/storage/emulated/0", false);
        addVolume("/storage/1234-5678", true);
        SDCardMgr mgr = SDCardMgr.getInstance(context);
        mgr.scanSDCard(context);

        assertEquals("/storage/emulated/0", mgr.getDeviceStoragePath());
        assertFalse(mgr.isMoveableStorage("/storage/emulated/0"));
        assertTrue(mgr.isHasMoveableSdCard());
        assertTrue(mgr.isMoveableStorage("/storage/1234-5678"));
        assertEquals("/storage/1234-5678", mgr.getSdCardStoragePath());
        // A path that matches no scanned volume counts as not removable.
        assertFalse(mgr.isMoveableStorage("/storage/unknown"));
    }

    @Test
    public void aMountedCardIsRescannedBeforeTheCallback() {
        addVolume("/storage/emulated/0", false);
        // Clears the cached instance so getInstance builds a new manager rather than reusing one
        // from an earlier test.
        ReflectionHelpers.setStaticField(SDCardMgr.class, "mInstance", null);
        SDCardMgr mgr = SDCardMgr.getInstance(context);
        List<String> seen = new ArrayList<>();
        // The callback records the removable path at the moment it runs, so the expected entry
        // proves the card was rescanned before the call.
        mgr.registSDCardReceiver(isOn -> seen.add(isOn + " " + mgr.getSdCardStoragePath()));
        // The card is added before the broadcast so the rescan can find it.
        addVolume("/storage/1234-5678", true);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/1234-5678")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true /storage/1234-5678"), seen);
        // Unregisters so the receiver does not outlast this test.
        mgr.unregistSDCardReceiver();
    }

    @Test
    public void noRemovableCard() {
        addVolume("/storage/emulated/0", false);
        SDCardMgr mgr = SDCardMgr.getInstance(context);
        mgr.scanSDCard(context);

        assertFalse(mgr.isHasMoveableSdCard());
        // With no removable volume the card path stays null.
        assertNull(mgr.getSdCardStoragePath());
        assertEquals("/storage/emulated/0", mgr.getDeviceStoragePath());
    }
}
