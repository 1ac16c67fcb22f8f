package com.zenvivel.nightcamera.camera.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StatFs;

import com.zenvivel.nightcamera.utils.Logger;
import com.zenvivel.nightcamera.utils.SDCardUtils;

import java.util.ArrayList;

/**
 * Keeps the mounted storage volume paths in reported order. Index 0 is treated as device storage
 * and any later entry as removable storage.
 */
public class SDCardMgr {

    private static SDCardMgr mInstance;
    private ArrayList<String> mountedVolumePaths;
    public Context mContext;
    public SDCardStateChangeCallBack mCallBack;

    /**
     * Retrieves the shared SDCardMgr instance, creating it on first use.
     *
     * @param ctx the context used when the instance is first created
     * @return the shared instance
     */
    public static SDCardMgr getInstance(Context ctx) {
        // Lazily created singleton. Later calls ignore ctx and keep the context passed on first
        // use.
        if (mInstance == null) {
            mInstance = new SDCardMgr(ctx);
        }
        return mInstance;
    }

    /**
     * Creates a new SDCardMgr.
     */
    private SDCardMgr(Context context) {
        mContext = context;
        mountedVolumePaths = new ArrayList<String>();
        scanSDCard(context);
    }

    /**
     * Rebuilds the list from scratch, keeping reported order, which the index checks below rely
     * on. If no volume paths are reported, the list stays empty.
     */
    public void scanSDCard(Context context) {
        mountedVolumePaths.clear();
        String[] volumePaths = SDCardUtils.getVolumePaths(context);
        if (volumePaths == null) {
            return;
        }
        for (int i = 0; i < volumePaths.length; i++) {
            if (SDCardUtils.checkMounted(context, volumePaths[i])) {
                mountedVolumePaths.add(volumePaths[i]);
            }
        }
    }

    /**
     * Whether the target path is a moveable sdcard's path.
     *
     * @param path path to check
     * @return true if the target path is moveable sdcard's path, false otherwise
     */
    public boolean isMoveableStorage(String path) {
        if (mountedVolumePaths == null) {
            return false;
        }
        // Only entries after the first count as removable, so the first volume and unknown paths
        // both give false.
        for (int i = 0; i < mountedVolumePaths.size(); i++) {
            if (mountedVolumePaths.get(i).equals(path)) {
                return i > 0;
            }
        }
        return false;
    }

    /**
     * Whether the current storage state has a moveable storage.
     *
     * @return true if more than one mounted volume exists, false otherwise
     */
    public boolean isHasMoveableSdCard() {
        return mountedVolumePaths.size() > 1;
    }

    /**
     * Returns the first mounted volume path, or the inner sdcard path
     * if no volume is mounted.
     *
     * @return the path
     */
    public String getDeviceStoragePath() {
        if (mountedVolumePaths != null && mountedVolumePaths.size() > 0) {
            return mountedVolumePaths.get(0);
        }
        return SDCardUtils.getInnerSDCardPath();
    }

    /**
     * Returns the second mounted volume path (the moveable storage),
     * or null if there is none.
     * @return the path
     */
    public String getSdCardStoragePath(){
        if(mountedVolumePaths != null && mountedVolumePaths.size() > 1){
            return mountedVolumePaths.get(1);
        }
        return null;
    }

    /**
     * The callback is stored before registering so the first broadcast can reach it. Registering
     * and unregistering both go through mContext.
     */
    public void registSDCardReceiver(SDCardStateChangeCallBack callBack) {
        mCallBack = callBack;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry the volume as a file: Uri, which the filter must accept.
        filter.addDataScheme("file");

        mContext.registerReceiver(SDCardReceiver, filter);
    }

    public void unregistSDCardReceiver(){
        mContext.unregisterReceiver(SDCardReceiver);
    }

    private BroadcastReceiver SDCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The rescan runs before the callback, so a callback reading paths sees the new list.
            scanSDCard(context);
            if(action.equals(Intent.ACTION_MEDIA_EJECT)){
                Logger.log_i("SD卡已拔出");
                if(mCallBack != null){
                    mCallBack.onSDCardStateChanged(false);
                }
            }
            else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                Logger.log_i("SD卡挂载");
                if(mCallBack != null){
                    mCallBack.onSDCardStateChanged(true);
                }
            }
        }
    };

    public interface SDCardStateChangeCallBack{
        public void onSDCardStateChanged(boolean isOn);
    }

    /**
     * Free space in KiB, computed in long. For example, 1000 available blocks of 4096 bytes give
     * 4000.
     */
    public static long getAvailableMemorySize(String path) {
        StatFs sf = new StatFs(path);
        long blockSize, availCount;
        blockSize = sf.getBlockSize();
        availCount = sf.getAvailableBlocks();
        return availCount * blockSize / 1024;
    }

}
