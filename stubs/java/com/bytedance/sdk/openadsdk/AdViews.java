// Stand-in for the Pangle ad SDK (not served by any registry): the plain page a stand-in ad shows, a labelled
// panel that reports taps, with text buttons on top.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

class AdViews {

    static FrameLayout page(Context context, View.OnClickListener onAdClick) {
        FrameLayout page = new FrameLayout(context);
        page.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        TextView label = new TextView(context);
        label.setText("Stand-in ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(28);
        page.addView(label, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        page.setOnClickListener(onAdClick);
        return page;
    }

    static Button button(FrameLayout page, String text, int gravity, View.OnClickListener onClick) {
        Button button = new Button(page.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        page.addView(button, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | gravity));
        return button;
    }
}
