/*
 * Adds preview start and stop calls to the overlay view contract.
 */
package com.cydelor.fxcapture.interfaces;

/**
 * Effect preview view.
 */
public interface EffectPreviewView extends EffectOverlayView {
    void startPreview();

    void stopPreview();
}
