/* Stand-in for the maker's native FFmpeg editor (com.cydelor.nativecodec): commands are carried out with the Android MediaExtractor/MediaMuxer (MediaRemux). compressVideo scales Motion-JPEG pictures and fails on other video. */
package com.cydelor.nativecodec;

import android.media.MediaFormat;

/**
 * FFmpeg-style editing commands. Each returns 0 on success and a negative code on failure, and
 * tells its callback (when given) progress, then onSuccess or onFail. Times are in ms.
 */
public final class NativeMediaEditor {
    /**
     * Returned by detechAudioCodecID when the file has no readable audio.
     */
    public static final int NO_AUDIO = -102;
    private static final int AV_CODEC_ID_MP3 = 0x15001;
    private static final int AV_CODEC_ID_AAC = 0x15002;
    private static final int AV_CODEC_ID_VORBIS = 0x15005;
    private static final int AV_CODEC_ID_OPUS = 0x1503c;
    private static final int AV_CODEC_ID_AMR_NB = 0x12000;
    private static final int AV_CODEC_ID_FLAC = 0x1500c;

    private static volatile boolean initialized;
    private static volatile boolean exitRequested;

    private NativeMediaEditor() {
    }

    public static void initFFMpeg() {
        initialized = true;
    }

    /**
     * Aborts the command that is running.
     */
    public static void exitCmd() {
        exitRequested = true;
    }

    private static int finish(boolean ok, NativeActionCallback callback) {
        boolean aborted = exitRequested;
        exitRequested = false;
        if (callback != null) {
            if (ok) {
                callback.onProgress(1f);
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
        return ok ? 0 : (aborted ? -2 : -1);
    }

    private static MediaRemux.Progress progressOf(final NativeActionCallback callback) {
        if (callback == null) {
            return null;
        }
        return new MediaRemux.Progress() {
            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }
        };
    }

    private static final MediaRemux.CancelCheck EXIT = new MediaRemux.CancelCheck() {
        @Override
        public boolean isCancelled() {
            return exitRequested;
        }
    };

    /**
     * Writes the audio track of src between startMs and endMs to dst.
     */
    public static int clipAudio(String src, String dst, long startMs, long endMs) {
        exitRequested = false;
        boolean ok = MediaRemux.clip(src, dst, startMs * 1000L, endMs * 1000L, false, true, null, EXIT);
        return finish(ok, null);
    }

    /**
     * Writes the video and audio of src between startMs and endMs to dst. Cutting starts at the
     * key frame at or before startMs.
     */
    public static int clipVideoCmd(String src, String dst, long startMs, long endMs,
                                   boolean keepAudio, NativeActionCallback callback) {
        exitRequested = false;
        boolean ok = MediaRemux.clip(src, dst, startMs * 1000L, endMs * 1000L, true, keepAudio,
                progressOf(callback), EXIT);
        return finish(ok, callback);
    }

    /**
     * Writes the video of src to dst played backwards (no sound). Needs a clip whose frames are
     * all key frames, as the recorder writes them.
     */
    public static int reverseVideo(String src, String dst, NativeActionCallback callback) {
        exitRequested = false;
        return finish(MediaRemux.reverse(src, dst), callback);
    }

    /**
     * Writes src to dst with its pictures scaled to width x height; the bitrate is not applied.
     * Only Motion-JPEG video (the recorder's and the samples') can be decoded here: other video
     * fails, as a file the device cannot decode does.
     */
    public static int compressVideo(String src, String dst, int width, int height, int bitRate,
                                    NativeActionCallback callback) {
        exitRequested = false;
        return finish(MediaRemux.scale(src, dst, width, height), callback);
    }

    /**
     * FFmpeg codec id of the file's audio, or {@link #NO_AUDIO}.
     */
    public static int detechAudioCodecID(String path) {
        MediaFormat format = MediaRemux.trackFormat(path, "audio/");
        if (format == null) {
            return NO_AUDIO;
        }
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            return AV_CODEC_ID_AAC;
        } else if (MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime)) {
            return AV_CODEC_ID_MP3;
        } else if (MediaFormat.MIMETYPE_AUDIO_VORBIS.equals(mime)) {
            return AV_CODEC_ID_VORBIS;
        } else if (MediaFormat.MIMETYPE_AUDIO_OPUS.equals(mime)) {
            return AV_CODEC_ID_OPUS;
        } else if (MediaFormat.MIMETYPE_AUDIO_AMR_NB.equals(mime)) {
            return AV_CODEC_ID_AMR_NB;
        } else if (MediaFormat.MIMETYPE_AUDIO_FLAC.equals(mime)) {
            return AV_CODEC_ID_FLAC;
        }
        return 0;
    }

    /**
     * Duration of the file in ms, 0 when it cannot be read.
     */
    public static long getMediaDuration(String path) {
        return MediaRemux.durationUs(path) / 1000L;
    }
}
