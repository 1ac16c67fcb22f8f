package com.dt.idobox.global;

import com.zenvivel.nightcamera.BuildConfig;

/**
 * The box's shared settings. SERVER and DOWNDIR are set by IUtils.initBoxServerUrlVersion and
 * SCREEN_WIDTH by IUtils.initScreenSize; the tab titles keep these defaults until the box server
 * sends its own.
 */
public class Constants {
    public static final boolean isGPVersion = BuildConfig.isGPVersion;
    public static final boolean isHaveNotification = BuildConfig.IS_HAVE_NOTIFICATION;
    public static final boolean isShowFbBtn = true;

    public static int SCREEN_WIDTH;
    public static String SERVER;
    public static String DOWNDIR;
    public static String UMENGCHANNEL;
    public static boolean isSettingSwitchInNotifcationToolBox;
    public static boolean isShowTabSecond;

    public static String TAB_chTitle = "推荐应用";
    public static String TAB_enTitle = "Apps";
    public static String TAB_subChTitle = "装机必备";
    public static String TAB_subEnTitle = "Must-have";
}
