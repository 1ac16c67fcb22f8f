/*
 * Uploads locally saved statistics to the server on a background thread. Each call reads the
 * serialized StatisticsVO in file "bmc", turns it into JSON, gzips the UTF-8 bytes, encrypts them
 * with cipherKey and posts them to Constants.SERVER + "bkwg". The file is deleted only after a
 * non-empty reply. All upload threads hold the shared lock, so reading, sending and deleting the
 * file never overlap between calls.
 */
package com.dt.idobox.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.bean.StatisticsVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.CipherUtility;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.SerializableUtils;
import com.google.gson.Gson;

public class AnalysisPolicyMgr {
	static Gson mGson = new Gson();
	static String cipherKey = "CIPHER_KEY_PLACEHOLDER";
	static Object lock = new Object();

	/**
	 * 90 * 60 * 1000 = 5,400,000 ms, that is 90 minutes, until setAnalysisIntervalTime overwrites
	 * it.
	 */
	public static long ANALYSIS_INTERVAL_TIME = 90 * 60 * 1000;

	public static void pushAnalysisAll(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					StatisticsVO statistcsVO = (StatisticsVO) SerializableUtils
							.readSerializableFile("bmc", context);
					if (statistcsVO != null) {
						String bodyStr = mGson.toJson(statistcsVO);
						String urlStr = Constants.SERVER + "bkwg";

						LogHelper.d("analysis", "上传统计数据中..." + bodyStr);
						try {
							// The data is compressed first and then encrypted, so the receiver
							// must decrypt before it can unzip.
							byte[] gzipByte = HttpUtils.gzip(bodyStr
									.toString().getBytes("UTF-8"));
							byte[] encryptByte = CipherUtility.encrypt(
									cipherKey, gzipByte);
							LogHelper.d("analysis",
									"上报统计数据字节数 byte[]:" + encryptByte.length);
							String result = HttpUtils
									.commonGzipPost(context, urlStr,
											encryptByte, "utf-8");
							// On a null or empty reply, or any exception, the file is kept and the
							// next call sends it again.
							if (result != null && !TextUtils.isEmpty(result)) {
								LogHelper.d("analysis",
										"upload analysis success----" + result);
								SerializableUtils.delSerializableFile("bmc",
										context);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						LogHelper.d("analysis", "no upload analysis file");
					}
				}
			}
		}).start();
	}

	public void setAnalysisIntervalTime(long time, Context context) {
		ANALYSIS_INTERVAL_TIME = time;
		// The new interval is both kept in memory for this process and saved through
		// GlobalConfigMgr.
		GlobalConfigMgr.setAnalysisIntervalTime(context, time);
	}
}
