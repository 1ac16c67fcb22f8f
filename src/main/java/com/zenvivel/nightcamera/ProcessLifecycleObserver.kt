/*
 * Decides, each time the whole app returns to the foreground, whether to open FullVideoActivity.
 * onStop stamps lastTime. The next onStart calls check(), except the first one at process launch.
 * check() reads the ad switch and the hot interval from SMHolder, measures the seconds spent in
 * background, and launches the ad only if the last recorded activity is not in limitName.
 * NightCameraApplication writes nowShowActivityName and limitName.
 */
package com.zenvivel.nightcamera

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenvivel.switchmodel.SMHolder

class ProcessLifecycleObserver(val application: NightCameraApplication) :DefaultLifecycleObserver {
        private var lastTime = 0L
        var nowShowActivityName: String? = null
        private var isOnCreate = true
        var limitName = arrayOf("SplashActivity")
        /**
         * In seconds; check() replaces it with the configured hot interval, and a value of zero or
         * below disables the launch.
         */
        private var limitTime = 1

        override fun onCreate(owner: LifecycleOwner) {
            Log.e("AppObserver", "onCreate")
        }

        override fun onStart(owner: LifecycleOwner) {
            // The first onStart comes from process launch, not from a return from background, so
            // it is skipped.
            if (isOnCreate) {
                isOnCreate = false
            } else {
                check()
            }
            Log.e("AppObserver", "onStart")
        }

        override fun onResume(owner: LifecycleOwner) {

            Log.e("AppObserver", "onResume")
        }

        override fun onPause(owner: LifecycleOwner) {
            Log.e("AppObserver", "onPause")
        }

        override fun onStop(owner: LifecycleOwner) {
            Log.e("AppObserver", "onStop")
            // Moment the app went to background; check() measures from here.
            lastTime = System.currentTimeMillis()
        }

        // 从后台返回超过热启动间隔时，在非排除页面上显示全屏视频广告
        private fun check() {
            try {
                if (!ADVConstant.getFullVideoOpen(application)) {
                    return
                }
                limitTime = SMHolder.getInstance().getHot().getHotIntervalTime(application, ADVConstant.FULLVIDEO_MORE_ADV_TYPE)
                // Whole seconds in background, truncated: 95400 ms away gives 95, which passes the
                // test when limitTime is 60.
                val time = (System.currentTimeMillis() - lastTime) / 1000
                if (time > limitTime && limitTime > 0) {
                    // A null or empty name ends the check with no ad.
                    val name = nowShowActivityName?.takeIf { it.isNotEmpty() } ?: return
                    val splitName = name.split(".")
                    // Keeps the text after the last dot, so "ui.MainActivity" becomes
                    // "MainActivity" to match limitName; a name with no dot is used as it is.
                    val activityName: String? = if (splitName.isEmpty()) {
                        null
                    } else {
                        if (splitName.size > 1) {
                            splitName[splitName.size - 1]
                        } else {
                            splitName[0]
                        }
                    }
                    activityName?.let {
                        if (!limitName.contains(activityName)) {
                            val i = Intent(application, FullVideoActivity::class.java)
                            // Starting an activity from the Application context needs the new-task
                            // flag.
                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            application.startActivity(i)
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception from the switch lookups or from the launch is printed and otherwise
                // ignored.
                e.printStackTrace()
            }
        }
    }
