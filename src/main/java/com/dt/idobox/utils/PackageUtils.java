/*
 * Works on other installed apps by package name: it reads an app's version name, checks whether
 * the app is installed, and launches it.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static String getVersionName(Context context, String packageName) {
        return com.zenvivel.utils.PackageUtils.getVersionName(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package details, since the lookup only tests whether the
            // package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means no package of that name is installed.
            return false;
        }
    }

    /** Starts the installed app; nothing when it has no launcher screen. */
    public static void startupApp(Context context, String packageName) {
        // This is null when the package has no launcher activity or is not installed.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // NEW_TASK lets a Context that is not an Activity start the app.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
