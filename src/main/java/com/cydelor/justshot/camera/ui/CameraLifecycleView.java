package com.cydelor.justshot.camera.ui;

import android.os.Bundle;

/**
 * Screen-level lifecycle of the camera screen.
 */
public interface CameraLifecycleView {

    void start();

    void stop();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    /**
     * The camera screen became the active page.
     */
    void onEnter();
}
