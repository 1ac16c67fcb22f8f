package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvivel.nightcamera.R;

/**
 * Says at the top of the screen why a permission is needed, before the system asks for it. Its
 * agree button hands over to the caller, who then asks.
 */
public class PermissionAlertPopWin extends PopupWindow {

    public PermissionAlertPopWin(Activity activity, String purpose, final onClickCallback callback) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_permission_alert, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.permission_purpose)).setText(purpose);
        content.findViewById(R.id.permission_agree).setOnClickListener(v -> callback.onClickAgree());
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public interface onClickCallback {
        void onClickAgree();
    }
}
