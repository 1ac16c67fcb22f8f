/*
 * addNewDownload registers a DownloadInfo under the file name, counts itself in mRunning and
 * starts a thread. The thread streams to target plus ".part", renames the result to target and
 * posts the outcome to the main thread. mRunning starts DownloadService when it rises from zero
 * and stops the service when it falls back. The broadcasts carry no extras, so receivers read the
 * state through getDownloadInfoByName.
 */
package com.dt.idobox.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dt.idobox.analysis.AnalysisMgr;
import com.idotools.http.HttpHandler;
import com.idotools.http.ResponseInfo;
import com.idotools.http.callback.RequestCallBack;
import com.idotools.http.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The box's app downloads, keyed by app name. Each runs on its own thread into a partial file,
 * announces its start and progress with the "com.notifcation.action.download" broadcast and a
 * failure with "com.notifcation.action.error", and ends in the install prompt. DownloadService
 * runs while any download does.
 */
public class DownloadManager {
    /** Where a download was asked for, for its statistics. */
    public enum DLFromOrigin { LIST, BANNER, MUST_HAVE, NOTIFICATION }

    private final Context mContext;
    /**
     * A new download under a name already in use replaces the entry, and the earlier thread keeps
     * updating its own DownloadInfo, which is no longer listed.
     */
    private final Map<String, DownloadInfo> mDownloads = new ConcurrentHashMap<String, DownloadInfo>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * The number of running downloads, read and written only inside synchronized (this).
     */
    private int mRunning;

    DownloadManager(Context context) {
        mContext = context;
    }

    /**
     * The first and last flags stand for origins this box does not have; a banner counts before the
     * must-have list, which counts before the notification.
     */
    public static DLFromOrigin logicDlFromState(boolean other, boolean isFromBanner, boolean isMustHave,
                                                boolean isFromNotification, boolean another) {
        // Example: isFromBanner and isMustHave both true gives BANNER, and all flags false gives
        // LIST.
        return isFromBanner ? DLFromOrigin.BANNER : isMustHave ? DLFromOrigin.MUST_HAVE
                : isFromNotification ? DLFromOrigin.NOTIFICATION : DLFromOrigin.LIST;
    }

    public DownloadInfo getDownloadInfoByName(String name) {
        return mDownloads.get(name);
    }

    /**
     * Downloads url to target, resuming a partial file when autoResume is set and the server
     * allows it. The callback, if any, hears on the main thread.
     */
    public void addNewDownload(final String url, String fileName, final String target, final String packageName,
                               final boolean autoResume, final DLFromOrigin origin, final RequestCallBack<File> callback) {
        final DownloadInfo info = new DownloadInfo(fileName);
        mDownloads.put(fileName, info);
        synchronized (this) {
            // The post-increment tests the old value, so only the call that takes the count from 0
            // to 1 starts the service.
            if (mRunning++ == 0) {
                mContext.startService(new Intent(mContext, DownloadService.class));
            }
        }
        announce("com.notifcation.action.download");
        if (callback != null) {
            callback.onStart();
        }
        new Thread(() -> {
            File partial = new File(target + ".part");
            try {
                partial.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Resumes only when asked to and a partial file of nonzero length exists;
                // otherwise the download starts at byte 0.
                long done = autoResume && partial.exists() ? partial.length() : 0;
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                try (InputStream in = connection.getInputStream()) {
                    // getInputStream has already sent the request, so the response code is known
                    // here. Only 206 means the server honoured the Range.
                    boolean resumed = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    // Without a 206 the server sent the whole file, so the count restarts and the
                    // stream below overwrites the part file instead of appending.
                    done = resumed ? done : 0;
                    // Example: 3,000 bytes kept and a 206 with Content-Length 7,000 gives
                    // fileLength 10,000. A fresh download with no Content-Length gets -1 and so
                    // announces no progress until it ends.
                    info.fileLength = done + connection.getContentLength();
                    info.progress = done;
                    info.state = HttpHandler.State.LOADING;
                    try (OutputStream out = new FileOutputStream(partial, resumed)) {
                        byte[] buffer = new byte[8192];
                        long announced = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            info.progress += n;
                            // Announces each time at least 1% more has arrived, for example after
                            // every 100 or more new bytes of 10,000. Multiplying avoids the
                            // integer division that would round the step down to zero on files
                            // under 100 bytes.
                            if (info.fileLength > 0 && (info.progress - announced) * 100 >= info.fileLength) {
                                announced = info.progress;
                                announce("com.notifcation.action.download");
                                if (callback != null) {
                                    // These values are copied into finals because the lambda runs
                                    // later on the main thread while progress keeps changing.
                                    final long total = info.fileLength;
                                    final long current = info.progress;
                                    mMain.post(() -> callback.onLoading(total, current, false));
                                }
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                final File apk = new File(target);
                // The apk shows up under target only once it is complete. renameTo returns false
                // instead of throwing, so the IOException sends this case into the failure path.
                if (!partial.renameTo(apk)) {
                    throw new IOException("not saved: " + apk);
                }
                info.state = HttpHandler.State.SUCCESS;
                // The event id joins the app package, the host package and the lower-cased origin,
                // so BANNER ends the id with "_toolbox_download_success_banner".
                new AnalysisMgr(packageName + "_" + mContext.getPackageName() + "_toolbox_download_success_"
                        + origin.name().toLowerCase(), mContext).start();
                // state is already SUCCESS when this runs, so receivers of the broadcast read the
                // final state. The installer and the callback follow on the same main-thread pass.
                mMain.post(() -> {
                    announce("com.notifcation.action.download");
                    install(mContext, apk);
                    if (callback != null) {
                        callback.onSuccess(new ResponseInfo<File>(apk));
                    }
                });
            } catch (final IOException e) {
                // The state is set on the worker before the error broadcast is posted, so its
                // receivers already read FAILURE.
                info.state = HttpHandler.State.FAILURE;
                mMain.post(() -> {
                    announce("com.notifcation.action.error");
                    if (callback != null) {
                        callback.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            } finally {
                // Inside a lambda, this is the enclosing DownloadManager, so this locks the same
                // monitor as the start. It runs on success and failure alike.
                synchronized (this) {
                    if (--mRunning == 0) {
                        mContext.stopService(new Intent(mContext, DownloadService.class));
                    }
                }
            }
        }).start();
    }

    private void announce(String action) {
        // setPackage limits the broadcast to receivers in this app.
        mContext.sendBroadcast(new Intent(action).setPackage(mContext.getPackageName()));
    }

    /** Opens the package installer on the apk, shared through the app's FileProvider. */
    public static void install(Context context, File apk) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in here is the application
        // context that DownloadService supplies, not an activity.
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
