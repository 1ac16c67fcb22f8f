/*
 * Adapts a TTVfObject feed item from the ad SDK to the API_TT_FeedBean interface, so callers
 * depend only on that interface. Most getters pass straight through to the wrapped object; the
 * image URL is checked before it is read. The two listener methods wrap the caller's callback in
 * an SDK listener and forward each event without its SDK arguments. The wrapped object is set once
 * in the constructor and shared by every method.
 */
package com.zenvivel.toutiaolibrary.bean;

import android.view.View;
import android.view.ViewGroup;

import api.bean.API_TT_FeedBean;

import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;

public class TT_FeedBean implements API_TT_FeedBean {

    /**
     * Assigned only by the constructor; every method dereferences it, so a null feed throws on the
     * first call.
     */
    private TTVfObject mTTFeed = null;

    public TT_FeedBean(TTVfObject feed) {
        this.mTTFeed = feed;
    }

    @Override
    public String getImageUrl() {
        // Only the first image counts: an empty string comes back when the list is null or empty,
        // or when its first entry is null or not valid, so callers get "" instead of null in those
        // cases.
        return mTTFeed.getImageList() == null
                || mTTFeed.getImageList().isEmpty()
                || mTTFeed.getImageList().get(0) == null
                || !mTTFeed.getImageList().get(0).isValid() ?
                "" : mTTFeed.getImageList().get(0).getImageUrl();
    }

    @Override
    public int getImageMode() {
        return mTTFeed.getImageMode();
    }

    @Override
    public String getTitle() {
        return mTTFeed.getTitle();
    }

    @Override
    public String getDescription() {
        return mTTFeed.getDescription();
    }

    @Override
    public View getVideoView() {
        return mTTFeed.getAdView();
    }

    @Override
    public String getSource() {
        return mTTFeed.getSource();
    }

    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, View videoView, final API_TT_FeedBean.InteractionListener listener) {
        // Each SDK interaction callback drops its view and ad arguments and calls the matching
        // no-argument method on the caller's listener.
        mTTFeed.registerViewForInteraction(viewGroup, videoView, new TTNtObject.AdInteractionListener() {
            @Override
            public void onClicked(View view, TTNtObject ttNtObject) {
                listener.onClicked();
            }

            @Override
            public void onCreativeClick(View view, TTNtObject ttNtObject) {
                listener.onCreativeClick();
            }

            @Override
            public void onShow(TTNtObject ttNtObject) {
                listener.onShow();
            }
        });
    }

    @Override
    public void setVideoListener(final API_TT_FeedBean.VideoListener listener) {
        // Video events reach the caller without the SDK object, while the error and extra codes
        // pass through unchanged.
        mTTFeed.setVideoListener(new TTVfObject.VideoVfListener() {
            @Override
            public void onVideoLoad(TTVfObject ttVfObject) {
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                listener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoStartPlay(TTVfObject ttVfObject) {
                listener.onVideoStartPlay();
            }

            @Override
            public void onVideoPaused(TTVfObject ttVfObject) {
                listener.onVideoPaused();
            }

            @Override
            public void onVideoContinuePlay(TTVfObject ttVfObject) {
                listener.onVideoContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoComplete(TTVfObject ttVfObject) {
                listener.onVideoComplete();
            }
        });
    }

}
