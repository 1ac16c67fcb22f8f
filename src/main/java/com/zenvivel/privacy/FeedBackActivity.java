/*
 * Collects free-text feedback and reports it as an analytics event through UMPostUtils before
 * closing. onCreate defers focusing the edit box and opening the keyboard, the submit button
 * validates and sends the text once, and the resume and pause hooks forward lifecycle events to
 * UMPostUtils while onPause also hides the keyboard.
 */
package com.zenvivel.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Activity {


    private ImageView mBack;
    private TextView sub;
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        mBack = findViewById(R.id.ido_feed_back);
        sub = findViewById(R.id.feedback_sub);
        edit = findViewById(R.id.feedback_edit);

        // Posting with a 200 ms delay runs after onCreate returns and the view is attached, so
        // requestFocus and showSoftInput act on a live window.
        edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                edit.requestFocus();

                InputMethodManager imm = (InputMethodManager) FeedBackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edit, 0);
                }
            }
        }, 200);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only spaces are stripped before the emptiness check, so "   " becomes "" and is
                // rejected, while input of only tabs or newlines would pass.
                if (!edit.getText().toString().replace(" ", "").equals("")) {
                    // Disabling the button first stops a second tap from sending a duplicate event
                    // before finish takes effect.
                    sub.setEnabled(false);
                    Map<String, String> map = new HashMap<>();
                    // The raw text, spaces included, is sent under a single feedback key.
                    map.put("feedback", String.valueOf(edit.getText()));
                    UMPostUtils.INSTANCE.onEventMap(getApplicationContext(), "feedback", map);
                    Toast.makeText(FeedBackActivity.this, "感谢反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackActivity.this, "请填写意见", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(FeedBackActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(FeedBackActivity.this);

        // Hiding the keyboard is best effort: any exception is swallowed so pausing never fails
        // here.
        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }
}
