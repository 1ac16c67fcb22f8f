// Stand-in for the discontinued Umeng feedback SDK: its feedback screen, a plain page that says so.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setText("Feedback (stand-in for the Umeng feedback SDK)");
        setContentView(page);
    }
}
