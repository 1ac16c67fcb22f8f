/*
 * Hosts an X5 web view with back and settings buttons inside a LinearLayout, and lets a host
 * attach the settings click handler and start loading through KWebViewInterface. load configures
 * the web view, publishes it through the static KWebvWebInterface.mWebView and opens
 * KWebvActivity.BASE_PATH. When the web view client invokes its callback and
 * KWebvJSInterface.cIconBean has been set, that bean is consumed and a shortcut prompt is shown
 * once its icon downloads and a delay passes. The flag stopDialog is shared by the back button and
 * that delayed prompt, so going back cancels a pending prompt. destory must be called to drop the
 * shared reference and release the web view.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import api.h5tbx.KWebViewInterface

import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.webview.x5.X5WebView
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.view.CreateIconDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

class KWebView(val mActivity: Activity) : LinearLayout(mActivity),KWebViewInterface {
    var mInflater: LayoutInflater? = null

    var mWebView: X5WebView? = null
    var mBackImgBtn: ImageButton? = null
    var mSettingImgBtn: ImageButton? = null
    var stopDialog = false // 返回上一页后不再弹出创建快捷方式对话框

    init {
        mInflater = LayoutInflater.from(mActivity)
        initView()
    }
    fun initView() {
        val view = mInflater!!.inflate(R.layout.h5b_main_layout, null)
        mWebView = view.findViewById(R.id.x5webview)
        mBackImgBtn = view.findViewById(R.id.ibtn_back)
        // Does nothing without history; after going back it sets stopDialog so a prompt already
        // scheduled by alertCreateIconDialog is skipped when its delay ends.
        mBackImgBtn!!.setOnClickListener {
            if (mWebView != null) {
                if (mWebView!!.canGoBack()) {
                    mWebView!!.goBack() // goBack()表示返回WebView的上一页面
                    stopDialog = true
                }
            }
        }
        mSettingImgBtn = view.findViewById(R.id.ibtn_setting)
        // The layout is inflated without a parent, so it becomes this view's only child and is not
        // attached anywhere else.
        addView(view)
    }

    override fun setSettingOnClickListener(listener: View.OnClickListener) {
        mSettingImgBtn?.setOnClickListener(listener)
    }
    /**
     * Setup happens here rather than in init, so nothing loads until the host calls load.
     */
    override fun load() {
        initData()
        UMPostUtils.onEvent(mActivity,"newh5box_load")
    }

    private fun initData() {
        try {
            if (mWebView != null) {

                // The bean is read from a static field and cleared after use, so each bean set by
                // the JS interface triggers at most one prompt.
                val callBack = X5WebView.WebViewCallBack {
                    if (KWebvJSInterface.cIconBean != null) {
                        val cIconBean = KWebvJSInterface.cIconBean!!
                        alertCreateIconDialog(cIconBean)

                        KWebvJSInterface.cIconBean = null
                    }

                }
                mWebView!!.setWebViewClient(X5WebView.MyWebViewClient(callBack))
                mWebView!!.setWebChromeClient(WebChromeClient())
                mWebView!!.addJavascriptInterface(
                    KWebvJSInterface(mActivity.applicationContext, mActivity),
                    KWebvActivity.JSNAME
                )

                // Pages are always fetched fresh, and file URLs get no access to files or other
                // origins.
                mWebView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                mWebView!!.settings.setAllowFileAccessFromFileURLs(false)
                mWebView!!.settings.allowFileAccess = false
                mWebView!!.settings.setAllowUniversalAccessFromFileURLs(false)

                // The static field lets other code reach this web view; destory clears it only
                // while it still points here.
                KWebvWebInterface.mWebView = mWebView

                // 先加个webview的Touch监听
                mWebView!!.isFocusable = true
                mWebView!!.requestFocus()

                // Regains focus on press and release; returning false leaves normal touch handling
                // to the web view.
                mWebView!!.setOnTouchListener { v, event ->
                    val action = event.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                        if (!v.hasFocus()) {
                            v.requestFocus()
                        }
                    }
                    false
                }
                mWebView!!.loadUrl(KWebvActivity.BASE_PATH)
            }
        } catch (e: Exception) {
            // Setup failures are only printed, so the view may be left partly configured with no
            // page loaded.
            e.printStackTrace()
        }
    }

    fun destory() {
        if (mWebView != null) {
            // The downloads' page reference goes with the view it points at.
            if (KWebvWebInterface.mWebView === mWebView) {
                KWebvWebInterface.mWebView = null
            }
            mWebView!!.destroy()
            mWebView = null
        }
    }

    fun alertCreateIconDialog(cIconBean: CIconBean) {
        // The name is escaped because it is placed inside HTML markup; a null name becomes the
        // text "null".
        val name = TextUtils.htmlEncode("${cIconBean.name}")
        val title = "建议在桌面创建快捷方式，方便以后浏览<font color='#fe653c'>$name</font>"
        // Clearing the flag means only a back press made after this call cancels this prompt.
        stopDialog = false

        val httpUrl = cIconBean.icon
        // The icon is downloaded without caching; a successful download is only the trigger for
        // the prompt, and the bitmap is not used.
        val service = OkGo.get<Bitmap>(httpUrl)
        .cacheMode(CacheMode.NO_CACHE)
        service.execute(object : BitmapCallback() {
            override fun onSuccess(response: Response<Bitmap?>) {
                // Handler() uses the current thread's looper; stopDialog is checked after the 5000
                // ms delay, not at download time.
                Handler().postDelayed(Runnable {
                    if (!stopDialog) {
                        val url = cIconBean.url
                        analyDialogShow(url)
                        CreateIconDialog(
                            mActivity,
                            R.style.dialog,
                            title
                        )
                        { dialog, confirm ->
                            if (confirm) {
                                val url = cIconBean.url
                                analyDialogCreate(url)
                                // Confirming stores the bean's id in SharedPre, logs the create
                                // event and closes the dialog.
                                SharedPre.setCreateIconUrl(mActivity, cIconBean.id)
                                dialog.dismiss()
                            }
                        }.show()
                    }
                }, 5000)
            }
        })
    }
    /**
     * Both analytics events send a map with the single key "url".
     */
    fun analyDialogShow(url:String){
        val mHashMap = HashMap<String,String>()
        mHashMap["url"] = url
        UMPostUtils.onEventMap(mActivity,"h5_popup",mHashMap)
    }
    fun analyDialogCreate(url:String){
        val mHashMap = HashMap<String,String>()
        mHashMap["url"] = url
        UMPostUtils.onEventMap(mActivity,"h5_popup_create",mHashMap)
    }


    companion object {
        /**
         * web缓存的更目录名
         */
        private const val APP_CACHE_DIRNAME = "/webcache"
    }

}
