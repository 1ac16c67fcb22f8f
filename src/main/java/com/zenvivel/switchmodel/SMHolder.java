package com.zenvivel.switchmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dt.idobox.utils.HttpUtils;
import com.zenvivel.dtcommon.utils.ChannelMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's remote ad switches. init fetches the configuration from the switch server named by the
 * SWITCH_SERVER_URL meta-data and caches it; the getters read the cache and answer closed, no
 * order and 0 until a configuration has been fetched. The configuration holds one object per ad
 * type: {"splash": {"open": true, "order": ["TT"], "hot_interval": 30}, ...}.
 */
public class SMHolder {
    private static final String TAG = "SMHolder";
    private static final String PREFS_FILE = "switch_model";
    private static final String KEY_CONFIG = "config";
    /** One fetch at a time, so the last one asked for is the last one cached. */
    private static final Executor FETCHER = Executors.newSingleThreadExecutor();
    private static SMHolder sInstance;
    private final SMHot mHot = new SMHot();

    public static SMHolder getInstance() {
        if (sInstance == null) {
            sInstance = new SMHolder();
        }
        return sInstance;
    }

    public void init(Context context, final String packageName, final int versionCode, final String channel) {
        final Context app = context.getApplicationContext();
        FETCHER.execute(() -> {
            try {
                String server = ChannelMgr.metaData(app, "SWITCH_SERVER_URL");
                String config = HttpUtils.commonGet(app, server + "switch/config.json?package="
                        + URLEncoder.encode(packageName, "UTF-8") + "&version=" + versionCode
                        + "&channel=" + URLEncoder.encode(channel, "UTF-8"));
                prefs(app).edit().putString(KEY_CONFIG, config).apply();
            } catch (Exception e) {
                Log.w(TAG, "switch configuration not fetched", e);
            }
        });
    }

    public boolean isOpen(Context context, String adType) {
        JSONObject config = config(context, adType);
        return config != null && config.optBoolean("open");
    }

    public SMADVTypeEnum[] getADVModeOrder(Context context, String adType) {
        JSONObject config = config(context, adType);
        JSONArray order = config == null ? null : config.optJSONArray("order");
        if (order == null) {
            return new SMADVTypeEnum[0];
        }
        SMADVTypeEnum[] types = new SMADVTypeEnum[order.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = SMADVTypeEnum.valueOf(order.optString(i));
        }
        return types;
    }

    public SMHot getHot() {
        return mHot;
    }

    static JSONObject config(Context context, String adType) {
        String cached = prefs(context).getString(KEY_CONFIG, null);
        try {
            return cached == null ? null : new JSONObject(cached).optJSONObject(adType);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }
}
