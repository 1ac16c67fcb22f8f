/*
 * Shows the privacy policy in a WebView whose URL comes from the PRIVACY_CHANNEL_URL meta-data
 * entry of the app's manifest, so each host app supplies its own page; the lookup runs before any
 * views are wired.
 */
package com.zenvivel.privacy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.procommon.R;

public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        String channelUrl = "";
        try {
            // If the application has no meta-data at all, metaData is null and this line throws;
            // if only the key is missing, getString yields null and that null reaches loadUrl.
            channelUrl = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PRIVACY_CHANNEL_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package is rethrown as NullPointerException, so the activity fails in
            // onCreate instead of showing a blank page.
            throw new NullPointerException("PrivacyPolicyActivity:没有找到Manifest中的PRIVACY_CHANNEL_URL值");
        }
        ImageView backView = findViewById(R.id.ido_user_project_back);
        WebView webView = findViewById(R.id.privacy_webview);
        TextView title = findViewById(R.id.title);

        title.setText(getString(R.string.activity_about_privacy_policy_title));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same WebView options as the agreement screen, set before the load so the policy page
        // opens with scripts and file access off.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(false);


        webView.loadUrl(channelUrl);

    }


}
