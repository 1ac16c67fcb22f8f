/*
 * Maps each ad slot to a type key and asks the SMHolder singleton, for a given Context, whether
 * that slot is switched on and, for the splash slot, in which order ad sources should be tried.
 */
package com.zenvivel.nightcamera

import android.content.Context
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.SMHolder

object ADVConstant {

    const val SPLASH_ADV_TYPE = "splash"//开屏广告广告类型

    /**
     *  true   -显示
     *  false  -隐藏
     * */

    fun getSpOpen(context: Context): Boolean = SMHolder.getInstance().isOpen(context, SPLASH_ADV_TYPE)

    /**
     *  sp 广告类型排序
     * */

    fun getSpOrder(context: Context): Array<SMADVTypeEnum> =
        SMHolder.getInstance().getADVModeOrder(context, SPLASH_ADV_TYPE)


    /** 更多频道 -  主界面互动广告  **/
    const val MAIN_INTERACTION_MORE_ADV_TYPE = "interaction"

    fun getMainInteractionOpen(context: Context): Boolean =
        SMHolder.getInstance().isOpen(context, MAIN_INTERACTION_MORE_ADV_TYPE)



    /** 更多频道 -  主界面全屏视频广告  **/
    const val FULLVIDEO_MORE_ADV_TYPE = "full_video"

    /**
     * Read by ProcessLifecycleObserver.check before it launches FullVideoActivity on a return from
     * background; false stops that launch.
     */
    fun getFullVideoOpen(context: Context): Boolean =
        SMHolder.getInstance().isOpen(context, FULLVIDEO_MORE_ADV_TYPE)


}
