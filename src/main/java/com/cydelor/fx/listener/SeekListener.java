/*
 * Callback pair for a seek gesture: touch start and integer progress changes.
 */
package com.cydelor.fx.listener;

/**
 * seekTo的调用
 */
public interface SeekListener {
    void onStartTrackingTouch();

    void onProgressChanged(int progress);

}
