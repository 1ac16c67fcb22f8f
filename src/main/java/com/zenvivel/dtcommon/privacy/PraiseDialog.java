package com.zenvivel.dtcommon.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import com.zenvivel.nightcamera.R;
import com.zenvivel.privacy.WebFeedBackActivity;

/**
 * Asks for a rating. Thumb up opens this app's page in the app store, complain opens the feedback
 * screen, the box says not to ask again, and close just closes. Each tells the listener, then the
 * dialog closes.
 */
public class PraiseDialog extends Dialog {
    private final Activity mActivity;
    private final PraiseBtnClickListener mListener;

    public PraiseDialog(Activity activity, PraiseBtnClickListener listener) {
        super(activity, R.style.dialog);
        mActivity = activity;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_praise);
        setCancelable(false);
        findViewById(R.id.praise_thumb_up).setOnClickListener(v -> {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No app store on this device.
            }
            mListener.onThumbUpClick();
            dismiss();
        });
        findViewById(R.id.praise_complain).setOnClickListener(v -> {
            mActivity.startActivity(new Intent(mActivity, WebFeedBackActivity.class));
            mListener.onComplainClick();
            dismiss();
        });
        ((CheckBox) findViewById(R.id.praise_no_remind)).setOnCheckedChangeListener((box, checked) -> {
            mListener.onCheckedClick(checked);
            dismiss();
        });
        findViewById(R.id.praise_close).setOnClickListener(v -> {
            mListener.onCloseClick();
            dismiss();
        });
    }

    public interface PraiseBtnClickListener {
        void onThumbUpClick();

        void onComplainClick();

        void onCheckedClick(boolean isChecked);

        void onCloseClick();
    }
}
