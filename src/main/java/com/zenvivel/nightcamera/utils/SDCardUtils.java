/*
 * Queries storage volumes through StorageManager methods that are reachable only by reflection:
 * one lists volume paths and one reports whether a given path is mounted. A third method returns
 * the primary external storage path. Failures are printed and turned into null or false instead of
 * being thrown.
 */
package com.zenvivel.nightcamera.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SDCardUtils {
    public static String[] getVolumePaths(Context context) {
        // A null Context returns null before the system service is requested.
        if (context == null)
            return null;
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        // getVolumePaths is hidden API, looked up by reflection
        Method getVolumePaths = null;
        try {
            getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            // Without the method there is nothing to invoke, so null is returned at once.
            return null;
        }
        try {
            return (String[]) getVolumePaths.invoke(storageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkMounted(Context context, String volumePath) {
        if (volumePath == null) {
            return false;
        }
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(context.STORAGE_SERVICE);
        boolean state = false;
        try {
            Method getVolumeStateMethod = mStorageManager.getClass()
                    .getMethod("getVolumeState", String.class);
            // equals is called on the constant, so a null state from the hidden method gives false
            // instead of throwing; any reflection error also leaves state false.
            state = Environment.MEDIA_MOUNTED
                    .equals(getVolumeStateMethod.invoke(mStorageManager,
                            volumePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
