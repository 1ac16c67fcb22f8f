package api.fullvideo;

import android.app.Activity;

/**
 * A full-screen video ad: load with a listener, then show once it is cached.
 */
public abstract class FullVideo_API_TT {

    public abstract void LoadTTFullVideo(Activity activity, String adId, int orientation, TTFullVideoListener listener);

    public abstract boolean isVideoReady();

    public abstract void show(Activity activity);

    public interface TTFullVideoListener {
        void onFullScreenVideoCachedReady();

        void onObShow();

        void onObClose();

        void onError(int code, String message);

        void onObVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }
}
