/*
 * A single object wraps MobclickAgent. config is the only state it keeps: preInit writes it and
 * init reads it, so calling init before preInit starts nothing. The event and page methods pass
 * straight through to MobclickAgent.
 */
package com.zenvivel.umlibrary

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * The app's Umeng analytics. preInit only keeps the key and channel; collection starts with init,
 * once the user has agreed.
 */
object UMPostUtils {
    private var config: MobclickAgent.UMAnalyticsConfig? = null

    fun preInit(context: Context, appKey: String, channel: String) {
        // Built on the application context, so the stored config does not keep an Activity alive.
        config = MobclickAgent.UMAnalyticsConfig(context.applicationContext, appKey, channel)
    }

    fun init() {
        config?.let { MobclickAgent.startWithConfigure(it) }
    }

    fun onEvent(context: Context, eventId: String) = MobclickAgent.onEvent(context, eventId)

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) =
        MobclickAgent.onEvent(context, eventId, map)

    fun onActivityResume(context: Context) = MobclickAgent.onResume(context)

    fun onActivityPause(context: Context) = MobclickAgent.onPause(context)

    /**
     * Page tracking uses only the page name; the context parameter is ignored.
     */
    fun onFragmentResume(context: Context, page: String) = MobclickAgent.onPageStart(page)

    fun onFragmentPause(context: Context, page: String) = MobclickAgent.onPageEnd(page)
}
