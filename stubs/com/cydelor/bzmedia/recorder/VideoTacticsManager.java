/* Stand-in for the BZMedia engine's recording-size policy. */
package com.cydelor.bzmedia.recorder;

/**
 * Chooses the recording size for a screen: the short side of the screen capped at 720 and
 * rounded down to a multiple of 16, with a 16:9 long side.
 */
public final class VideoTacticsManager {

    private VideoTacticsManager() {
    }

    /**
     * A recording size in pixels (portrait: width is the short side).
     */
    public static final class FitVideoSize {
        private final int videoWidth;
        private final int videoHeight;

        FitVideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }
    }

    public static FitVideoSize getFitVideoSize(int screenWidth, int screenHeight) {
        int shortSide = Math.min(screenWidth, screenHeight);
        int width = Math.min(shortSide, 720) / 16 * 16;
        int height = (width * 16 / 9) / 16 * 16;
        return new FitVideoSize(width, height);
    }
}
