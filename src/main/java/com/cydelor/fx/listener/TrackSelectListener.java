/*
 * Reports a selected TrackEffect and the swap of one TrackEffect for another at a track index.
 */
package com.cydelor.fx.listener;

import com.cydelor.fx.view.track.model.TrackEffect;

public interface TrackSelectListener {

    void onClipSelected(TrackEffect trackClip);

    void onClipSwapped(int trackInx, TrackEffect oldTrackClip, TrackEffect newTrackClip);
}
