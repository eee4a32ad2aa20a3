package com.cydelor.component.videoeditor.param;

/**
 * Picture adjustments. Each has the strength range of its slider and the render sub-type of its
 * adjust node, which is the ordinal + 1001 (BRIGHTNESS 1001, CONTRAST 1002, ...).
 */
public enum AdjustType {
    BRIGHTNESS(-50, 50),
    CONTRAST(-50, 50),
    SATURATION(-50, 50),
    SHARPNESS(0, 100),
    TEMPERATURE(-50, 50),
    HIGHLIGHT(-50, 50),
    SHADOW(-50, 50),
    VIGNETTE(0, 100);

    private final int minValue;
    private final int maxValue;

    AdjustType(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getSubType() {
        return ordinal() + 1001;
    }
}
