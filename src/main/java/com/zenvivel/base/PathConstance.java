/*
 * Builds the storage directory layout. initPath picks a base directory and derives download, temp,
 * image, data and theme-zip paths from it into static fields. It then creates any of those
 * directories that are missing. The fields stay null until initPath runs, and it also writes
 * ThemeConstance.THEME_ZIP_PATH.
 */
package com.zenvivel.base;

import android.os.Environment;

import com.zenvivel.theme.ThemeConstance;
import com.zenvivel.utils.DeviceUtil;
import com.zenvivel.utils.Utilities;

import java.io.File;

/**
 * 文件路径常量
 */
public class PathConstance {

    public static String BASE_PATH;

    /**
     * 本地下载文件路径
     */
    public static String DOWNLOAD_PATH;
    /**
     * 本地缓存文件路径
     */
    public static String TEMP_PATH;
    /**
     * 锁屏图片路径
     */
    public static String IMAGE_PATH;

    public static String DATA_PATH;

    public static void initPath() {
        // 以sdcard为基础路径
        if (DeviceUtil.getSdCardHaveSize() != -1) {
            // When getSdCardHaveSize returns anything but -1, the base is an iDoLockscreen folder
            // at the external storage root; otherwise it sits under the app's private files
            // directory.
            BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + "iDoLockscreen";
            ThemeConstance.THEME_ZIP_PATH = BASE_PATH + File.separator + "themeZip/";
        } else if (DeviceUtil.getSdCardHaveSize() != -1) {// 以空闲的其他sdcard为基础路径
            BASE_PATH = Utilities.getApplicationContext().getFilesDir().getPath() + File.separator +
                    "iDoLockscreen";
        } else {
            // 都没有的话,则以内部存储为基础路径
            BASE_PATH = Utilities.getApplicationContext().getFilesDir().getPath() + File.separator +
                    "iDoLockscreen";
        }

        // 初始化相应的文件夹路径
        DOWNLOAD_PATH = BASE_PATH + File.separator + "download/";
        // With base B, this gives B/temp/, and the trailing slash lets a file name be appended
        // directly.
        TEMP_PATH = BASE_PATH + File.separator + "temp/";
        IMAGE_PATH = BASE_PATH + File.separator + "image/";
        DATA_PATH = BASE_PATH + File.separator + "data/";
        ThemeConstance.THEME_ZIP_PATH = BASE_PATH + File.separator + "themeZip/";
        // 如果基础文件夹不存在,则先创建基础目录
        File baseFile = new File(BASE_PATH);
        // mkdirs also creates missing parents, and its result is not checked, so initPath
        // completes even if creation fails.
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }

        File downFile = new File(DOWNLOAD_PATH);
        if (!downFile.exists()) {
            downFile.mkdirs();
        }

        File tempFile = new File(TEMP_PATH);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        File imageFile = new File(IMAGE_PATH);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        File dataFile = new File(DATA_PATH);
        if (!dataFile.exists()) {
            dataFile.mkdirs();
        }
        File themeFile = new File(ThemeConstance.THEME_ZIP_PATH);
        if (!themeFile.exists()) {
            themeFile.mkdirs();
        }
    }
}
