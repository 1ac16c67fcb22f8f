/*
 * Hands the network check to the shared NetWorkUtils, so box code calls it through its own
 * package.
 */
package com.dt.idobox.utils;

import android.content.Context;

import com.zenvivel.utils.NetWorkUtils;

public class NetworkUtils {

    public static boolean isNetworkAvaialble(Context context) {
        return NetWorkUtils.isNetworkAvaialble(context);
    }
}
