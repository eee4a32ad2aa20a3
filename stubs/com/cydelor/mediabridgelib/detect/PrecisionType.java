/* Stand-in for the detector precision option. */
package com.cydelor.mediabridgelib.detect;

/**
 * Detector precision: how finely frames are sampled.
 */
public enum PrecisionType {
    LOW(8),
    NORMAL(4),
    HIGH(2);

    /** Sampling step in pixels of a 320-pixel-wide working image. */
    public final int step;

    PrecisionType(int step) {
        this.step = step;
    }
}
