package com.dt.idobox.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the box downloads, so the downloads outlive its screen; it holds the one
 * DownloadManager.
 */
public class DownloadService extends Service {
    private static DownloadManager sManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sManager == null) {
            sManager = new DownloadManager(context.getApplicationContext());
        }
        return sManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
