/*
 * Holds the outcome of one HandDetector.detect call; its package-private fields are written there
 * and read only through the getters.
 */
package com.cydelor.handdetect;

public class GestureDetectResult {
    int handCount;
    GestureHand[] gestureHands;
    @GestureType
    int gestureType;

    public GestureHand[] getGestureHands() {
        return gestureHands;
    }

    @GestureType
    public int getGestureType() {
        return gestureType;
    }

    public int getHandCount() {
        return handCount;
    }
}
