package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.download.DownloadManager
import com.dt.h5toolbox.global.SharedPre
import org.json.JSONObject

/**
 * The box page's bridge, NativeInterface: the page suggests a home-screen shortcut for one of its
 * entries, which the toolbox offers once the page has loaded, and downloads apps.
 */
class KWebvJSInterface(private val appContext: Context, private val activity: Activity) {

    /**
     * icon: {"id", "name", "icon" (the image address), "url"}. An entry the user has already
     * accepted is not suggested again.
     */
    @JavascriptInterface
    fun createIcon(icon: String) {
        val json = JSONObject(icon)
        val bean = CIconBean(json.getString("id"), json.optString("name"), json.getString("icon"), json.getString("url"))
        if (!SharedPre.hasCreateIconUrl(appContext, bean.id)) {
            cIconBean = bean
        }
    }

    /** Downloads an app; its progress is pushed back to the page. */
    @JavascriptInterface
    fun download(url: String, packageName: String, id: String, type: String) {
        DownloadManager.download(activity, url, packageName, id, type)
    }

    companion object {
        @Volatile
        var cIconBean: CIconBean? = null
    }
}
