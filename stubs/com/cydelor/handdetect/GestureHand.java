/* Stand-in for the hand detector's per-hand result. */
package com.cydelor.handdetect;

/**
 * One detected hand: its gesture code, tracking status (1 found, 2 tracked), score and its box
 * {left, top, right, bottom} in frame pixels.
 */
public class GestureHand {
    @GestureType
    public int gestureType;
    public int gestureStatus;
    public float score;
    public float[] rect;

    public GestureHand() {
    }

    public GestureHand(@GestureType int gestureType, int gestureStatus, float score, float[] rect) {
        this.gestureType = gestureType;
        this.gestureStatus = gestureStatus;
        this.score = score;
        this.rect = rect;
    }

    @GestureType
    public int getGestureType() {
        return gestureType;
    }

    public int getGestureStatus() {
        return gestureStatus;
    }
}
