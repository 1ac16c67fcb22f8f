/*
 * One switch is bound to the stored notification setting. It starts from GlobalConfigMgr's value,
 * and on every change it saves the new value and then calls INotification.showINotification.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.LayoutResIDUtils;

/**
 * The box's settings: whether the box sits in the notification bar.
 */
public class ISettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_setting_layout"));
        findViewById(LayoutResIDUtils.getIdResIDByName(this, "setting_back")).setOnClickListener(v -> finish());
        CompoundButton notification = findViewById(LayoutResIDUtils.getIdResIDByName(this, "setting_notification"));
        notification.setChecked(GlobalConfigMgr.getNotificationSwitch(this));
        // setChecked runs before this listener is attached, so the initial state neither saves a
        // value nor calls showINotification.
        notification.setOnCheckedChangeListener((button, on) -> {
            GlobalConfigMgr.setNotificationSwitch(this, on);
            INotification.showINotification(this);
        });
    }
}
