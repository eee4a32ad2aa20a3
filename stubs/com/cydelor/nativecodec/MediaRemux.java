/* Part of the stand-ins for the maker's native FFmpeg/BZMedia editors: sample-level clip, concatenation and track replacement done with the Android MediaExtractor and MediaMuxer (no re-encoding). */
package com.cydelor.nativecodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies compressed samples between mp4 files. Output files are MPEG-4. Times are in
 * microseconds. Progress goes from 0 to 1; the cancel check is polled between samples.
 */
public final class MediaRemux {

    /**
     * Progress sink of a running copy; may be null.
     */
    public interface Progress {
        void onProgress(float progress);
    }

    /**
     * Polled between samples; returning true aborts the copy.
     */
    public interface CancelCheck {
        boolean isCancelled();
    }

    private static final int BUFFER_SIZE = 2 * 1024 * 1024;

    private MediaRemux() {
    }

    /**
     * One source track to copy: where it comes from, the window to copy and the time shift
     * applied to it in the output.
     */
    private static final class TrackCopy {
        final String path;
        final String mimePrefix;
        final long startUs;
        final long endUs;
        final long offsetUs;
        int outTrack = -1;

        TrackCopy(String path, String mimePrefix, long startUs, long endUs, long offsetUs) {
            this.path = path;
            this.mimePrefix = mimePrefix;
            this.startUs = startUs;
            this.endUs = endUs;
            this.offsetUs = offsetUs;
        }
    }

    /**
     * Index of the first track of the extractor whose mime starts with the prefix, or -1.
     */
    public static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Format of the file's first track of the mime prefix, or null.
     */
    public static MediaFormat trackFormat(String path, String mimePrefix) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, mimePrefix);
            return track >= 0 ? extractor.getTrackFormat(track) : null;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    /**
     * Longest track duration of the file in microseconds, or 0.
     */
    public static long durationUs(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0L;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            long duration = 0L;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            return duration;
        } catch (Exception e) {
            return 0L;
        } finally {
            extractor.release();
        }
    }

    /**
     * Copies the samples of the video and/or audio track whose time lies in [startUs, endUs)
     * (endUs &lt;= 0: to the end), shifted so the output starts at 0. Video starts at the key
     * frame at or before startUs; its samples before startUs are packed at the start.
     */
    public static boolean clip(String src, String dst, long startUs, long endUs, boolean video,
                               boolean audio, Progress progress, CancelCheck cancel) {
        List<TrackCopy> copies = new ArrayList<>();
        long end = endUs > 0 ? endUs : Long.MAX_VALUE;
        if (video && trackFormat(src, "video/") != null) {
            copies.add(new TrackCopy(src, "video/", startUs, end, -startUs));
        }
        if (audio && trackFormat(src, "audio/") != null) {
            copies.add(new TrackCopy(src, "audio/", startUs, end, -startUs));
        }
        return run(copies, dst, progress, cancel);
    }

    /**
     * Writes the inputs one after another: the tracks of the first input are created, and the
     * video/audio samples of each input are appended after the longest track of the previous ones.
     */
    public static boolean concat(List<String> inputs, String dst, Progress progress, CancelCheck cancel) {
        if (inputs == null || inputs.isEmpty()) {
            return false;
        }
        String first = inputs.get(0);
        boolean hasVideo = trackFormat(first, "video/") != null;
        boolean hasAudio = trackFormat(first, "audio/") != null;
        List<TrackCopy> copies = new ArrayList<>();
        long offset = 0L;
        for (String input : inputs) {
            if (input == null || !new File(input).isFile()) {
                return false;
            }
            if (hasVideo && trackFormat(input, "video/") != null) {
                copies.add(new TrackCopy(input, "video/", 0L, Long.MAX_VALUE, offset));
            }
            if (hasAudio && trackFormat(input, "audio/") != null) {
                copies.add(new TrackCopy(input, "audio/", 0L, Long.MAX_VALUE, offset));
            }
            offset += durationUs(input);
        }
        return run(copies, dst, progress, cancel);
    }

    /**
     * Writes the video track of video together with the audio track of audio, the audio cut to
     * the length of the video.
     */
    public static boolean replaceAudio(String video, String audio, String dst, Progress progress,
                                       CancelCheck cancel) {
        if (trackFormat(video, "video/") == null || trackFormat(audio, "audio/") == null) {
            return false;
        }
        long videoDuration = durationUs(video);
        List<TrackCopy> copies = new ArrayList<>();
        copies.add(new TrackCopy(video, "video/", 0L, Long.MAX_VALUE, 0L));
        copies.add(new TrackCopy(audio, "audio/", 0L,
                videoDuration > 0 ? videoDuration : Long.MAX_VALUE, 0L));
        return run(copies, dst, progress, cancel);
    }

    /**
     * Creates one output track per distinct mime prefix (from the first copy that has it) and
     * appends the samples of every copy in order.
     */
    private static boolean run(List<TrackCopy> copies, String dst, Progress progress, CancelCheck cancel) {
        if (copies.isEmpty() || dst == null) {
            return false;
        }
        File out = new File(dst);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            for (TrackCopy copy : copies) {
                boolean isVideo = copy.mimePrefix.equals("video/");
                if (isVideo && videoTrack < 0) {
                    MediaFormat format = trackFormat(copy.path, "video/");
                    videoTrack = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                } else if (!isVideo && audioTrack < 0) {
                    audioTrack = muxer.addTrack(trackFormat(copy.path, "audio/"));
                }
                copy.outTrack = isVideo ? videoTrack : audioTrack;
            }
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long[] lastPts = new long[]{-1L, -1L};
            for (int i = 0; i < copies.size(); i++) {
                TrackCopy copy = copies.get(i);
                int slot = copy.mimePrefix.equals("video/") ? 0 : 1;
                if (!copyTrack(copy, muxer, buffer, info, lastPts, slot, cancel)) {
                    return false;
                }
                if (progress != null) {
                    progress.onProgress((i + 1f) / copies.size());
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                } catch (Exception ignored) {
                }
                muxer.release();
            }
        }
    }

    private static boolean copyTrack(TrackCopy copy, MediaMuxer muxer, ByteBuffer buffer,
                                     MediaCodec.BufferInfo info, long[] lastPts, int slot,
                                     CancelCheck cancel) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(copy.path);
            int track = findTrack(extractor, copy.mimePrefix);
            if (track < 0) {
                return true;
            }
            extractor.selectTrack(track);
            if (copy.startUs > 0) {
                extractor.seekTo(copy.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            while (true) {
                if (cancel != null && cancel.isCancelled()) {
                    return false;
                }
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || time < 0) {
                    return true;
                }
                if (time >= copy.endUs) {
                    return true;
                }
                if (time < copy.startUs && copy.mimePrefix.equals("audio/")) {
                    // every audio sample decodes on its own: samples before the window are dropped
                    if (!extractor.advance()) {
                        return true;
                    }
                    continue;
                }
                long pts = Math.max(0L, time + copy.offsetUs);
                if (pts <= lastPts[slot]) {
                    pts = lastPts[slot] + 1;
                }
                lastPts[slot] = pts;
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = pts;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(copy.outTrack, buffer, info);
                if (!extractor.advance()) {
                    return true;
                }
            }
        } finally {
            extractor.release();
        }
    }
}
