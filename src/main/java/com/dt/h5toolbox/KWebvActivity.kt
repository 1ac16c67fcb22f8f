/*
 * Hosts an X5WebView that opens BASE_PATH and connects it to native code. Page scripts call into
 * KWebvJSInterface. The same view is stored in the static sWebView and in
 * KWebvWebInterface.mWebView, so other code can push download updates back into the page. When the
 * web view client fires its callback, any CIconBean waiting in KWebvJSInterface is used once to
 * schedule a shortcut dialog after a delay, and the stopDialog flag lets a back press cancel it.
 * The jumpType extra chooses the analytics event and where the settings button leads, and
 * onDestroy tears the view down through both static holders.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.webview.x5.X5WebView
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.download.DownloadManager
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.view.CreateIconDialog
import com.idoabout.body.About
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

class KWebvActivity : AppCompatActivity(), View.OnClickListener {

    private var mRlroot: RelativeLayout? = null
    private var mContext: Context? = null
    private var mLlreflesh: LinearLayout? = null
    private var mBackImgBtn: ImageButton? = null
    private var mSettingBtn: ImageButton? = null
    /**
     * Starts as JUMP_INNER_APP (0) and is read from the intent only after initView and initData
     * have run, so the page is already loading by the time it is known.
     */
    private var jumpType: Int = 0  //跳转类型，应用内跳转默认,从通知栏
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h5b_main_layout)
        mContext = this
        initView()
        initData()
        if (intent != null) {
            // A missing extra falls back to JUMP_INNER_APP, and a value other than 0 or 1 leaves
            // the settings button doing nothing in onClick.
            jumpType = intent.getIntExtra("jumpType", JUMP_INNER_APP)
            if (jumpType == JUMP_FROM_NOTIFCATION) {
                UMPostUtils.onEvent(this, "notih5box_click")
            }
        }
    }

    private fun initView() {
        mRlroot = findViewById(R.id.rl_root)
        // Written to the companion-level sWebView, so only one view is held across all instances
        // and a second activity would overwrite it.
        sWebView = findViewById(R.id.x5webview)
        mLlreflesh = findViewById(R.id.ll_reflesh)
        mBackImgBtn = findViewById(R.id.ibtn_back)
        mSettingBtn = findViewById(R.id.ibtn_setting)
        mSettingBtn!!.setOnClickListener(this)
        mLlreflesh!!.setOnClickListener(this)
        mBackImgBtn!!.setOnClickListener(this)
    }

    private fun initData() {
        try {
            // The callback reads the static KWebvJSInterface.cIconBean and clears it after use, so
            // each stored bean gives at most one dialog.
            sWebView!!.webViewClient = X5WebView.MyWebViewClient(X5WebView.WebViewCallBack {
                if (KWebvJSInterface.cIconBean != null) {
                    alertCreateIconDialog(KWebvJSInterface.cIconBean!!)
                    KWebvJSInterface.cIconBean = null
                }
            })
            sWebView!!.webChromeClient = WebChromeClient()
            sWebView!!.addJavascriptInterface(KWebvJSInterface(applicationContext, this), JSNAME)
            sWebView!!.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            // 10 * 3 * 1024 * 1024 = 31,457,280 bytes (30 MiB), computed as an Int and then
            // widened to Long.
            sWebView!!.settings.setAppCacheMaxSize((10 * 3 * 1024 * 1024).toLong())
            sWebView!!.settings.setAllowFileAccessFromFileURLs(false) //禁止通过file域访问其它file
            sWebView!!.settings.setAllowUniversalAccessFromFileURLs(false)
            // Shares this instance with KWebvWebInterface so its download notifications reach this
            // page.
            KWebvWebInterface.mWebView = sWebView
            sWebView!!.loadUrl(BASE_PATH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 下载图标成功后延迟5秒弹出创建桌面快捷方式对话框
     * @param cIconBean
     */
    fun alertCreateIconDialog(cIconBean: CIconBean) {
        // Reset on every call so an earlier back press does not block a new dialog.
        stopDialog = false
        val title = "建议在桌面创建快捷方式，方便以后浏览<font color='#fe653c'>" + cIconBean.name + "</font>"
        // The dialog is scheduled only from onSuccess, so if the icon fails to download no dialog
        // appears; the returned bitmap itself is not read.
        OkGo.get<Bitmap>(cIconBean.icon) // 请求方式和请求url
                .cacheMode(CacheMode.DEFAULT)
                .execute(object : BitmapCallback() {
                    override fun onSuccess(response: Response<Bitmap>) {
                        Handler().postDelayed({
                            // stopDialog is read when the 5000 ms delay ends, so a back press
                            // during the wait still suppresses the dialog, as does leaving the screen.
                            if (!stopDialog && !isFinishing) {
                                analyDialogShow(cIconBean.url)
                                // Only a positive choice (which == true) sends the create event,
                                // saves cIconBean.id through SharedPre and dismisses; any other
                                // result is not handled here.
                                val clickDialog = CreateIconDialog(mContext, R.style.dialog, title
                                ) { dialog, which ->
                                    if (which) {
                                        analyDialogCreate(cIconBean.url)
                                        SharedPre.setCreateIconUrl(mContext!!, cIconBean.id)
                                        dialog.dismiss()
                                    }
                                }
                                clickDialog.show()
                            }
                        }, 5000)
                    }
                })
    }

    /**
     * Both analytics helpers put the url in a one-entry map under their own event name. They need
     * mContext, which is set in onCreate, and throw before then.
     */
    fun analyDialogShow(url: String) {
        val map = HashMap<String, String>()
        map.put("url", url)
        UMPostUtils.onEventMap(mContext!!, "h5_popup", map)
    }

    fun analyDialogCreate(url: String) {
        val map = HashMap<String, String>()
        map.put("url", url)
        UMPostUtils.onEventMap(mContext!!, "h5_popup_create", map)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_reflesh -> reload()
            // Exceptions from history navigation are swallowed, and unlike onBackPressed this path
            // leaves stopDialog unchanged.
            R.id.ibtn_back -> try {
                if (sWebView != null && sWebView!!.canGoBack()) {
                    sWebView!!.goBack()
                } else {
                    super.onBackPressed()
                }
            } catch (e: Exception) {

            }

            // Launches from inside the app open the About screen. Launches from a notification
            // send an implicit intent with action com.notification.setting, which throws if no
            // activity matches it.
            R.id.ibtn_setting -> if (jumpType == JUMP_INNER_APP) {
                About.getInstance(this@KWebvActivity).jumpAboutActivity()
            } else if (jumpType == JUMP_FROM_NOTIFCATION) {
                val intent = Intent("com.notification.setting")
                startActivity(intent)
            }
        }
    }

    /**
     * Goes back to the start page instead of refreshing the current URL.
     */
    private fun reload() {
        sWebView!!.loadUrl(BASE_PATH)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause under the same page tag.
        UMPostUtils.onFragmentResume(this, "NewH5BoxActivity")
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onFragmentPause(this, "NewH5BoxActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing KWebvWebInterface first stops download callbacks from running JavaScript in the
        // torn-down view; the view is then removed from rl_root and sWebView is nulled.
        KWebvWebInterface.destroyWebView()
        DownloadManager.destroy()
        if (null != sWebView) {
            mRlroot!!.removeView(sWebView)
            sWebView!!.destroy()
            sWebView = null
        }
    }

    override fun onBackPressed() {
        if (sWebView != null) {
            if (sWebView!!.canGoBack()) {
                sWebView!!.goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
        // Set even when the press only moves back in web history, not only when the screen closes.
        stopDialog = true
    }

    var stopDialog = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 安装结果
        if (requestCode == DownloadManager.INSTALL_REQUEST) {
            when (resultCode) {
                Activity.RESULT_FIRST_USER -> UMPostUtils.onEvent(this, "dl_install_cannel")
                Activity.RESULT_OK -> UMPostUtils.onEvent(this, "dl_install_ok")
                else -> UMPostUtils.onEvent(this, "dl_install_failed")
            }
        }
    }

    /**
     * Companion values are shared by all instances, and sWebView stays set until onDestroy nulls
     * it.
     */
    companion object {
        val JSNAME = "NativeInterface"
        val BASE_PATH = "https://wall.example:8080/#/"
        var sWebView: X5WebView? = null
        val JUMP_INNER_APP = 0
        val JUMP_FROM_NOTIFCATION = 1
    }
}
