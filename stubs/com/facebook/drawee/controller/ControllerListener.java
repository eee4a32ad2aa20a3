/* Stand-in for Fresco's ControllerListener: events of one image request. */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Told on the main thread when a controller submits its request, when the image is set or fails,
 * and when the controller is released.
 */
public interface ControllerListener<INFO> {
    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
