/*
 * Shows or removes the box's ongoing notification according to GlobalConfigMgr's notification
 * switch. When the switch is on, it posts one entry under a fixed ID, and tapping it opens
 * IListActivity with jumpType 1. A later call replaces that entry, and a call with the switch off
 * cancels it.
 */
package com.dt.idobox.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dt.idobox.body.IListActivity;
import com.dt.idobox.global.GlobalConfigMgr;
import com.zenvivel.nightcamera.R;

/**
 * The box's notification: a standing entry that opens the box (jumpType 1) while the settings
 * screen's switch is on.
 */
public class INotification {
    private static final String CHANNEL = "ibox";
    private static final int ID = 0x1b0;

    public static void showINotification(Context context) {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the switch off, cancelling the ID removes any entry posted earlier, so turning the
        // setting off and calling again hides it.
        if (!GlobalConfigMgr.getNotificationSwitch(context)) {
            notifications.cancel(ID);
            return;
        }
        String name = context.getString(R.string.ido_bottom_toolbox);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel, and creating the same channel id
            // again on each call still leaves one channel.
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, IListActivity.class).putExtra("jumpType", 1);
        // The ID is also the PendingIntent request code, so the intent stays the same one;
        // FLAG_UPDATE_CURRENT refreshes its extras, and newer Android requires a mutability flag.
        notifications.notify(ID, builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(name)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, ID, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
