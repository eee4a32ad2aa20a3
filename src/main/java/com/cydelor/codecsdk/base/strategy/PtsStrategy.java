package com.cydelor.codecsdk.base.strategy;

/**
 * Selection policy that snaps requested times to the presentation time of an existing frame.
 */
public class PtsStrategy extends Strategy {
    private VideoPtsInfo ptsInfo = new VideoPtsInfo();

    public PtsStrategy() {
    }

    public void setPtsInfo(VideoPtsInfo ptsInfo) {
        this.ptsInfo = ptsInfo != null ? ptsInfo : new VideoPtsInfo();
    }

    public VideoPtsInfo getPtsInfo() {
        return ptsInfo;
    }

    /**
     * Returns the frame time closest to timeMs, or timeMs itself when no frame times are known.
     */
    public long align(long timeMs) {
        long[] pts = ptsInfo.pts;
        if (pts == null || pts.length == 0) {
            return timeMs;
        }
        long best = pts[0];
        for (long value : pts) {
            if (Math.abs(value - timeMs) < Math.abs(best - timeMs)) {
                best = value;
            }
        }
        return best;
    }
}
