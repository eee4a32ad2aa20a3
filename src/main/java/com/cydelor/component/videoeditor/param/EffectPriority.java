package com.cydelor.component.videoeditor.param;

/**
 * Priority ranges of the render effects; effects of one kind take slots from minValue up to
 * maxValue, and lower priorities are drawn first.
 */
public enum EffectPriority {
    ADJUST(100, 199),
    STICKER(200, 299);

    private final int minValue;
    private final int maxValue;

    EffectPriority(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
