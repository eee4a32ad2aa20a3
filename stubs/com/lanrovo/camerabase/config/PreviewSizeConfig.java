/* Stand-in for the camera library's preview size setting. */
package com.lanrovo.camerabase.config;

/**
 * Process-wide preview size request: the camera picks the largest preview whose long side does
 * not exceed the target height.
 */
public class PreviewSizeConfig {
    private static final PreviewSizeConfig INSTANCE = new PreviewSizeConfig();

    private volatile int targetHeight = 1280;

    private PreviewSizeConfig() {
    }

    public static PreviewSizeConfig getInstance() {
        return INSTANCE;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }
}
