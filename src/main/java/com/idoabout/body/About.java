package com.idoabout.body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.idoabout.R;
import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.privacy.WebFeedBackActivity;
import com.zenvivel.utils.PackageUtils;

/**
 * The app's about page (layout ido_about): icon, name and version, and rows that open the user
 * agreement, the privacy policy and the feedback screen. It is a screen of its own
 * (jumpAboutActivity) and a tab of the main screen (bindPage).
 */
public class About {
    private final Context mContext;

    private About(Context context) {
        mContext = context;
    }

    /** An About that starts its screens from the context. */
    public static About getInstance(Context context) {
        return new About(context);
    }

    public void jumpAboutActivity() {
        start(AboutActivity.class);
    }

    /** Fills a page inflated from ido_about. */
    public void bindPage(View page) {
        ((ImageView) page.findViewById(R.id.about_icon)).setImageDrawable(mContext.getApplicationInfo().loadIcon(mContext.getPackageManager()));
        ((TextView) page.findViewById(R.id.about_name)).setText(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        ((TextView) page.findViewById(R.id.about_version)).setText("V" + PackageUtils.getVersionName(mContext, mContext.getPackageName()));
        page.findViewById(R.id.about_agreement).setOnClickListener(v -> start(AgreementActivity.class));
        page.findViewById(R.id.about_privacy).setOnClickListener(v -> start(PrivacyPolicyActivity.class));
        page.findViewById(R.id.about_feedback).setOnClickListener(v -> start(WebFeedBackActivity.class));
    }

    private void start(Class<? extends Activity> screen) {
        Intent intent = new Intent(mContext, screen);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
