/* Part of the stand-ins for the maker's native FFmpeg/BZMedia editors: sample-level clip, concatenation and track replacement of mp4 files (no re-encoding), done by Mp4Io in plain Java. */
package com.cydelor.nativecodec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies compressed samples between mp4 files. Output files are MPEG-4. Times are in
 * microseconds. Progress goes from 0 to 1; the cancel check is polled between tracks.
 */
public final class MediaRemux {

    /**
     * Progress sink of a running copy; may be null.
     */
    public interface Progress {
        void onProgress(float progress);
    }

    /**
     * Changes one picture of a video; timeUs is when it is shown.
     */
    public interface FrameFilter {
        void filter(Bitmap frame, long timeUs);
    }

    /**
     * Polled between samples; returning true aborts the copy.
     */
    public interface CancelCheck {
        boolean isCancelled();
    }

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

    private static String mimeOf(Mp4Io.Track t) {
        switch (t.codec) {
            case "avc1":
            case "avc3":
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            case "hvc1":
            case "hev1":
                return MediaFormat.MIMETYPE_VIDEO_HEVC;
            case "mp4v":
                return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case "mp4a":
                return MediaFormat.MIMETYPE_AUDIO_AAC;
            default:
                return (t.isVideo() ? "video/" : "audio/") + t.codec.trim();
        }
    }

    /**
     * The file's first track of the mime prefix ("video/" or "audio/"), or null.
     */
    private static Mp4Io.Track track(String path, String mimePrefix) {
        try {
            for (Mp4Io.Track t : Mp4Io.read(path)) {
                if (mimePrefix.startsWith("video") ? t.isVideo() : t.isAudio()) {
                    return t;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Format of the file's first track of the mime prefix, or null.
     */
    public static MediaFormat trackFormat(String path, String mimePrefix) {
        Mp4Io.Track t = track(path, mimePrefix);
        if (t == null) {
            return null;
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeOf(t));
        format.setLong(MediaFormat.KEY_DURATION, t.toUs(t.end()));
        if (t.isVideo()) {
            format.setInteger(MediaFormat.KEY_WIDTH, t.width);
            format.setInteger(MediaFormat.KEY_HEIGHT, t.height);
        }
        return format;
    }

    /**
     * Longest track duration of the file in microseconds, or 0.
     */
    public static long durationUs(String path) {
        long duration = 0L;
        try {
            for (Mp4Io.Track t : Mp4Io.read(path)) {
                duration = Math.max(duration, t.toUs(t.end()));
            }
        } catch (Exception e) {
            return 0L;
        }
        return duration;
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
        try {
            Mp4Io.Track video = null;
            Mp4Io.Track audio = null;
            for (int i = 0; i < copies.size(); i++) {
                if (cancel != null && cancel.isCancelled()) {
                    return false;
                }
                TrackCopy copy = copies.get(i);
                Mp4Io.Track src = track(copy.path, copy.mimePrefix);
                if (src != null) {
                    boolean isVideo = copy.mimePrefix.equals("video/");
                    Mp4Io.Track out = isVideo ? video : audio;
                    if (out == null) {
                        out = src.emptyCopy();
                        if (isVideo) {
                            video = out;
                        } else {
                            audio = out;
                        }
                    }
                    copyTrack(copy, src, out, isVideo);
                }
                if (progress != null) {
                    progress.onProgress((i + 1f) / copies.size());
                }
            }
            List<Mp4Io.Track> tracks = new ArrayList<>();
            if (video != null && !video.samples.isEmpty()) {
                tracks.add(video);
            }
            if (audio != null && !audio.samples.isEmpty()) {
                tracks.add(audio);
            }
            if (tracks.isEmpty()) {
                return false;
            }
            Mp4Io.write(dst, tracks);
            return true;
        } catch (Exception e) {
            new File(dst).delete();
            return false;
        }
    }

    /**
     * Appends the samples of src in the copy's window to out, in out's time scale. Video starts
     * at the sync sample at or before the window start; audio samples before it are dropped.
     */
    private static void copyTrack(TrackCopy copy, Mp4Io.Track src, Mp4Io.Track out, boolean isVideo) {
        int first = 0;
        for (int k = 0; k < src.samples.size(); k++) {
            Mp4Io.Sample s = src.samples.get(k);
            if (src.toUs(s.time) > copy.startUs) {
                break;
            }
            if (!isVideo || s.sync) {
                first = k;
            }
        }
        long last = out.samples.isEmpty() ? -1L : out.samples.get(out.samples.size() - 1).time;
        for (int k = first; k < src.samples.size(); k++) {
            Mp4Io.Sample s = src.samples.get(k);
            long timeUs = src.toUs(s.time);
            if (timeUs >= copy.endUs) {
                break;
            }
            if (!isVideo && timeUs < copy.startUs) {
                continue;
            }
            long time = out.fromUs(Math.max(0L, timeUs + copy.offsetUs));
            if (time <= last) {
                time = last + 1;
            }
            last = time;
            long duration = out.fromUs(src.toUs(s.duration));
            out.samples.add(new Mp4Io.Sample(s.path, s.offset, s.size, time, duration, s.sync));
        }
    }
    /**
     * The picture of the video sample shown at timeUs, when each sample is a picture of its own
     * (the Motion-JPEG clips of the recorder); null for other codecs or an unreadable file.
     */
    public static Bitmap frameAt(String path, long timeUs) {
        Mp4Io.Track t = track(path, "video/");
        if (t == null || t.samples.isEmpty()) {
            return null;
        }
        long at = t.fromUs(Math.max(0L, timeUs));
        Mp4Io.Sample pick = t.samples.get(0);
        for (Mp4Io.Sample s : t.samples) {
            if (s.time <= at && s.time >= pick.time) {
                pick = s;
            }
        }
        byte[] data = new byte[pick.size];
        try (RandomAccessFile f = new RandomAccessFile(pick.path, "r")) {
            f.seek(pick.offset);
            f.readFully(data);
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Passes every picture of the file's video track through the filter and stores the results
     * in place of the pictures (JPEG); the other tracks are kept. Only a track whose samples are
     * each a picture of their own (the Motion-JPEG clips of the recorder) can be filtered: false
     * otherwise, and the file is left as it was.
     */
    public static boolean filterFrames(String path, FrameFilter filter) {
        return rewriteFrames(path, path, 0, 0, filter);
    }

    /**
     * Writes src to dst with every picture of its video track scaled to width x height (JPEG);
     * the other tracks are kept. As {@link #filterFrames}, only a Motion-JPEG track can be
     * scaled: false otherwise (or when it has no picture), and dst is not written.
     */
    public static boolean scale(String src, String dst, int width, int height) {
        return scale(src, dst, width, height, null);
    }

    /**
     * As {@link #scale(String, String, int, int)}, with each scaled picture passed through the
     * filter (when given) before it is stored.
     */
    public static boolean scale(String src, String dst, int width, int height, FrameFilter filter) {
        return width > 0 && height > 0 && trackFormat(src, "video/") != null
                && rewriteFrames(src, dst, width, height, filter);
    }

    /** Decodes, scales (when width > 0), filters (when given) and stores each picture of src's video in dst. */
    private static boolean rewriteFrames(String src, String path, int width, int height, FrameFilter filter) {
        File frames = new File(path + ".frames");
        File out = new File(path + ".filtered");
        try {
            List<Mp4Io.Track> tracks = Mp4Io.read(src);
            List<Mp4Io.Track> written = new ArrayList<>();
            try (java.io.FileOutputStream store = new java.io.FileOutputStream(frames)) {
                long offset = 0L;
                for (Mp4Io.Track t : tracks) {
                    if (!t.isVideo()) {
                        written.add(t);
                        continue;
                    }
                    Mp4Io.Track copy = t.emptyCopy();
                    if (width > 0) {
                        if (t.samples.isEmpty()) {
                            return false;
                        }
                        copy.resize(width, height);
                    }
                    for (Mp4Io.Sample s : t.samples) {
                        byte[] data = new byte[s.size];
                        try (RandomAccessFile f = new RandomAccessFile(s.path, "r")) {
                            f.seek(s.offset);
                            f.readFully(data);
                        }
                        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (picture == null) {
                            return false;
                        }
                        if (width > 0) {
                            picture = Bitmap.createScaledBitmap(picture, width, height, true);
                        }
                        Bitmap frame = picture.copy(Bitmap.Config.ARGB_8888, true);
                        if (filter != null) {
                            filter.filter(frame, t.toUs(s.time));
                        }
                        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                        store.write(jpeg.toByteArray());
                        copy.samples.add(new Mp4Io.Sample(frames.getPath(), offset, jpeg.size(), s.time,
                                s.duration, s.sync));
                        offset += jpeg.size();
                    }
                    written.add(copy);
                }
            }
            Mp4Io.write(out.getPath(), written);
            return out.renameTo(new File(path));
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            frames.delete();
            out.delete();
        }
    }

    /**
     * Writes the video track of src to dst with its samples in reverse order. Only a track whose
     * samples are all sync samples can be reversed this way; false otherwise.
     */
    public static boolean reverse(String src, String dst) {
        Mp4Io.Track t = track(src, "video/");
        if (t == null || t.samples.isEmpty() || dst == null) {
            return false;
        }
        Mp4Io.Track out = t.emptyCopy();
        long time = 0L;
        for (int k = t.samples.size() - 1; k >= 0; k--) {
            Mp4Io.Sample s = t.samples.get(k);
            if (!s.sync) {
                return false;
            }
            out.samples.add(new Mp4Io.Sample(s.path, s.offset, s.size, time, s.duration, true));
            time += Math.max(1L, s.duration);
        }
        try {
            List<Mp4Io.Track> tracks = new ArrayList<>();
            tracks.add(out);
            Mp4Io.write(dst, tracks);
            return true;
        } catch (Exception e) {
            new File(dst).delete();
            return false;
        }
    }
}
