/*
 * Loads and shows a full-screen video ad through the ad SDK for a given slot id. LoadTTFullVideo
 * builds a request sized to the real screen and forwards SDK callbacks to the caller's listener.
 * The ad object and a cached flag are shared with isVideoReady and show. The ad counts as ready
 * only after the SDK reports its video cached, so callers load first, wait for
 * onFullScreenVideoCachedReady, then call show.
 */
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import api.fullvideo.FullVideo_API_TT;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zenvivel.toutiaolibrary.util.UIUtils;

public class TT_FullVideo extends FullVideo_API_TT {

    private TTAdNative mTTAdNative;
    /**
     * Holds the latest ad from the SDK; it is reset to null before each load and on error.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoOb;

    /**
     * Set only by the cached callback that carries the ad; together with a non-null ad it gates
     * show.
     */
    private boolean fullScreenVideoCached = false;


    @Override
    public void LoadTTFullVideo(Activity activity, String AdId, int orientation, final TTFullVideoListener listener) {

        TTAdManager manager = TTManagerHolder.get();

        if (manager != null) {

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            // getRealSize gives the full display in pixels, including system bars. The same size
            // is sent as the image size and, converted with px2dip, as the express size in dp.
            wm.getDefaultDisplay().getRealSize(point);

            //step1:创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = manager.createAdNative(activity);

            //step2:创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setImageAcceptedSize(point.x, point.y)
                    .setExpressViewAcceptedSize(UIUtils.px2dip(activity.getApplicationContext(), point.x), UIUtils.px2dip(activity.getApplicationContext(), point.y))
                    .setOrientation(orientation)
                    .build();
            // Clearing both before the request makes isVideoReady false while a new load is
            // pending, so an older ad is not shown in its place.
            fullScreenVideoCached = false;
            mTTFullScreenVideoOb = null;
            //step3:请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {


                @Override
                public void onError(int code, String message) {

                    mTTFullScreenVideoOb = null;
                    fullScreenVideoCached = false;
                    listener.onError(code, message);
                }

                @Override
                public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                    mTTFullScreenVideoOb = ad;
                    // Interaction events reach the listener only for ads delivered here. This
                    // callback does not set the cached flag, so show stays a no-op until caching
                    // finishes.
                    mTTFullScreenVideoOb.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            listener.onObShow();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            listener.onObVideoBarClick();
                        }

                        @Override
                        public void onAdClose() {
                            listener.onObClose();
                        }

                        @Override
                        public void onVideoComplete() {
                            listener.onVideoComplete();

                        }

                        @Override
                        public void onSkippedVideo() {
                            listener.onSkippedVideo();
                        }
                    });
                }

                // The no-argument cached callback is left empty; readiness comes only from the
                // overload that passes the ad.
                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    mTTFullScreenVideoOb = ad;
                    fullScreenVideoCached = true;
                    listener.onFullScreenVideoCachedReady();
                }
            });

        } else {
            fullScreenVideoCached = false;

            // With no SDK manager, error code 666 is reported at once and no request is made.
            listener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }

    }

    @Override
    public boolean isVideoReady() {

        return (mTTFullScreenVideoOb != null && fullScreenVideoCached);
    }

    @Override
    public void show(Activity activity) {
        // Calling show before the ad is cached does nothing and reports nothing to the listener.
        if (mTTFullScreenVideoOb != null && fullScreenVideoCached) {
            mTTFullScreenVideoOb.showFullScreenVideoAd(activity);
        }
    }
}
