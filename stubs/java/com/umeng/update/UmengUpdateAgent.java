// Stand-in for the discontinued Umeng update SDK: with no update server, every check answers "no update" (1),
// on the main thread after the check was asked for.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener sListener;

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sListener != null) {
                sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }
}
