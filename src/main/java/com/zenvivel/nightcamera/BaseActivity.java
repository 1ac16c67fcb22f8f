/*
 * Reports each pause and resume to AnalyticHelper, passing the instance and name that every
 * concrete subclass must supply through the two abstract methods.
 */
package com.zenvivel.nightcamera;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivel.nightcamera.analytic.AnalyticHelper;

public abstract class BaseActivity extends AppCompatActivity{

    protected void onPause() {
        super.onPause();
        AnalyticHelper.onPause(getInstance(),getInstanceName());
    }

    protected void onResume() {
        super.onResume();
        AnalyticHelper.onResume(getInstance(),getInstanceName());
    }

    public abstract BaseActivity getInstance();

    public abstract String getInstanceName();
}
