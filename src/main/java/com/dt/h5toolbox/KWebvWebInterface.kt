/*
 * Sends download status from native code into the loaded page by running javascript: URLs on the
 * view that KWebvActivity stores in mWebView. Each notifier does nothing when no view is held or
 * the package name is empty. String arguments go through jsEscape so they stay inside
 * single-quoted JS literals.
 */
package com.dt.h5toolbox

import android.text.TextUtils

import com.zenvivel.webview.x5.X5WebView

object KWebvWebInterface {

    var mWebView: X5WebView? = null

    // 转义后放入javascript单引号字符串
    private fun jsEscape(value: String): String =
            value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    /**
     * 通知网页下载开始
     */
    fun webInterfaceDownloadStart(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendStartMessage('" + jsEscape(packageName) + "')")
        }
    }

    /**
     * 通知网页下载完成
     */
    fun webInterfaceDownloadSuccess(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendFinishMessage('" + jsEscape(packageName) + "')")
        }
    }

    /**
     * 通知网页下载进度修改,type为int类型
     */
    fun webInterfaceDownloading(packageName: String, progress: Int, id: Int, type: Int) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            // Here id is passed unquoted and the Int type is quoted without escaping. For example,
            // (42, 7, 1) gives setDownloadProgress(42,7,'1').
            mWebView!!.loadUrl("javascript:setDownloadProgress(" + progress + "," + id + ",'"
                    + type + "')")
        }
    }

    /**
     * 通知网页下载进度修改,type为String类型
     */
    fun webInterfaceDownloading(packageName: String, progress: Int, id: String, type: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            // Both strings are escaped and quoted, so an id of a'b is sent as 'a\'b'.
            mWebView!!.loadUrl("javascript:setDownloadProgress(" + progress + ",'" + jsEscape(id)
                    + "','" + jsEscape(type) + "')")
        }
    }

    /**
     * Nulling after destroy makes the notifiers skip a destroyed view.
     */
    fun destroyWebView() {
        if (mWebView != null) {
            mWebView!!.destroy()
            mWebView = null
        }
    }

}
