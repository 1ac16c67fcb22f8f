/*
 * Shows one full-screen video ad as its own activity. onCreate opens a loading dialog, picks a
 * placement id by channel and starts loading through TT_FullVideo; the listener then shows the ad,
 * records analytics events or finishes. isActivityShow is set in onResume and cleared in onPause,
 * and it decides whether a cached ad may still be shown. The app-wide isFullVideoIng flag is
 * raised in onCreate and lowered in onDestroy.
 */
package com.zenvivel.nightcamera

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.fullvideo.FullVideo_API_TT
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.nightcamera.dialog.LoadingDialog
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

class FullVideoActivity : AppCompatActivity() {

    private var tt: TT_FullVideo? = null

    var loadingDialog: LoadingDialog? = null

    private var isActivityShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this,"视频正在加载中,请稍等...")
        loadingDialog?.show()
        // The channel string returned by ChannelMgr selects which of two placement ids is
        // requested.
        if(ChannelMgr.getUmengChannel(this) == "huawei") {
            showInteraction("954218659")
        }else {
            showInteraction("947174133")
        }
        NightCameraApplication.isFullVideoIng = true
    }

    private fun showInteraction(posId: String) {
        tt = TT_FullVideo()
        tt!!.LoadTTFullVideo(this,posId,1,object : FullVideo_API_TT.TTFullVideoListener{
            override fun onObShow() {
                loadingDialog?.dismiss()
                UMPostUtils.onEvent(applicationContext,"fullscreen_chaping_show")
            }

            override fun onObVideoBarClick() {
                UMPostUtils.onEvent(applicationContext,"fullscreen_chaping_click")
            }

            // Closing the ad is the normal exit; onDestroy then clears the shared flag and the
            // dialog.
            override fun onObClose() {
                finish()
            }

            override fun onSkippedVideo() {
                UMPostUtils.onEvent(applicationContext,"fullscreen_chaping_skip")
            }

            // If caching finishes while the activity is paused, the loader is dropped and the
            // screen closes instead of showing the ad.
            override fun onFullScreenVideoCachedReady() {
                if (isActivityShow) {
                    loadingDialog?.dismiss()
                    tt?.show(this@FullVideoActivity)
                } else {
                    tt = null
                    finish()
                }
            }

            // Any load failure dismisses the dialog, records a failure event, logs the code and
            // closes, so the user is not left on an empty loading screen.
            override fun onError(code: Int, message: String) {
                loadingDialog?.dismiss()
                UMPostUtils.onEvent(applicationContext,"fullscreen_chaping_pullfailed")
                Log.e("FullVideoError","$message--$code")
                finish()
            }

            override fun onVideoComplete() {}
        })
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        isActivityShow = true
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
        isActivityShow = false
    }

    override fun finish() {
        super.finish()
        // Zero for both animations makes the ad screen disappear with no transition.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        NightCameraApplication.isFullVideoIng = false
        // The paused-cache branch finishes without dismissing the dialog, so it is dismissed here
        // as well.
        loadingDialog?.dismiss()
    }
}
