/* Stand-in for the maker's GL video recorder (texture-to-MP4 encoder): writes the frames of the render view named by the texture handle (see CamRenderView.frameOfHandle), or the pictures a view drawing without GL hands it, into an MP4 file with Mp4FrameWriter; no audio. */
package com.cydelor.video.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.cydelor.fxcapture.record.RecordConfig;
import com.cydelor.render.view.CamRenderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the rendered camera texture to a file. {@link #startRecord(String)} opens a take,
 * every {@link #onTextureUpdate(int, int, int)} adds a frame and {@link #stopRecord()} closes the
 * take and reports its path to the listener of {@link #getRecorder()}.
 */
public class RecordController {

    private final Context context;
    private final Recorder recorder = new Recorder();
    private RecordConfig config;
    private int subIndex;

    public RecordController(Context context) {
        this.context = context;
    }

    public void setConfig(RecordConfig config) {
        this.config = config;
    }

    public RecordConfig getConfig() {
        return config;
    }

    /** Index of the clip slot the next take belongs to (multi-clip templates). */
    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void startRecord(String outputPath) {
        recorder.start(outputPath);
    }

    public void stopRecord() {
        recorder.stop();
    }

    /** Adds the current frame (texture id and size) to the take in progress. */
    public void onTextureUpdate(int textureId, int width, int height) {
        recorder.addFrame(CamRenderView.frameOfHandle(textureId), width, height);
    }

    /** Adds a frame drawn without GL (the camera view's preview picture) to the take in progress. */
    public void onFrameUpdate(Bitmap frame) {
        recorder.addFrame(frame, frame.getWidth(), frame.getHeight());
    }

    public void release() {
        recorder.cancel();
        recorder.setRecordListener(null);
        recorder.setPcmListener(null);
    }

    /**
     * The recorder of a controller: the take in progress, its listeners, the time limit and the
     * clips recorded so far.
     */
    public static class Recorder {

        private VideoRecordListener listener;
        private Object pcmListener;
        private long maxTime;
        private String path;
        private boolean recording;
        private boolean timerRunning;
        private boolean maxTimeReached;
        private long startTime;
        private long recordTime;
        private Mp4FrameWriter writer;
        private boolean failed;
        private final List<Long> clipTimes = new ArrayList<>();

        public synchronized void setRecordListener(VideoRecordListener listener) {
            this.listener = listener;
        }

        public void setCallback(VideoRecordListener listener) {
            setRecordListener(listener);
        }

        /** Sink for audio PCM mixed into the recording; this stand-in records no audio. */
        public synchronized void setPcmListener(Object pcmListener) {
            this.pcmListener = pcmListener;
        }

        /** Longest take in ms; 0 means no limit. */
        public synchronized void setMaxTime(long maxTime) {
            this.maxTime = maxTime;
        }

        public synchronized boolean isMaxTimeReached() {
            return maxTimeReached;
        }

        /** Length of the last take in ms (of the take in progress while recording). */
        public synchronized long getRecordTime() {
            return recording ? SystemClock.elapsedRealtime() - startTime : recordTime;
        }

        synchronized void start(String outputPath) {
            path = outputPath;
            recording = true;
            timerRunning = true;
            maxTimeReached = false;
            failed = false;
            closeWriter();
            startTime = SystemClock.elapsedRealtime();
        }

        /**
         * Adds a frame of the take in progress. A texture without a readable frame is recorded as
         * a black frame of the given size.
         */
        void addFrame(Bitmap frame, int w, int h) {
            VideoRecordListener l;
            long elapsed;
            boolean limit;
            synchronized (this) {
                if (!recording) {
                    return;
                }
                elapsed = SystemClock.elapsedRealtime() - startTime;
                writeFrame(frame, w, h, elapsed);
                limit = maxTime > 0 && elapsed >= maxTime;
                l = timerRunning ? listener : null;
            }
            if (l != null) {
                l.onProcess(elapsed);
            }
            if (limit) {
                synchronized (this) {
                    maxTimeReached = true;
                }
                stop();
            }
        }

        /**
         * Ends the take and writes the output; its path (empty when nothing was written) is
         * reported on the main thread after this returns, as a device's encoder reports once the
         * stop call has returned.
         */
        void stop() {
            VideoRecordListener l;
            String out;
            synchronized (this) {
                if (!recording) {
                    return;
                }
                recording = false;
                timerRunning = false;
                recordTime = SystemClock.elapsedRealtime() - startTime;
                clipTimes.add(recordTime);
                out = write() ? path : "";
                l = listener;
            }
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(() -> l.onVideoStop(out));
            }
        }

        private void writeFrame(Bitmap frame, int w, int h, long elapsed) {
            if (failed || path == null || path.isEmpty()) {
                return;
            }
            try {
                if (writer == null) {
                    writer = new Mp4FrameWriter(new File(path));
                }
                Bitmap image = frame;
                if (image == null || image.isRecycled()) {
                    image = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
                    image.eraseColor(Color.BLACK);
                } else if (w > 0 && h > 0 && (image.getWidth() != w || image.getHeight() != h)) {
                    image = Bitmap.createScaledBitmap(image, w, h, true);
                }
                writer.addFrame(image, elapsed);
            } catch (IOException | RuntimeException e) {
                Log.w("RecordController", "frame not recorded", e);
                failed = true;
                closeWriter();
            }
        }

        /** Closes the file of the take; true when it holds at least one frame. */
        private boolean write() {
            Mp4FrameWriter w = writer;
            writer = null;
            if (w == null || failed || w.frameCount() == 0) {
                if (w != null) {
                    w.abort();
                }
                return false;
            }
            try {
                w.finish(recordTime);
                return true;
            } catch (IOException e) {
                Log.w("RecordController", "recording not closed", e);
                return false;
            }
        }

        private void closeWriter() {
            if (writer != null) {
                writer.abort();
                writer = null;
            }
        }

        /** Stops progress reports for the take in progress. */
        public synchronized void stopTimer() {
            timerRunning = false;
        }

        /** Drops the take in progress without a callback and deletes its output. */
        public synchronized void cancel() {
            if (recording) {
                recording = false;
                timerRunning = false;
                closeWriter();
                if (path != null) {
                    new File(path).delete();
                }
            }
        }

        /** Clears the time-limit flag and the clip list for a new session. */
        public synchronized void reset() {
            maxTimeReached = false;
            recordTime = 0;
            clipTimes.clear();
        }

        /** Removes the last recorded clip from the session. */
        public synchronized void deleteLastClip() {
            if (!clipTimes.isEmpty()) {
                clipTimes.remove(clipTimes.size() - 1);
            }
        }

        /** Number of clips recorded in this session. */
        public synchronized int getClipCount() {
            return clipTimes.size();
        }

        /** Marks the last take as handed on; the listeners stay for the next take. */
        public synchronized void finish() {
            timerRunning = false;
        }
    }
}
