/*
 * Robolectric WebView shadow that keeps ShadowWebView's behaviour but stores the URL and body of
 * the latest postUrl call in public fields; each post overwrites both.
 */
package com.zenvivel.nightcamera;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records what a page posts, which Robolectric's WebView drops. */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }
}
