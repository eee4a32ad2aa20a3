/*
 * Keeps FLAG_KEEP_SCREEN_ON on the camera activity's window in step with its lifecycle: onResume
 * and onEnter set it, and onPause and stop clear it, all through keepScreenOn.
 */
package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.view.WindowManager;

import com.cydelor.justshot.ui.c.BasePresenter;

/**
 * Keeps the screen on while the camera screen is in front.
 */
public class CameraLifecyclePresenter extends BasePresenter implements CameraLifecycleView {

    private final CameraController controller;

    public CameraLifecyclePresenter(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onResume() {
        keepScreenOn(true);
    }

    @Override
    public void onPause() {
        keepScreenOn(false);
    }

    @Override
    public void onEnter() {
        keepScreenOn(true);
    }

    @Override
    public void stop() {
        keepScreenOn(false);
    }

    private void keepScreenOn(boolean on) {
        Activity activity = controller.getContext();
        // The activity is read from the controller on each call. With no activity or no window,
        // the flag is left alone.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (on) {
            // Adding or clearing a flag that is already in that state changes nothing, so onResume
            // followed by onEnter does no harm.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
