/*
 * Loads a full-screen video ad with a fixed app id and a position id from the caller, and reports
 * what happens to it through UMPostUtils. The page argument picks the event names: MainActivity
 * uses main_chaping_*, TimeActivity uses timer_halfscreen_chaping_*, and CountDownActivity uses
 * countdown_halfscreen_chaping_*. Any other page sends no events, though errors are still logged.
 */
package com.zenvivel.nightcamera

import android.app.Activity
import android.util.Log
import api.ttfullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

object InteractionADUtils {
    private var tt: TT_FullVideo? = null
    fun showHalfInteraction(cxt: Activity, page: String, posid: String) {
        // A new loader replaces the previous one on every call.
        tt = TT_FullVideo()
        if (tt != null) {
            // The numeric and boolean arguments are fixed; the last one is 1 here, where
            // ScreenADUtils passes 2.
            tt!!.LoadTTFullVideo(cxt, "YOUR_TOUTIAO_APP_ID", posid, 1, false, 1, object : FullVideo_API_TT.TTFullVideoListener {
                // Completion and close are not reported.
                override fun onVideoComplete() {}
                override fun onObShow() {
                    when(page){
                        "MainActivity"-> UMPostUtils.onEvent(cxt, "main_chaping_show")
                        "TimeActivity"-> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_show")
                        "CountDownActivity"-> UMPostUtils.onEvent(cxt, "countdown_halfscreen_chaping_show")
                    }
                }

                override fun onObVideoBarClick() {
                    when(page){
                        "MainActivity"-> UMPostUtils.onEvent(cxt, "main_chaping_click")
                        "TimeActivity"-> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_click")
                        "CountDownActivity"-> UMPostUtils.onEvent(cxt, "countdown_halfscreen_chaping_click")
                    }
                }

                override fun onObClose() {

                }

                override fun onSkippedVideo() {
                    when(page){
                        "MainActivity"-> UMPostUtils.onEvent(cxt, "main_chaping_skip")
                        "TimeActivity"-> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_skip")
                        "CountDownActivity"-> UMPostUtils.onEvent(cxt, "countdown_halfscreen_chaping_skip")
                    }
                }

                override fun onError(code: Int, message: String) {
                    when(page){
                        "MainActivity"-> UMPostUtils.onEvent(cxt, "main_chaping_pullfailed")
                        "TimeActivity"-> UMPostUtils.onEvent(cxt, "timer_halfscreen_chaping_pullfailed")
                        "CountDownActivity"-> UMPostUtils.onEvent(cxt, "countdown_halfscreen_chaping_pullfailed")
                    }
                    // Logged for every page, whether or not it matched above; message x with code
                    // 5 logs as x--5.
                    Log.e("FullVideoError", "$message--$code")
                }
            })
        }
    }
}
