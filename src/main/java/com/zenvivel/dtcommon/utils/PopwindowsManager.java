package com.zenvivel.dtcommon.utils;

import android.app.Activity;

/**
 * Keeps the one permission explanation shown at a time.
 */
public class PopwindowsManager {
    private static final PopwindowsManager sInstance = new PopwindowsManager();
    private PermissionAlertPopWin mPermissionPopWin;

    public static PopwindowsManager getInstance() {
        return sInstance;
    }

    public void showPermissionPopWin(Activity activity, String purpose, PermissionAlertPopWin.onClickCallback callback) {
        dismissPermissionPopWin();
        mPermissionPopWin = new PermissionAlertPopWin(activity, purpose, callback);
        mPermissionPopWin.show(activity);
    }

    public void dismissPermissionPopWin() {
        if (mPermissionPopWin != null) {
            try {
                mPermissionPopWin.dismiss();
            } catch (RuntimeException e) {
                // Its screen is gone, and its window with it.
            }
            mPermissionPopWin = null;
        }
    }
}
