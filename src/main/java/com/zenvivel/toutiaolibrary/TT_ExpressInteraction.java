/*
 * Loads one interstitial express ad through the Bytedance open ad SDK, renders it, and shows it on
 * the given activity once rendering succeeds, passing load, click, show and render results to the
 * caller's listener. LoadTTInteraction builds the ad slot and sends the request, and the SDK's
 * load callback keeps the first ad in ttOb. bindAdListener then attaches the interaction and
 * dislike callbacks before render() is called, and the render-success callback is what triggers
 * the show. ttOb is shared between that load callback and onDestroy, which releases whatever ad is
 * still held.
 */
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.view.View;

import api.ttInteraction.Interaction_API_TT;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TT_ExpressInteraction extends Interaction_API_TT {


    private TTAdNative mTTAdNative;
    private TTNativeExpressAd ttOb;

    @Override
    public void LoadTTInteraction(final Activity activity, String app_id, String ob_code_id, int mExpressWidth, int mExpressHeight, final TTInteractionListener listener) {
        // A null or blank app_id returns at once without calling the listener, so the caller gets
        // neither onLoad nor onError.
        if(app_id == null || app_id.trim().equals("")) return;
        TTAdManager ttAdManager = TTManagerHolder.get();
        if(ttAdManager != null){
            // The ad native is created from the application context, not the activity, and is
            // replaced on every load call.
            mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ob_code_id)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(mExpressWidth, mExpressHeight)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
            // The result arrives later through this callback, so nothing after this call can rely
            // on an ad being present.
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onError(code,message);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty or null ad list ends the load silently: no onLoad and no onError
                    // reach the listener.
                    if(ads == null || ads.size() == 0)return;
                    listener.onLoad();
                    // Only the first ad is used, matching setAdCount(1). It is kept in ttOb so
                    // onDestroy can release it; an ad loaded before it is released now.
                    if (ttOb != null) {
                        ttOb.destroy();
                    }
                    ttOb = ads.get(0);
                    // Listeners are attached before render() so the render success or failure
                    // callback already has somewhere to go.
                    bindAdListener(activity,ttOb,listener);
                    ttOb.render();
                }
            });
        }else{
            // A missing ad manager is reported through the same onError path as SDK load failures,
            // with code 666.
            listener.onError(666,"TTVfManager is null  可能原因sdk未初始化成功");
        }
    }
    /**
     * Forwards each SDK interaction event to the caller's listener, using the captured activity to
     * show the ad once it renders.
     */
    private void bindAdListener(final Activity activity, final TTNativeExpressAd ad, final TTInteractionListener listener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                listener.onObClicked(type);
            }
            @Override
            public void onAdShow(View view, int type) {
                listener.onObShow(type);
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                listener.onRenderFail(msg,code);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onRenderSuccess();
                // Showing waits for a successful render, so a render failure reports onRenderFail
                // and the ad is never shown.
                ad.showInteractionExpressAd(activity);
            }
        });
        //dislike设置
        bindDislike(activity,ad);
    }
    /**
     * Registers the ad's dislike callback against the activity; all three handlers take no action.
     */
    private void bindDislike(Activity activity, TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }
    /**
     * 销毁插屏广告
     * */
    @Override
    public void onDestroy(){
        // Earlier ads were destroyed as the next one arrived.
        if(ttOb != null){
            ttOb.destroy();
        }
    }
}
