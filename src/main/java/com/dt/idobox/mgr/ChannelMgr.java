package com.dt.idobox.mgr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The app's channel, and the app markets the box opens apps in.
 */
public class ChannelMgr {

    public static String getUmengChannel(Context context) {
        return com.zenvivel.dtcommon.utils.ChannelMgr.getUmengChannel(context);
    }

    /** The box is closed on the mtk channel, which shows only its about page. */
    public static boolean isBoxCloseByMtk(Context context) {
        return "mtk".equalsIgnoreCase(getUmengChannel(context));
    }

    /**
     * Opens the app's page in the market app, on the market's screen when one is named. False when
     * the market cannot open it.
     */
    public static boolean jumpMarket(String marketPackage, String searchViewName, String appPackageName, Context context) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName))
                .setPackage(marketPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(searchViewName)) {
            market.setClassName(marketPackage, searchViewName);
        }
        try {
            context.startActivity(market);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void jump2GooglePlay(Context context, String packageName) {
        if (!jumpMarket("com.android.vending", null, packageName, context)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
