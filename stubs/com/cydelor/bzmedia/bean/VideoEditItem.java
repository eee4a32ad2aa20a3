/* Stand-in for the BZMedia engine's particle segment bean. */
package com.cydelor.bzmedia.bean;

import android.graphics.Bitmap;

/**
 * One recorded particle segment: its start and end as fractions (0..1) of the video, the audio
 * time (ms) at its end and the icons that mark it on the seek bar.
 */
public class VideoEditItem {
    private float startPosition;
    private float endPosition;
    private long audioEndPts;
    private Bitmap particleIconNormal;
    private Bitmap particleIconSelected;

    public VideoEditItem() {
    }

    public float getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(float startPosition) {
        this.startPosition = startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(float endPosition) {
        this.endPosition = endPosition;
    }

    public void setAudioEndPts(long audioEndPts) {
        this.audioEndPts = audioEndPts;
    }

    public long getAudioEndPts() {
        return audioEndPts;
    }

    public void setParticleIconNormal(Bitmap icon) {
        this.particleIconNormal = icon;
    }

    public Bitmap getParticleIconNormal() {
        return particleIconNormal;
    }

    public void setParticleIconSelected(Bitmap icon) {
        this.particleIconSelected = icon;
    }

    public Bitmap getParticleIconSelected() {
        return particleIconSelected;
    }
}
