/* Stand-in for the BZMedia native video engine. Clip, merge, music replacement, transcode and the save of a one-cell collage are carried out on the compressed samples with the Android MediaExtractor/MediaMuxer (see MediaRemux), frame grabs with MediaMetadataRetriever. Frame drawing is GL work of the native engine and cannot be done here: the transcode texture callbacks are not called (no GL frames exist) and the video is copied through; the multi-input save calls its texture callback once per picture of Motion-JPEG clips, with the picture as the frame the particle stand-in draws on (GL drawing itself does nothing). A collage of several cells is composed with Canvas from the Motion-JPEG pictures: each saved frame holds every input's picture at that time in the layout's equal cells (a shorter input holds its last picture), timed and sounded as the longest input. */
package com.cydelor.bzmedia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.cydelor.bzmedia.bean.BZColor;
import com.cydelor.bzmedia.bean.VideoTransCodeParams;
import com.cydelor.bzmedia.recorder.ParticleEditManager;
import com.cydelor.nativecodec.MediaRemux;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static entry points of the BZMedia engine. All calls block until done; listeners are called on
 * the calling thread. Times are in milliseconds unless named otherwise.
 */
public final class BZMedia {

    /**
     * Collage layouts of the multi-input player and saver, with the columns and rows of their
     * equal cells: _H side by side, _V one above the other.
     */
    public enum MultiInputVideoLayoutType {
        INPUTS_1_NORMAL(1, 1),
        INPUTS_1_CIRCLE(1, 1),
        INPUTS_2_H(2, 1),
        INPUTS_2_V(1, 2),
        INPUTS_3_H(3, 1),
        INPUTS_3_V(1, 3),
        INPUTS_4(2, 2),
        INPUTS_9(3, 3);

        private final int columns;
        private final int rows;

        MultiInputVideoLayoutType(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }

        public int getInputCount() {
            return columns * rows;
        }
    }

    /**
     * Outcome of a merge or music replacement: progress (0..1), then success or fail.
     */
    public interface OnActionListener {
        void progress(float progress);

        void success();

        void fail();
    }

    /**
     * Frame hook of the collage saver: each rendered frame texture may be drawn over and the
     * texture to encode returned; onGLContextWillDestroy comes once at the end.
     */
    public interface OnMultiInputVideoSaveListener {
        int onTextureCallBack(int textureId, int width, int height, long timeUs, long ptsUs);

        void onGLContextWillDestroy();
    }

    /**
     * Hooks of the transcoder: frame textures, PCM blocks, progress and the end.
     */
    public interface OnVideoTransCodeListener {
        int onTextureCallBack(int textureId, int width, int height, long timeUs, long ptsUs);

        byte[] onPcmCallBack(byte[] pcmData);

        void videoTransCodeProgress(float progress);

        void videoTransCodeFinish();
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);
    private static final Set<Long> STOPPED = ConcurrentHashMap.newKeySet();

    private BZMedia() {
    }

    private static MediaRemux.Progress progressOf(final OnActionListener listener) {
        return listener == null ? null : new MediaRemux.Progress() {
            @Override
            public void onProgress(float progress) {
                listener.progress(progress);
            }
        };
    }

    private static int report(boolean ok, OnActionListener listener) {
        if (listener != null) {
            if (ok) {
                listener.success();
            } else {
                listener.fail();
            }
        }
        return ok ? 0 : -1;
    }

    /**
     * Writes the part of src between startMs and endMs to dst (cut at the key frame at or before
     * startMs). Returns 0 on success.
     */
    public static int clipVideo(String src, String dst, long startMs, long endMs) {
        return MediaRemux.clip(src, dst, startMs * 1000L, endMs * 1000L, true, true, null, null) ? 0 : -1;
    }

    /**
     * Writes the clips one after another to output.
     */
    public static int mergeVideo(String[] inputs, String output, OnActionListener listener) {
        List<String> list = new ArrayList<>();
        if (inputs != null) {
            for (String input : inputs) {
                list.add(input);
            }
        }
        boolean ok = !list.isEmpty() && MediaRemux.concat(list, output, progressOf(listener), null);
        return report(ok, listener);
    }

    /**
     * Writes the video of video with the audio of music (cut to the video's length) to output.
     *
     * @param mixOriginal whether the original sound is to be mixed in; mixing needs decoding and
     *                    is not done, the music replaces the original sound either way
     */
    public static int replaceBackgroundMusic(String video, String music, String output,
                                             boolean mixOriginal, OnActionListener listener) {
        boolean ok = MediaRemux.replaceAudio(video, music, output, progressOf(listener), null);
        return report(ok, listener);
    }

    /**
     * Duration of the media file in ms, 0 when unreadable.
     */
    public static float getMediaDuration(String path) {
        return MediaRemux.durationUs(path) / 1000f;
    }

    private static int[] displaySize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (width <= 0) {
                // no platform demuxer for the file: the size in its video track
                MediaFormat format = MediaRemux.trackFormat(path, "video/");
                width = format == null ? 0 : format.getInteger(MediaFormat.KEY_WIDTH);
                height = format == null ? 0 : format.getInteger(MediaFormat.KEY_HEIGHT);
            }
            return rotation % 180 != 0 ? new int[]{height, width} : new int[]{width, height};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Displayed width (rotation applied) of the video, 0 when unreadable.
     */
    public static int getVideoWidth(String path) {
        return displaySize(path)[0];
    }

    /**
     * Displayed height (rotation applied) of the video, 0 when unreadable.
     */
    public static int getVideoHeight(String path) {
        return displaySize(path)[1];
    }

    /**
     * Saves the frame at timeMs of the video as a JPEG at outPath. Returns 0 on success.
     */
    public static int getImageFromVideoAtTime(String videoPath, String outPath, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(Math.max(0L, timeMs) * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            // no platform decoder for the file: the picture of its sample at that time
            frame = MediaRemux.frameAt(videoPath, Math.max(0L, timeMs) * 1000L);
        }
        if (frame == null || outPath == null) {
            return -1;
        }
        File file = new File(outPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    public static long initVideoTransCode() {
        return NEXT_HANDLE.getAndIncrement();
    }

    /**
     * Copies the input (video and audio) to the output, reporting progress and then
     * videoTransCodeFinish. The doWithVideo/doWithAudio flags only choose which streams would be
     * handed to the frame and PCM callbacks, which are not called here. Returns 0 on success, -1
     * on failure or when stopped.
     */
    public static int startVideoTransCode(final long handle, VideoTransCodeParams params,
                                          final OnVideoTransCodeListener listener) {
        if (params == null) {
            return -1;
        }
        MediaRemux.Progress progress = listener == null ? null : new MediaRemux.Progress() {
            @Override
            public void onProgress(float value) {
                listener.videoTransCodeProgress(value);
            }
        };
        boolean ok = MediaRemux.clip(params.getInputPath(), params.getOutputPath(), 0L, -1L,
                true, true, progress, cancelCheck(handle));
        if (listener != null) {
            listener.videoTransCodeFinish();
        }
        return ok ? 0 : -1;
    }

    /**
     * Stops the transcode of the handle (if running) and frees the handle.
     */
    public static void stopVideoTransCode(long handle) {
        STOPPED.add(handle);
    }

    public static long initSaveMultiInputVideo() {
        return NEXT_HANDLE.getAndIncrement();
    }

    /**
     * Saves the collage of the inputs to output. layoutType is the ordinal of a
     * {@link MultiInputVideoLayoutType}. A one-cell layout copies its clip (several clips: one
     * after another). Otherwise each frame of the output holds the inputs' pictures at its time
     * in the layout's cells, in order row by row: a cell has the size of the first input, the
     * frame times, the duration and the sound are those of the longest input, and a shorter input
     * holds its last picture. Cells can only be drawn from Motion-JPEG clips (the recorder's):
     * other inputs fail the save. Each frame is handed to the listener (see below) before it is
     * stored; onGLContextWillDestroy is called at the end.
     */
    public static int startSaveMultiInputVideo(long handle, final String[] inputs, String output,
                                               int layoutType, BZColor background,
                                               final OnMultiInputVideoSaveListener listener) {
        MultiInputVideoLayoutType[] types = MultiInputVideoLayoutType.values();
        final MultiInputVideoLayoutType type = layoutType >= 0 && layoutType < types.length
                ? types[layoutType] : null;
        boolean ok = type != null && inputs != null && inputs.length > 0;
        if (ok && type.getInputCount() == 1) {
            ok = MediaRemux.concat(Arrays.asList(inputs), output, null, cancelCheck(handle));
            if (ok && listener != null) {
                MediaRemux.filterFrames(output, frameHook(listener, MediaRemux.durationUs(output)));
            }
        } else if (ok) {
            String longest = inputs[0];
            long longestUs = MediaRemux.durationUs(longest);
            for (String input : inputs) {
                long us = MediaRemux.durationUs(input);
                if (us > longestUs) {
                    longest = input;
                    longestUs = us;
                }
            }
            final int cellWidth = getVideoWidth(inputs[0]);
            final int cellHeight = getVideoHeight(inputs[0]);
            final int color = background == null ? Color.BLACK : Color.argb(Math.round(background.a * 255),
                    Math.round(background.r * 255), Math.round(background.g * 255), Math.round(background.b * 255));
            final MediaRemux.CancelCheck cancel = cancelCheck(handle);
            final MediaRemux.FrameFilter hook = listener == null ? null
                    : frameHook(listener, longestUs);
            // The longest input's pictures, scaled to the whole frame, are drawn over by the cells;
            // a throw from the filter ends the rewrite, which then fails.
            ok = cellWidth > 0 && cellHeight > 0 && MediaRemux.scale(longest, output,
                    cellWidth * type.columns, cellHeight * type.rows, (frame, timeUs) -> {
                        if (cancel.isCancelled()) {
                            throw new java.util.concurrent.CancellationException();
                        }
                        Canvas canvas = new Canvas(frame);
                        canvas.drawColor(color, PorterDuff.Mode.SRC);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        for (int i = 0; i < inputs.length && i < type.getInputCount(); i++) {
                            Bitmap cell = MediaRemux.frameAt(inputs[i], timeUs);
                            if (cell == null) {
                                throw new IllegalStateException("no picture in " + inputs[i]);
                            }
                            int left = i % type.columns * cellWidth;
                            int top = i / type.columns * cellHeight;
                            canvas.drawBitmap(cell, null, new Rect(left, top, left + cellWidth, top + cellHeight), paint);
                            cell.recycle();
                        }
                        if (hook != null) {
                            hook.filter(frame, timeUs);
                        }
                    });
        }
        if (listener != null) {
            listener.onGLContextWillDestroy();
        }
        return ok ? 0 : -1;
    }

    /**
     * The listener's frame callback on a picture of the output: the picture is the frame being
     * drawn, and what the particle stand-in draws during the callback lands on it.
     */
    private static MediaRemux.FrameFilter frameHook(final OnMultiInputVideoSaveListener listener,
                                                    final long durationUs) {
        return (frame, timeUs) -> {
            ParticleEditManager.beginFrame(frame, durationUs);
            try {
                listener.onTextureCallBack(0, frame.getWidth(), frame.getHeight(), 1_000_000L, timeUs);
            } finally {
                ParticleEditManager.endFrame();
            }
        };
    }

    public static void stopSaveMultiInputVideo(long handle) {
        STOPPED.add(handle);
    }

    private static MediaRemux.CancelCheck cancelCheck(final long handle) {
        return new MediaRemux.CancelCheck() {
            @Override
            public boolean isCancelled() {
                return STOPPED.contains(handle);
            }
        };
    }
}
