/* Stand-in for the maker's MediaExtractor wrapper of the codec SDK; uses the Android MediaExtractor directly. */
package com.cydelor.codecsdk.mediacodec.decode.core.extract;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.util.MediaInfoUtils;

import java.nio.ByteBuffer;

/**
 * Reads the samples of one track (the first whose mime starts with the requested prefix). With
 * looping on, reading past the end starts again at the beginning.
 */
public class ExtractorWrapper {
    private final Context context;
    private MediaExtractor extractor;
    private MediaFormat format;
    private int trackIndex = -1;
    private final VideoInfo videoInfo = new VideoInfo();
    private volatile boolean looping;

    public ExtractorWrapper(Context context) {
        this.context = context;
    }

    /**
     * Opens the source and selects its first track of the given mime prefix (e.g. "video/").
     */
    public synchronized void setDataSource(Uri uri, String mimePrefix) {
        release();
        MediaInfoUtils.parseVideoInfo(context, uri, videoInfo);
        MediaExtractor created = new MediaExtractor();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                created.setDataSource(uri.getPath());
            } else {
                created.setDataSource(context, uri, null);
            }
            for (int i = 0; i < created.getTrackCount(); i++) {
                MediaFormat trackFormat = created.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(mimePrefix)) {
                    trackIndex = i;
                    format = trackFormat;
                    created.selectTrack(i);
                    break;
                }
            }
            extractor = created;
        } catch (Exception e) {
            created.release();
        }
    }

    public boolean hasVideoTrack() {
        return extractor != null && trackIndex >= 0;
    }

    public MediaFormat getMediaFormat() {
        return format;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Reads the current sample into the buffer and returns its size, or -1 at the end (unless
     * looping, in which case reading restarts at time 0).
     */
    public synchronized int readSample(ByteBuffer buffer) {
        if (extractor == null || buffer == null) {
            return -1;
        }
        buffer.clear();
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0 && looping) {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            buffer.clear();
            size = extractor.readSampleData(buffer, 0);
        }
        return size;
    }

    /**
     * Presentation time (us) of the current sample, -1 at the end.
     */
    public synchronized long getSampleTime() {
        return extractor != null ? extractor.getSampleTime() : -1L;
    }

    public synchronized int getSampleFlags() {
        return extractor != null ? extractor.getSampleFlags() : 0;
    }

    public synchronized boolean advance() {
        return extractor != null && extractor.advance();
    }

    /**
     * Moves to the sync sample at or before timeUs.
     */
    public synchronized void seekTo(long timeUs) {
        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    public synchronized void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        trackIndex = -1;
        format = null;
    }
}
