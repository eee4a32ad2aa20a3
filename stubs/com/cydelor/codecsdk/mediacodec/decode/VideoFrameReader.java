/* Stand-in for the maker's frame reader base of the codec SDK: keeps the requested times, the decoder and the reporting; subclasses decode. */
package com.cydelor.codecsdk.mediacodec.decode;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.thread.MessageThread;
import com.cydelor.codecsdk.mediacodec.decode.core.VideoFrameDecoder;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecExtractException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the frames of a video at requested times (ms). Call {@link #setDataSource(Uri)}, then
 * {@link #readFrames(long[])}; each requested time is answered once through the
 * {@link FrameReporter}, with a null frame when no frame matched.
 */
public abstract class VideoFrameReader implements MessageThread.Callback {

    /**
     * Receives the frames (on the reader's decoding thread) and errors.
     */
    public interface FrameReporter {
        void report(VideoFrameReader reader, VideoFrame frame);

        default void onError(VideoFrameReader reader, int code, String message) {
        }
    }

    protected static final int MSG_READ = 1;

    protected final Context appContext;
    /**
     * Frame format of the reported frames: 6 texture frames, 3 I420 byte frames.
     */
    protected final int frameFormat;
    protected final boolean isAsync;

    protected MessageThread messageThread;
    protected VideoFrameDecoder decoder;
    protected VideoInfo videoInfo = new VideoInfo();
    protected FrameReporter eventReporter;

    /**
     * Requested times in ascending order, and those not answered yet.
     */
    protected final List<Long> timestamps = new CopyOnWriteArrayList<>();
    protected final List<Long> remainingTimes = new CopyOnWriteArrayList<>();

    protected volatile boolean stopRequested;
    protected volatile boolean pendingReset;
    protected volatile boolean needsRestart;
    protected volatile boolean isDecoding;

    /**
     * @param option frame format of the reported frames (6 texture, anything else I420 bytes)
     */
    protected VideoFrameReader(Context context, int option) {
        this.appContext = context.getApplicationContext();
        this.frameFormat = option == 6 ? 6 : 3;
        this.isAsync = false;
    }

    public void setFrameReporter(FrameReporter reporter) {
        this.eventReporter = reporter;
    }

    /**
     * Requests the frames at the given times; decoding runs on the reader's thread.
     */
    public void readFrames(long[] timesMs) {
        long[] sorted = timesMs.clone();
        Arrays.sort(sorted);
        List<Long> times = new ArrayList<>();
        for (long time : sorted) {
            times.add(time);
        }
        timestamps.clear();
        timestamps.addAll(times);
        remainingTimes.clear();
        remainingTimes.addAll(times);
        stopRequested = false;
        if (messageThread == null || !messageThread.sendMessage(MSG_READ)) {
            scheduleRead();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_READ) {
            scheduleRead();
        }
    }

    /**
     * Makes every requested time pending again.
     */
    protected void prepareBuffer() {
        remainingTimes.clear();
        remainingTimes.addAll(timestamps);
    }

    /**
     * Takes the video information from the decoder once its source is set.
     */
    protected void configureDecoder() {
        if (decoder != null) {
            videoInfo = decoder.getVideoInfo();
        }
    }

    protected void notifyError(int code, String message) {
        FrameReporter reporter = eventReporter;
        if (reporter != null) {
            reporter.onError(this, code, message);
        }
    }

    /**
     * Stops the running read and drops the queued ones.
     */
    protected void cancelPendingRead() {
        stopRequested = true;
        if (messageThread != null) {
            messageThread.removeMessages(MSG_READ);
        }
    }

    protected void stopReadThread() {
        if (messageThread != null) {
            messageThread.quit();
            messageThread = null;
        }
    }

    protected void releaseBuffers() {
        timestamps.clear();
        remainingTimes.clear();
    }

    /**
     * Restarts decoding at the first time still pending.
     */
    protected void restartDecoder() throws MediaCodecExtractException {
        needsRestart = false;
        if (decoder == null) {
            return;
        }
        if (decoder.hasFailed()) {
            throw new MediaCodecExtractException("decoder failed");
        }
        decoder.seekTo(remainingTimes.isEmpty() ? 0L : remainingTimes.get(0));
    }

    protected abstract void scheduleRead();

    public abstract void release();

    public abstract void prepareRenderer();

    public abstract void flushRenderer();

    public abstract boolean hasPendingFrames();

    public abstract void setDataSource(Uri dataSource);

    public abstract void rewind();
}
