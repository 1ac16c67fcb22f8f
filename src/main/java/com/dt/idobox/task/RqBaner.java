package com.dt.idobox.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;

import org.json.JSONArray;

/**
 * Fetches the box's banners, a JSON array of {"packageName", "image"}, and hands them to the
 * handler as message 3 with the array's text, or message 4 when there are none.
 */
public class RqBaner extends AsyncTask<Void, Void, String> {
    private final Context mContext;
    private final Handler mHandler;

    public RqBaner(Context context, Handler handler) {
        mContext = context.getApplicationContext();
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String banners = HttpUtils.commonGet(mContext, Constants.SERVER + "service/banner.do?pkg=" + mContext.getPackageName());
            return TextUtils.isEmpty(banners) || new JSONArray(banners).length() == 0 ? null : banners;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String banners) {
        if (banners == null) {
            mHandler.sendEmptyMessage(4);
        } else {
            mHandler.obtainMessage(3, banners).sendToTarget();
        }
    }
}
