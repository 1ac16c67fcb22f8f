package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Fetches the box's switches from the box server into GlobalConfigMgr; the stored ones stay when
 * the fetch fails.
 */
public class RqSwitchConfig extends AsyncTask<Void, Void, Void> {
    private final Context mContext;

    public RqSwitchConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            GlobalConfigMgr.saveSwitchConfig(mContext, new JSONObject(HttpUtils.commonGet(mContext,
                    Constants.SERVER + "service/switchConfig.do?pkg=" + mContext.getPackageName())));
        } catch (Exception e) {
            // The stored switches stay.
        }
        return null;
    }
}
