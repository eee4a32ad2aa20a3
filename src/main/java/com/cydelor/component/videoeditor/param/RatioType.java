package com.cydelor.component.videoeditor.param;

/**
 * Crop aspect ratios (width / height). RATIO_ORIGIN (0) keeps the video's own ratio.
 */
public enum RatioType {
    RATIO_ORIGIN(0f),
    RATIO_1_1(1f),
    RATIO_3_4(3f / 4f),
    RATIO_4_3(4f / 3f),
    RATIO_9_16(9f / 16f),
    RATIO_16_9(16f / 9f);

    private final float value;

    RatioType(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
