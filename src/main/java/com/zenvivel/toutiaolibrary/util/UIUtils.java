/*
 * Converts pixels to dp by dividing by the density and rounding: 45px at density 3.0 gives 15.0 +
 * 0.5, truncated to 15.
 */
package com.zenvivel.toutiaolibrary.util;

import android.content.Context;

public class UIUtils {

    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
