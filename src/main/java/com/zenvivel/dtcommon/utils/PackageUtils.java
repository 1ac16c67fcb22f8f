/*
 * Reads the app's versionCode, which is 0 when the package is not found, and passes channel
 * lookups to ChannelMgr.
 */
package com.zenvivel.dtcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getUmengChannel(Context context) {
        return ChannelMgr.getUmengChannel(context);
    }
}
