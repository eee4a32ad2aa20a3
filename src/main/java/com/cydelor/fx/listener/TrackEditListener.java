/*
 * Edit events on TrackEffect clips: resize with an effect type, replacement in a track, drag, edit
 * end, and a time range change.
 */
package com.cydelor.fx.listener;

import com.cydelor.fx.view.track.model.TrackEffect;

public interface TrackEditListener {

    void onClipResized(TrackEffect timeClip, int effectType);

    void onClipReplaced(int trackIndex, TrackEffect oldTimeClip, TrackEffect newTimeClip);

    void onClipDragged(TrackEffect dragClip);

    void onEditEnd();

    void onTimeRangeChanged(long startTime, long length);
}
