package com.lanvenor.analytics;

import android.content.Context;

/**
 * The application context for code that is handed none, such as the rolling policy.
 */
public class AppContextHolder {
    private static final AppContextHolder sInstance = new AppContextHolder();
    private Context mContext;

    public static AppContextHolder getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
