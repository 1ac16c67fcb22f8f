/*
 * Routes each launch to MainActivity, either directly or through the consent dialog and the splash
 * ad. onCreate reads the stored consent flag. Once the flag is set, it goes straight to
 * showSplash. Otherwise askConsent must finish first, and only its agree button sets the flag,
 * starts the SDKs and continues to showSplash. showSplash either skips the ad or hands its
 * container to TT_Splash, whose error and time-over callbacks both call startMain, which the
 * mMainStarted flag lets through just once.
 */
package com.zenvivel.nightcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence;
import com.zenvivel.nightcamera.utils.Utils;
import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.toutiaolibrary.TT_Splash;

import api.splash.Splash_API_TT;

/**
 * The launcher. On the first run it asks for consent to the user agreement and privacy policy:
 * agreeing records it and starts the SDKs, disagreeing closes the app. Then it shows the splash ad
 * while its switch is open, and opens MainActivity when the ad ends, is skipped or fails.
 */
public class SplashActivity extends Activity {
    private static final String SPLASH_SLOT_ID = "YOUR_SPLASH_SLOT_ID";
    /**
     * Passed to LoadSplash as the ad's timeout.
     */
    private static final int SPLASH_TIME_OUT = 5000;
    /**
     * Set by the first startMain call, so a later onError or onTimeOver returns at once instead of
     * opening a second MainActivity.
     */
    private boolean mMainStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (CameraSharedPerence.getFirst(this)) {
            showSplash();
        } else {
            askConsent();
        }
    }

    private void askConsent() {
        final Dialog consent = new Dialog(this, R.style.dialog);
        consent.setContentView(R.layout.dialog_consent);
        // Back cannot dismiss the dialog, so the launch stays here until agree or disagree is
        // pressed; the two document links open over it and leave it showing.
        consent.setCancelable(false);
        consent.findViewById(R.id.consent_agreement).setOnClickListener(v ->
                startActivity(new Intent(this, AgreementActivity.class)));
        consent.findViewById(R.id.consent_privacy).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyPolicyActivity.class)));
        consent.findViewById(R.id.consent_agree).setOnClickListener(v -> {
            consent.dismiss();
            // Stored before the splash starts, so the next launch finds it in onCreate and skips
            // this dialog.
            CameraSharedPerence.setFirst(this, true);
            Utils.initThirdSdk(getApplicationContext());
            showSplash();
        });
        consent.findViewById(R.id.consent_disagree).setOnClickListener(v -> {
            consent.dismiss();
            finish();
        });
        consent.show();
    }

    private void showSplash() {
        // With the splash switch closed, no ad is loaded at all.
        if (!ADVConstant.INSTANCE.getSpOpen(this)) {
            startMain();
            return;
        }
        new TT_Splash().LoadSplash(this, SPLASH_SLOT_ID, (ViewGroup) findViewById(R.id.splash_container),
                SPLASH_TIME_OUT, new Splash_API_TT.TTSplashListener() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onError(int code, String message) {
                        startMain();
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onClicked() {
                    }

                    @Override
                    public void onTimeOver() {
                        startMain();
                    }
                });
    }

    /** Once only, whatever ends the splash. */
    private void startMain() {
        if (mMainStarted) {
            return;
        }
        mMainStarted = true;
        // The main-interaction switch is read at this moment and passed as isShowHalfSplash for
        // MainActivity.
        startActivity(new Intent(this, MainActivity.class)
                .putExtra("isShowHalfSplash", ADVConstant.INSTANCE.getMainInteractionOpen(this)));
        finish();
    }
}
