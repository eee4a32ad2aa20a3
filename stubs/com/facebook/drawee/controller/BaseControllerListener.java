/* Stand-in for Fresco's BaseControllerListener: a ControllerListener with empty methods. */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Override only the events needed.
 */
public class BaseControllerListener<INFO> implements ControllerListener<INFO> {
    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }
}
