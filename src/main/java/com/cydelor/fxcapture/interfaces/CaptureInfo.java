/*
 * Supplies capture parameters: frame size, front-camera and mirror flags, and audio, video and
 * output locations.
 */
package com.cydelor.fxcapture.interfaces;

import android.graphics.Point;

public interface CaptureInfo {
    Point getSize();

    boolean isFront();

    boolean isMirror();

    String getAudioPath();

    String getVideoPath();

    String getOutputDir();
}
