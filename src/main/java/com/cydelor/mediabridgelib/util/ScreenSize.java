/*
 * Immutable screen width and height in pixels, fixed in the constructor; toString gives e.g.
 * "1080x1920".
 */
package com.cydelor.mediabridgelib.util;

/**
 * Screen width and height in pixels.
 */
public class ScreenSize {
    private final int w;
    private final int h;

    public ScreenSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    @Override
    public String toString() {
        return w + "x" + h;
    }
}
