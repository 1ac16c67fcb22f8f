/*
 * Loads a rewarded video ad through the ad SDK and plays it as soon as its video is cached,
 * relaying ad events and the reward check to the caller's TTRewardListener. One LoadTTReward call
 * drives the whole flow. The load callback stores the ad and attaches interaction and download
 * listeners. The cached callback then shows the ad in the Activity passed to the load. Callers
 * make no separate show call, and onLoaded fires before playback starts.
 */
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import api.reward.Reward_API_TT;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TT_RewardVideo extends Reward_API_TT{

    private TTAdNative mTTAdNative;
    /**
     * Set when an ad loads and cleared to null after its reward check arrives.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mHasShowDownloadActive = false;
    private boolean isLoading = false;

    @Override
    public void LoadTTReward(final Activity context, String codeId, String userId, int orientation, final TTRewardListener rewardListener) {
        TTAdManager mTTAdManager = TTManagerHolder.get();

        // The loader is built from the application Context, and the express size is fixed at 500
        // by 500 instead of being measured. The Activity is kept only to show the ad later.
        if (mTTAdManager != null) {
            //step1:创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = mTTAdManager.createAdNative(context.getApplicationContext());
            //step2:创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)                    //广告位id
                    .setSupportDeepLink(true)
                    .setUserID(userId)                    //用户id,必传参数
                    .setExpressViewAcceptedSize(500, 500)
                    .setOrientation(orientation)
                    .build();
            //step3:请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    isLoading = false;
                    rewardListener.onError(code,message);
                }

                @Override
                public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                    isLoading = true;
                    mttRewardVideoAd = ad;
                    // onLoaded is sent before the listeners below are attached and before the
                    // video is cached, so the ad is not yet playable at that point.
                    rewardListener.onLoaded();

                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            rewardListener.onShow();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            rewardListener.onVideoBarClick();
                        }

                        @Override
                        public void onAdClose() {
                            rewardListener.onClose();
                        }

                        @Override
                        public void onVideoComplete() {
                            rewardListener.onVideoComplete();
                        }

                        @Override
                        public void onVideoError() {
                            // Playback errors come back through the same onError as load errors,
                            // with code 400 to tell them apart from SDK load codes.
                            rewardListener.onError(400, "onVideoError");
                        }

                        // Left empty; the reward result reaches the listener only through
                        // onRewardVerify below.
                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        }

                        @Override
                        public void onSkippedVideo() {
                            rewardListener.onSkippedVideo();
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            isLoading = false;
                            rewardListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                            // Dropping the reference after forwarding means this instance cannot
                            // replay the ad; a new LoadTTReward call is needed.
                            mttRewardVideoAd = null;
                        }
                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    Log.e("Reward","rewardVideoAd video cached");
                    isLoading = false;
                    // Plays the ad as soon as its video is cached, in the Activity that was passed
                    // to LoadTTReward.
                    mttRewardVideoAd.showRewardVideoAd(context);
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {

                }
            });
        } else {
            // Without an SDK manager, the load fails at once with code 666 and no request is sent.
            rewardListener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }
    }

}
