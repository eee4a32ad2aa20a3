package com.cydelor.justshot.ui.c;

import android.os.Bundle;

/**
 * Base of the screen presenters. The owner forwards its lifecycle; every step is a no-op here.
 * onCreate with a saved state hands it to onRestoreInstanceState.
 */
public abstract class BasePresenter {

    public void start() {
    }

    public void stop() {
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
