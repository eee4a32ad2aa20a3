/*
 * Touch callbacks from a track view: down and up with a trackLeft int and long trackTime, scroll
 * deltas, track selection and clip changes.
 */
package com.cydelor.fx.listener;

import android.view.MotionEvent;

import com.cydelor.fx.view.track.model.TrackEffect;

public interface TrackTouchListener {
    void onTouchDown(MotionEvent e, int trackLeft, long trackTime);

    void onTouchUp(MotionEvent e, int trackLeft, long trackTime);

    void onScroll(float dx, float dy);

    void onTrackSelected(int track);

    void onTrackClipChanged(TrackEffect trackClip);
}
