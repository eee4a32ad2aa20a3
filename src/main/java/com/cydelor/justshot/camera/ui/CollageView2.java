package com.cydelor.justshot.camera.ui;

import com.cydelor.mediabridgelib.bean.Collage;

/**
 * Preview geometry and collage of the camera screen.
 */
public interface CollageView2 {

    void applyCollageWithRatio(Collage collage, float ratio);

    void onAspectRatioChanged(float aspectRatio);

    float getDefaultAspect();

    float getDefaultPreviewRatio();

    void onMenuScroll(int index, int target);
}
