package com.zenvivel.nightcamera;

public final class BuildConfig {

    public static final boolean isGPVersion = false;
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenvivel.nightcamera";
    public static final String FLAVOR = "name";
    // => 版本名VERSION_NAME
    public static final String VERSION_NAME = "1231";
    // => 版本号VERSION_CODE
    public static final int VERSION_CODE = 231;
    public static final int BoxVCode = 50;
    public static final boolean IS_HAVE_NOTIFICATION = true;
    public static final boolean IS_APPNAME_DD = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_EXITSPLASH = false;
    public static final boolean isHaveWeekDayNotifi = false;
    public static final String GDT_APPID = "YOUR_GDT_APP_ID";
    public static final String TT_APPID = "YOUR_TT_APP_ID";


}
