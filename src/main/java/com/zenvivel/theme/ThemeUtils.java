/*
 * Maps a package name to a theme archive named THEME_ZIP_PATH plus the name plus one of two
 * suffixes. It can create an archive by zipping a source path, or move a downloaded file into
 * place. It also reports which archive exists and strips a suffix back off a file name.
 */
package com.zenvivel.theme;

import com.lanvenor.zipio.ZipIO;
import com.zenvivel.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ThemeUtils extends ThemeConstance{
    public static void themeExtreData(String srcPath, String pkgname, String etime) {
        String path = ThemeConstance.THEME_ZIP_PATH + pkgname + ThemeConstance.THEME_ZIP_TYPE_EXTREDATA;
        ZipIO.instance.doZip(path, srcPath);
    }

    public static String themeCenterDownLoadCopy(File localcache,
                                                 String pkgname, String md5) {
        String path = ThemeConstance.THEME_ZIP_PATH + pkgname + ThemeConstance.THEME_ZIP_TYPE_APK;
        File newFile = new File(path);
        // The directory is created first so the copy target's parent exists; the mkdirs result is
        // not checked.
        if (!new File(ThemeConstance.THEME_ZIP_PATH).exists()) {
            new File(ThemeConstance.THEME_ZIP_PATH).mkdirs();
        }
        try {
            // The cache file is deleted only after a successful copy; if copying throws, it stays
            // and the path is still returned.
            FileUtils.copyFile(localcache, newFile);
            FileUtils.delete(localcache);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getThemeZipFileName(String pkgname) {
        String themefilezip = ThemeConstance.THEME_ZIP_PATH + pkgname + ThemeConstance.THEME_ZIP_TYPE_APK;
        File zipfile = new File(themefilezip);
        // The ".iDoZ" archive wins over the ".iDoD" one; only an existing regular file counts, and
        // null means neither exists.
        if (!zipfile.exists() || !zipfile.isFile()) {
            themefilezip = ThemeConstance.THEME_ZIP_PATH + pkgname + ThemeConstance.THEME_ZIP_TYPE_EXTREDATA;
            zipfile = new File(themefilezip);
            if (!zipfile.exists() || !zipfile.isFile()) {
                return null;
            }

        }
        return themefilezip;
    }

    /**
     * Uses the same precedence as getThemeZipFileName, but returns the matching suffix instead of
     * the full path.
     */
    public static String getThemeZipType(String pkgname) {
        String themefilezip = ThemeConstance.THEME_ZIP_PATH + pkgname + ThemeConstance.THEME_ZIP_TYPE_APK;
        File zipfile = new File(themefilezip);
        if (!zipfile.exists() || !zipfile.isFile()) {
            themefilezip = ThemeConstance.THEME_ZIP_PATH + pkgname + ThemeConstance.THEME_ZIP_TYPE_EXTREDATA;
            zipfile = new File(themefilezip);
            if (!zipfile.exists() || !zipfile.isFile()) {
                return null;
            } else {
                return ThemeConstance.THEME_ZIP_TYPE_EXTREDATA;
            }

        } else {
            return ThemeConstance.THEME_ZIP_TYPE_APK;
        }

    }

    /**
     * For example, "abc.iDoZ" yields "abc". A name with neither suffix yields null, and a null
     * argument throws.
     */
    public static String getThemePkgName(String pkgnamezip) {
        if (pkgnamezip.endsWith(ThemeConstance.THEME_ZIP_TYPE_APK)) {
            return pkgnamezip.substring(0, pkgnamezip.length() - ThemeConstance.THEME_ZIP_TYPE_APK.length());
        } else if (pkgnamezip.endsWith(ThemeConstance.THEME_ZIP_TYPE_EXTREDATA)) {
            return pkgnamezip.substring(0, pkgnamezip.length() - ThemeConstance.THEME_ZIP_TYPE_APK.length());
        } else {
            return null;
        }

    }

}
