/* Stand-in for the maker's MediaExtractor track helpers of the codec SDK; answers from the media file with the Android MediaExtractor. */
package com.cydelor.codecsdk.mediacodec.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * Track and format helpers based on {@link MediaExtractor}. Durations are in milliseconds.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Index of the first track whose mime starts with the prefix, or -1.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        if (extractor == null) {
            return -1;
        }
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    public static int findAudioTrack(MediaExtractor extractor) {
        return findTrack(extractor, "audio/");
    }

    public static int getAudioTrackIndex(MediaExtractor extractor) {
        return findTrack(extractor, "audio/");
    }

    public static int getVideoTrackIndex(MediaExtractor extractor) {
        return findTrack(extractor, "video/");
    }

    private static MediaExtractor open(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return extractor;
    }

    public static boolean hasAudioTrack(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            MediaExtractor extractor = open(path);
            try {
                return findAudioTrack(extractor) >= 0;
            } finally {
                extractor.release();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Longest track duration of the file in ms, or 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        if (path == null || path.isEmpty()) {
            return 0L;
        }
        try {
            MediaExtractor extractor = open(path);
            try {
                long durationUs = 0L;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
                return durationUs / 1000L;
            } finally {
                extractor.release();
            }
        } catch (IOException e) {
            return 0L;
        }
    }

    /**
     * Frame rate of a video format, 30 when the format does not say.
     */
    public static int getFrameRate(MediaFormat format) {
        if (format != null && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            try {
                return format.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (ClassCastException e) {
                return Math.round(format.getFloat(MediaFormat.KEY_FRAME_RATE));
            }
        }
        return 30;
    }

    /**
     * Largest sample size the format declares, or 0 when it declares none.
     */
    public static int getMaxInputSize(MediaFormat format) {
        if (format != null && format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            return format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        return 0;
    }

    /**
     * Read-buffer size for an audio format: its max input size, or one second of 16-bit PCM
     * when it declares none (0 when the format carries neither).
     */
    public static int getBufferSize(MediaFormat format) {
        int size = getMaxInputSize(format);
        if (size > 0 || format == null) {
            return size;
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                && format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2;
        }
        return 0;
    }

    /**
     * True when the file can be opened and has a video track that yields at least one sample.
     */
    public static boolean isDecodable(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            MediaExtractor extractor = open(path);
            try {
                int track = getVideoTrackIndex(extractor);
                if (track < 0) {
                    return false;
                }
                extractor.selectTrack(track);
                return extractor.getSampleTime() >= 0;
            } finally {
                extractor.release();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
