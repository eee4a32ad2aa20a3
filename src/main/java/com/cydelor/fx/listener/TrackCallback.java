/*
 * Reports a changed TrackFrame item and signals readiness through onReady.
 */
package com.cydelor.fx.listener;

import com.cydelor.fx.view.track.model.TrackFrame;

public interface TrackCallback {
    void onItemChanged(TrackFrame trackFrame);

    void onReady();
}
