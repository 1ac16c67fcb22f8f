/*
 * Process entry point. On creation it registers a ProcessLifecycleObserver with the process
 * lifecycle and feeds it the localClassName of each activity as it is created or resumed, so the
 * observer knows which screen the app returns to. It then pre-initialises analytics and the
 * SMHolder ad-switch store and runs first-launch setup. It also supplies the camera2-backed
 * CameraX configuration. FullVideoActivity writes the companion isFullVideoIng flag.
 */
package com.zenvivel.nightcamera

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.dtcommon.utils.PackageUtils
import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence
import com.zenvivel.nightcamera.utils.Utils
import com.zenvivel.switchmodel.SMHolder
import com.zenvivel.umlibrary.UMPostUtils

class NightCameraApplication : Application(), CameraXConfig.Provider {
    companion object {
        /**
         * True while FullVideoActivity exists: set in its onCreate and cleared in its onDestroy.
         */
        var isFullVideoIng = false
    }

    /**
     * Built lazily on first use in initSplashProcessLife. limitName holds the simple activity
     * names on which a return from background must not open the full-screen video, including the
     * splash screen and FullVideoActivity itself.
     */
    private val lifecycleObserver: ProcessLifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            limitName = arrayOf(
                "SplashActivity", "FullVideoActivity",
                "TTFsEpVkActivity", "TTFsVkActivity", "TTDelegateActivity", "TTLPActivity",
                "Stub_Standard_Portrait_Activity",
                "WXEntryActivity",
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before the analytics and ad-switch setup, so nowShowActivityName is filled from the
        // first onActivityCreated.
        initSplashProcessLife()
        //友 盟
        UMPostUtils.preInit(this, ChannelMgr.getUmengKey(this), ChannelMgr.getUmengChannel(this))
        // SMHolder is initialised here, before ADVConstant queries it from check() on a later
        // return to the foreground.
        SMHolder.getInstance().init(this, packageName, PackageUtils.getVersionCode(this), PackageUtils.getUmengChannel(this))
        // 第一次运行 初始化 当前版本需要使用的Thirdlib
        if (CameraSharedPerence.getFirst(this)) {
            // 第一次显示广告
            if (CameraSharedPerence.getFirstADV(this)) {
                CameraSharedPerence.setFirstADV(this, false)
            }
            // Third-party SDKs are initialised only when the first-run flag is set.
            Utils.initThirdSdk(this)
        }
    }

    // CameraX reaches the back camera through camera2.
    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()

    private fun initSplashProcessLife() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                // Both onActivityCreated and onActivityResumed overwrite the name, so it holds the
                // most recently created or resumed activity; a value such as "ui.MainActivity"
                // keeps its sub-package prefix, which check() strips.
                lifecycleObserver.nowShowActivityName = activity.localClassName
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                lifecycleObserver.nowShowActivityName = activity.localClassName
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }
}
