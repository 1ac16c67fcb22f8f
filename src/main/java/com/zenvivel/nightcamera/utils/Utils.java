package com.zenvivel.nightcamera.utils;

import android.content.Context;

import com.zenvivel.nightcamera.BuildConfig;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.zenvivel.umlibrary.UMPostUtils;

public class Utils {

    /**
     * Starts the third-party SDKs once the user has agreed: Umeng analytics and the ad SDK.
     */
    public static void initThirdSdk(Context context) {
        UMPostUtils.INSTANCE.init();
        initADV(context);
    }

    public static void initADV(Context context) {
        TTManagerHolder.init(context, BuildConfig.TT_APPID);
    }
}
