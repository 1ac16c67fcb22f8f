package com.dt.idobox.global;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvivel.dtcommon.utils.ChannelMgr;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IUtils {

    public static void initScreenSize(Context context) {
        Constants.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Points the box at its server (the BOX_SERVER_URL meta-data) and at its download folder.
     */
    public static void initBoxServerUrlVersion(Context context) {
        Constants.SERVER = ChannelMgr.metaData(context, "BOX_SERVER_URL");
        File dir = context.getExternalFilesDir("ibox");
        Constants.DOWNDIR = (dir != null ? dir : new File(context.getFilesDir(), "ibox")).getPath() + File.separator;
    }

    /**
     * True when the package is installed at an older version code than the one given; false when
     * it is not installed.
     */
    public static boolean isNewUpdate(Context context, String packageName, String versionCode) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode < Integer.parseInt(versionCode);
        } catch (PackageManager.NameNotFoundException | NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** Deletes the downloaded apps. */
    public static void clearCacheDownloadAPK() {
        File[] apks = Constants.DOWNDIR == null ? null : new File(Constants.DOWNDIR).listFiles();
        if (apks != null) {
            for (File apk : apks) {
                apk.delete();
            }
        }
    }

    public static void initImageLoaderConfig(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** The file a version of an app downloads to: the MD5 of its package and version code. */
    public static String getMD5APKName(String packageName, String versionCode) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((packageName + versionCode).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)) + ".apk";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
