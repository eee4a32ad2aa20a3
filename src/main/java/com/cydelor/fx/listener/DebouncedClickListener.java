/*
 * Passes a click to onSafeClick only when at least 500 ms have passed since the last accepted
 * click.
 */
package com.cydelor.fx.listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes; clicks at t, t+300 and
        // t+600 forward the first and third.
        if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
