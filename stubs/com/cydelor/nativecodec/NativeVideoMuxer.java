/* Stand-in for the maker's native FFmpeg muxer (com.cydelor.nativecodec); muxes with the Android MediaExtractor/MediaMuxer (MediaRemux). */
package com.cydelor.nativecodec;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handle-based muxer: joins a video with an audio file.
 */
public final class NativeVideoMuxer {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);
    private static final Set<Long> LIVE = ConcurrentHashMap.newKeySet();
    /**
     * FFmpeg log level; kept for the native side, unused here.
     */
    private static volatile int logLevel;

    private NativeVideoMuxer() {
    }

    public static long create(Context context) {
        long handle = NEXT_HANDLE.getAndIncrement();
        LIVE.add(handle);
        return handle;
    }

    public static void destroy(long handle) {
        LIVE.remove(handle);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Writes output from the video of videoPath and the audio of audioPath (or, without
     * audioPath, of the first input). Without videoPath the inputs are joined one after another
     * and audioPath, when given, replaces their audio.
     *
     * @return 0 on success, -1 on failure (the callback gets onFail)
     */
    public static int mux(long handle, String audioPath, String videoPath, String[] inputs,
                          String outputPath, NativeActionCallback callback) {
        String audio = audioPath;
        if ((audio == null || audio.isEmpty()) && inputs != null && inputs.length > 0) {
            audio = inputs[0];
        }
        boolean ok;
        if (videoPath != null && !videoPath.isEmpty()) {
            if (audio == null || audio.isEmpty() || MediaRemux.trackFormat(audio, "audio/") == null) {
                ok = MediaRemux.clip(videoPath, outputPath, 0L, -1L, true, true, progress(callback), null);
            } else {
                ok = MediaRemux.replaceAudio(videoPath, audio, outputPath, progress(callback), null);
            }
        } else if (inputs != null && inputs.length > 0) {
            if (audioPath != null && !audioPath.isEmpty()) {
                String joined = outputPath + ".join.mp4";
                ok = MediaRemux.concat(Arrays.asList(inputs), joined, null, null)
                        && MediaRemux.replaceAudio(joined, audioPath, outputPath, progress(callback), null);
                new File(joined).delete();
            } else {
                ok = MediaRemux.concat(Arrays.asList(inputs), outputPath, progress(callback), null);
            }
        } else {
            ok = false;
        }
        if (callback != null) {
            if (ok) {
                callback.onProgress(1f);
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
        return ok ? 0 : -1;
    }

    private static MediaRemux.Progress progress(final NativeActionCallback callback) {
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
}
