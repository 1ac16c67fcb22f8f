/*
 * Stores two download settings, Wi-Fi auto-download and multiple download tasks, as one JSON bean
 * saved through JsonMgr under a single file name. One application-wide instance is created lazily.
 * Every getter and setter reloads the bean from that file first, so reads see the stored values
 * and writes change one field before saving the whole bean.
 */
package com.vallelia.dlmgr.manager;

import android.content.Context;

public class DownloadPreference {
    private static final String PREFERENCE_FILE_NAME = "DownloadManager.pref";

    public static final String ACTION_WIFI_AUTO_DL_CONFIG_CHANGE = "DownloadPreference.ACTION_WIFI_AUTO_DL_CONFIG_CHANGE";
    public static final String ACTION_MULTI_DL_TASK_CONFIG_CHANGE = "DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE";

    private Context mContext;
    private DownloadPreferenceBean mDownloadPreferenceBean;

    private static DownloadPreference sDownloadPreference;

    /**
     * Synchronized so concurrent first calls create only one instance; it keeps the application
     * context rather than the caller's context.
     */
    public static synchronized DownloadPreference getInstance(Context context) {
        if (sDownloadPreference == null) {
            sDownloadPreference = new DownloadPreference(context.getApplicationContext());
        }

        return sDownloadPreference;
    }

    private DownloadPreference(Context context) {
        mContext = context;
        JsonMgr.initDataDir();
    }

    private void loadFromFile() {
        // A null result falls back to a new bean, so both flags default to true.
        mDownloadPreferenceBean = (DownloadPreferenceBean) JsonMgr.readJsonData(PREFERENCE_FILE_NAME, DownloadPreferenceBean.class);
        if (mDownloadPreferenceBean == null) {
            mDownloadPreferenceBean = new DownloadPreferenceBean();
        }
    }

    class DownloadPreferenceBean {
        private boolean isWifiAutoDownload = true;
        private boolean isMultiDownloadTask = true;

        public void setWifiAutoDownload(boolean enable) {
            isWifiAutoDownload = enable;
        }

        public void setMultiDownloadTask(boolean enable) {
            isMultiDownloadTask = enable;
        }

        public boolean isWifiAutoDownload() {
            return isWifiAutoDownload;
        }

        public boolean isMultiDownloadTask() {
            return isMultiDownloadTask;
        }
    }

    public void setWifiAutoDownload(boolean enable) {
        // Reloading first keeps the other flag's stored value, since the whole bean is written
        // back.
        loadFromFile();
        mDownloadPreferenceBean.setWifiAutoDownload(enable);
        JsonMgr.writeData(mDownloadPreferenceBean, PREFERENCE_FILE_NAME);
    }

    public void setMultiDownloadTask(boolean enable) {
        loadFromFile();
        mDownloadPreferenceBean.setMultiDownloadTask(enable);
        JsonMgr.writeData(mDownloadPreferenceBean, PREFERENCE_FILE_NAME);
    }

    public boolean isWifiAutoDownload() {
        // Reads the file on every call instead of keeping a cached value.
        loadFromFile();
        return mDownloadPreferenceBean.isWifiAutoDownload();
    }

    public boolean isMultiDownloadTask() {
        loadFromFile();
        return mDownloadPreferenceBean.isMultiDownloadTask();
    }
}
