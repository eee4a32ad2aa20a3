/* Stand-in for the maker's FFmpeg probe of the codec SDK; lists the video sample times with the Android MediaExtractor. */
package com.cydelor.codecsdk.ffmpeg.util;

import android.media.MediaExtractor;

import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.codecsdk.mediacodec.util.MediaUtils;

import java.util.Arrays;

/**
 * FFmpeg-side media helpers.
 */
public final class FFmpegUtil {

    private FFmpegUtil() {
    }

    /**
     * Presentation times (ms, ascending) of every video sample of the file; empty when the file
     * has no readable video track.
     */
    public static VideoPtsInfo getVideoPtsInfo(String path) {
        VideoPtsInfo info = new VideoPtsInfo();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = MediaUtils.getVideoTrackIndex(extractor);
            if (track < 0) {
                return info;
            }
            extractor.selectTrack(track);
            long[] pts = new long[64];
            int count = 0;
            long time;
            while ((time = extractor.getSampleTime()) >= 0) {
                if (count == pts.length) {
                    pts = Arrays.copyOf(pts, count * 2);
                }
                pts[count++] = time / 1000L;
                if (!extractor.advance()) {
                    break;
                }
            }
            pts = Arrays.copyOf(pts, count);
            Arrays.sort(pts);
            info.pts = pts;
        } catch (Exception e) {
            // unreadable file: no frames
        } finally {
            extractor.release();
        }
        return info;
    }
}
