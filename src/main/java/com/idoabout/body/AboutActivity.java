/*
 * Shows the about page as its own screen: it inflates ido_about, lets About fill it through the
 * window's decor view, and closes when the back row is tapped.
 */
package com.idoabout.body;

import android.app.Activity;
import android.os.Bundle;

import com.idoabout.R;

/**
 * The about page as a screen.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ido_about);
        About.getInstance(this).bindPage(getWindow().getDecorView());
        findViewById(R.id.about_back).setOnClickListener(v -> finish());
    }
}
