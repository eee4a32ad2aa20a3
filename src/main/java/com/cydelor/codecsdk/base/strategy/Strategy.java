package com.cydelor.codecsdk.base.strategy;

/**
 * A frame-selection policy of the decoders. The mode is a bit mask whose meaning is defined by
 * each policy.
 */
public class Strategy {
    protected volatile int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
