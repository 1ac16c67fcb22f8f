/*
 * Declares the splash contract only: an implementation loads an ad by id into the given container
 * and reports each stage through TTSplashListener's callbacks.
 */
package api.splash;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A splash ad shown in a container.
 */
public abstract class Splash_API_TT {

    public abstract void LoadSplash(Context context, String adId, ViewGroup container, int timeOut, TTSplashListener listener);

    public interface TTSplashListener {
        void onLoaded();

        void onError(int code, String message);

        void onShow();

        void onClicked();

        void onTimeOver();
    }
}
