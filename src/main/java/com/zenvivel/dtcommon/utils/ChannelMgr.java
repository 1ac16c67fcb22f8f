package com.zenvivel.dtcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The Umeng key and channel, from the manifest meta-data UMENG_APPKEY and UMENG_CHANNEL, and the
 * app's other meta-data values. A missing value reads as "".
 */
public class ChannelMgr {

    public static String getUmengKey(Context context) {
        return metaData(context, "UMENG_APPKEY");
    }

    public static String getUmengChannel(Context context) {
        return metaData(context, "UMENG_CHANNEL");
    }

    public static String metaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(name);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
