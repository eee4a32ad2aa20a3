/*
 * The defaults map alternate names onto the core members. getCameraState, getCameraView and
 * setFilter forward to getCameraSession, getCameraMenu and applyFilter, so an implementer supplies
 * only the five abstract methods.
 */
package com.cydelor.justshot.camera.ui;

import android.app.Activity;

import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * What the filter menu presenter needs from the camera screen.
 */
public interface CameraHost {

    Activity getContext();

    CameraMenu getCameraMenu();

    CameraSession getCameraSession();

    void applyFilter(Filter filter);

    void setFilterStrength(float strength);

    default CameraSession getCameraState() {
        return getCameraSession();
    }

    default CameraMenu getCameraView() {
        return getCameraMenu();
    }

    default void setFilter(Filter filter) {
        applyFilter(filter);
    }
}
