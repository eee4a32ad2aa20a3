/*
 * Base presenter that holds an Activity and offers helpers to check whether it is still usable and
 * to reset views through ViewUtils.
 */
package com.cydelor.fx.capture;

import android.app.Activity;
import android.view.View;

import com.cydelor.util.ViewUtils;

public class ActivityPresenter {
    protected Activity activity;

    public ActivityPresenter(Activity activity) {
        this.activity = activity;
    }

    protected boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    protected void resetView(View view) {
        if (view != null) {
            ViewUtils.reset(view);
        }
    }

}
