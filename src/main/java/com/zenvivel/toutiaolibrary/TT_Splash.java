/*
 * Loads a splash ad through the ad SDK into a container supplied by the caller, sized to the full
 * screen and bounded by the caller's timeout. The load callback puts the splash view into the
 * container and reports onLoaded. The render callback wires show, click and close events to the
 * listener and hands the ad to SplashCardManager. Every failure path ends in the listener's
 * onError, and each LoadSplash call replaces the stored loader.
 */
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import api.splash.Splash_API_TT;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.zenvivel.toutiaolibrary.util.SplashCardManager;
import com.zenvivel.toutiaolibrary.util.UIUtils;

public class TT_Splash extends Splash_API_TT {

    private TTAdNative mTTAdNative;


    @Override
    public void LoadSplash(final Context context, String AdId, final ViewGroup container, int timeOut, final TTSplashListener listener) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The real display size in pixels serves both as the image size and, through px2dip, as
        // the express size in dp.
        wm.getDefaultDisplay().getRealSize(point);

        TTAdManager manager = TTManagerHolder.get();


        if(manager != null){

            //step1:创建TTAdNative对象,用于调用广告请求接口
            // Uses the Activity overload when an Activity is passed, otherwise the plain Context
            // one.
            if(context instanceof Activity){
                mTTAdNative = manager.createAdNative((Activity)context);
            }else{
                mTTAdNative = manager.createAdNative(context);
            }

            //step2:创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                    .setCodeId(AdId)
                    .setImageAcceptedSize(point.x, point.y)
                    .setExpressViewAcceptedSize(UIUtils.px2dip(context, point.x), UIUtils.px2dip(context, point.y))
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();

            //step3:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {

                    // Existing children are cleared first, so the splash view is the only content
                    // of the container.
                    container.removeAllViews();
                    ad.showSplashView(container);
                    listener.onLoaded();

                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {

                    // Load failures pass the SDK's code and message through unchanged.
                    listener.onError(error.getCode(), error.getMsg());
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {

                    // A null ad is reported as code 222 instead of being dereferenced below.
                    if (ad == null) {
                        listener.onError(222, "ttSphObject is null");
                        return;
                    }

                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        /**
                         * 广告展示时的事件回调
                         *
                         * @param ad 广告对象
                         */
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {
                            listener.onShow();
                        }

                        /**
                         * 广告点击时的事件回调
                         *
                         * @param ad 广告对象
                         */
                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {
                            listener.onClicked();
                        }

                        /**
                         * 广告关闭时的事件回调。
                         * type：区分是 点击跳过关闭，还是 倒计时结束后关闭。
                         * @param ad 广告对象
                         * @param type 关闭的时候有几种情况，点击关闭按钮，点击跳过，倒计时结束
                         */
                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int type) {
                            // Every close reason ends in onTimeOver, and the type argument is not
                            // passed on.
                            listener.onTimeOver();
                        }
                    });

                    // The render-success ad and its splash view are registered with
                    // SplashCardManager. init gets a callback whose methods do nothing, so no card
                    // start or close event reaches the listener.
                    SplashCardManager.getInstance().setCSJSplashInfo(ad, ad.getSplashView());
                    SplashCardManager.getInstance().init(new SplashCardManager.SplashCardManagerCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                }

                /**
                 * 广告渲染失败的回调
                 * @param ad 广告对象
                 * @param error 失败的原因
                 */
                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {

                    int code=error.getCode();
                    String msg=error.getMsg();

                    Log.e("DOSP",code+"--"+msg);
                    // Render failures are logged under DOSP and then reported through the same
                    // onError as load failures.
                    listener.onError(error.getCode(), error.getMsg());
                }
            }, timeOut);


        }
        else{
            // Without an SDK manager, error code 666 is sent at once; the display size has already
            // been measured, but no request is made.
            listener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }



    }
}
