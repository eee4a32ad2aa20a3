/* Stand-in for the maker's native media-info probe of the codec SDK; reads the file with the Android MediaMetadataRetriever and MediaExtractor. */
package com.cydelor.codecsdk.base.util;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.bean.VideoInfo;

import java.io.File;

/**
 * Fills {@link VideoInfo} and {@link AudioInfo} from a media file. Fields that cannot be read
 * keep their values. Width and height are the coded size; rotation is reported separately.
 */
public final class MediaInfoUtils {

    private MediaInfoUtils() {
    }

    /**
     * File path of a file Uri or of a Uri made from a bare path; null for other schemes.
     */
    static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        return null;
    }

    private static void setSource(MediaMetadataRetriever retriever, Context context, Uri uri) {
        String path = toPath(uri);
        if (path != null) {
            retriever.setDataSource(path);
        } else {
            retriever.setDataSource(context, uri);
        }
    }

    private static void setSource(MediaExtractor extractor, Context context, Uri uri) throws Exception {
        String path = toPath(uri);
        if (path != null) {
            extractor.setDataSource(path);
        } else {
            extractor.setDataSource(context, uri, null);
        }
    }

    private static int parseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String value, long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static void loadVideoInfo(Context context, Uri uri, VideoInfo info) {
        parseVideoInfo(context, uri, info);
    }

    /**
     * Reads path, size, rotation, duration (ms), bitrate, frame rate and file size (MB).
     */
    public static void parseVideoInfo(Context context, Uri uri, VideoInfo info) {
        if (uri == null || info == null) {
            return;
        }
        String path = toPath(uri);
        info.path = path != null ? path : uri.toString();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                info.size = file.length() / (1024f * 1024f);
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            setSource(retriever, context, uri);
            info.width = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), info.width);
            info.height = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), info.height);
            info.rotation = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), info.rotation);
            info.duration = parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION), info.duration);
            info.bitrate = parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_BITRATE), info.bitrate);
        } catch (RuntimeException e) {
            // unreadable by the retriever: the extractor below may still know the track
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            setSource(extractor, context, uri);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) {
                    continue;
                }
                if (info.width <= 0 && format.containsKey(MediaFormat.KEY_WIDTH)) {
                    info.width = format.getInteger(MediaFormat.KEY_WIDTH);
                }
                if (info.height <= 0 && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                    info.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                }
                if (info.duration <= 0 && format.containsKey(MediaFormat.KEY_DURATION)) {
                    info.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000L;
                }
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    try {
                        info.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } catch (ClassCastException e) {
                        info.frameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
                    }
                } else {
                    info.frameRate = countFrameRate(extractor, i, info.duration);
                }
                break;
            }
        } catch (Exception e) {
            // leave what the retriever found
        } finally {
            extractor.release();
        }
    }

    /**
     * Frame rate from the number of samples of the track over its duration; 0 when unknown.
     */
    private static float countFrameRate(MediaExtractor extractor, int track, long durationMs) {
        if (durationMs <= 0) {
            return 0f;
        }
        extractor.selectTrack(track);
        int frames = 0;
        while (extractor.getSampleTime() >= 0) {
            frames++;
            if (!extractor.advance()) {
                break;
            }
        }
        extractor.unselectTrack(track);
        return frames * 1000f / durationMs;
    }

    /**
     * Reads path, duration (ms), sample rate, channel count, bitrate and mime of the first audio
     * track.
     */
    public static void fillInfo(Context context, Uri uri, AudioInfo info) {
        if (uri == null || info == null) {
            return;
        }
        String path = toPath(uri);
        info.path = path != null ? path : uri.toString();
        MediaExtractor extractor = new MediaExtractor();
        try {
            setSource(extractor, context, uri);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("audio/")) {
                    continue;
                }
                info.mime = mime;
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    info.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000L;
                }
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    info.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    info.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    info.bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                break;
            }
        } catch (Exception e) {
            // unreadable source: info keeps its values
        } finally {
            extractor.release();
        }
    }
}
