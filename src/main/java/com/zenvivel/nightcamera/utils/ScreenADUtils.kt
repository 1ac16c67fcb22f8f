/*
 * Loads a full-screen video ad for the position in posid and reports show, click, skip and load
 * failure under fixed halfscreen_chaping_* events, with no split by page. Close and completion are
 * ignored, and errors are also logged under halfVideoError.
 */
package com.zenvivel.nightcamera.utils

import android.app.Activity
import android.util.Log
import api.ttfullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

object ScreenADUtils {
    private var tt: TT_FullVideo? = null
    private var posid = ""
    fun showHalfInteraction(cxt: Activity) {
        // Each call replaces the previous loader.
        tt = TT_FullVideo()
        if (tt != null) {
            // Passes 2 as the last argument, where InteractionADUtils passes 1.
            tt!!.LoadTTFullVideo(cxt, "YOUR_TOUTIAO_APP_ID", posid, 1, false, 2, object : FullVideo_API_TT.TTFullVideoListener {
                override fun onVideoComplete() {}
                override fun onObShow() {
                    UMPostUtils.onEvent(cxt, "halfscreen_chaping_show")
                }

                override fun onObVideoBarClick() {
                    UMPostUtils.onEvent(cxt, "halfscreen_chaping_click")
                }

                override fun onObClose() {

                }

                override fun onSkippedVideo() {
                    UMPostUtils.onEvent(cxt, "halfscreen_chaping_skip")
                }

                override fun onError(code: Int, message: String) {
                    UMPostUtils.onEvent(cxt, "halfscreen_chaping_pullfailed")
                    Log.e("halfVideoError", "$message--$code")
                }
            })
        }
    }
}
