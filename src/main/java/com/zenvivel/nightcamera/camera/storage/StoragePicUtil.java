/*
 * Writes JPEG bytes to a file named with the current time in seconds, in the public DCIM directory
 * or in a NightCameraPic folder under a given volume root, then asks the media scanner to index
 * it. Both methods follow the same steps: create the folder, write, close in a finally, then scan.
 * Only the volume variant reports failure, by returning false.
 */
package com.zenvivel.nightcamera.camera.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StoragePicUtil {

    public static final String SDCARD_FILE_NAME = "/NightCameraPic";

    public static void saveDeviceStoragePicture(Context context, byte[] data, MediaScannerConnection.OnScanCompletedListener listener) {
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The name has one-second resolution, so two saves in the same second get the same name,
        // and the later write replaces the earlier file.
        File pictureFile = new File(pictureDir, "NightCamera_" + System.currentTimeMillis() / 1000 + ".jpg");
        try {
            // The result of mkdirs is not checked; a folder that cannot be created makes the
            // FileOutputStream constructor throw, and that lands in the catch below.
            pictureDir.mkdirs();
            OutputStream fileOuputStream = new FileOutputStream(pictureFile);
            try {
                fileOuputStream.write(data);
            } finally {
                // Closing in finally releases the file even when write throws.
                fileOuputStream.close();
            }
            // Scanning runs only after a complete write and close; the listener hears when
            // indexing ends.
            MediaScannerConnection.scanFile(context,
                    new String[] {pictureFile.toString()}, null, listener);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static boolean saveSdCardStoragePicture(Context context, String sdcard, byte[] data,
            MediaScannerConnection.OnScanCompletedListener listener) {
        boolean result = true;
        // For example, a root of "/storage/sdcard1" gives the folder
        // "/storage/sdcard1/NightCameraPic".
        File pictureDir = new File(sdcard + SDCARD_FILE_NAME);
        File pictureFile = new File(pictureDir, "NightCamera_" + System.currentTimeMillis() / 1000 + ".jpg");
        try {
            pictureDir.mkdirs();
            OutputStream fileOuputStream = new FileOutputStream(pictureFile);
            try {
                fileOuputStream.write(data);
            } finally {
                fileOuputStream.close();
            }
            MediaScannerConnection.scanFile(context,
                    new String[] {pictureFile.toString()}, null, listener);
        } catch (IOException e) {
            e.printStackTrace();
            // Any write or close failure skips the scan and reports false.
            result = false;
        }
        return result;
    }
}
