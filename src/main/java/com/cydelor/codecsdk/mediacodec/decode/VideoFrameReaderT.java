/*
 * Decodes a video into a SurfaceTexture on a dedicated GL thread and, for each requested
 * timestamp, reports to the event reporter either one VideoFrame (a texture, or pixels read back
 * from it) or null. setDataSource builds the SurfaceTexture, the decoder and, in sync mode only,
 * the GL thread. scheduleRead posts readFrames onto that thread. readFrames pulls frames through
 * renderNextFrame, which waits on frameSync until the SurfaceTexture's frame-available callback
 * signals, then latches the image. rewind seeks the decoder to zero and, in sync mode, sets
 * pendingReset so the read loop starts its timestamp list again.
 */
package com.cydelor.codecsdk.mediacodec.decode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.error.ErrorCodes;
import com.cydelor.codecsdk.base.gl.OffscreenRenderer;
import com.cydelor.codecsdk.base.sync.FrameSync;
import com.cydelor.codecsdk.base.thread.MessageThread;
import com.cydelor.codecsdk.mediacodec.decode.core.VideoFrameDecoder;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecExtractException;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.opengllib.thread.RenderThread;

/**
 * VideoFrameReaderT: decodes frames into a texture on a GL thread and, for byte output,
 * uses OffscreenRenderer to read the pixels back.
 */
final class VideoFrameReaderT extends VideoFrameReader {

    /**
     * Created only when the decoder is not async; while it is null, scheduleRead does nothing.
     */
    private RenderThread glThread;

    private FrameRenderer frameRenderer;

    /**
     * Created lazily the first time byte output is requested. flushRenderer destroys it and clears
     * it, so the next read makes a fresh one.
     */
    private OffscreenRenderer frameConverter;

    /**
     * Signalled from the SurfaceTexture frame-available callback and awaited in renderNextFrame,
     * pairing each decoder output with the texture update on the GL thread.
     */
    private FrameSync frameSync = new FrameSync(0);

    /**
     * Only starts the message thread with this reader as its callback; decoding needs
     * setDataSource and scheduleRead afterwards.
     */
    VideoFrameReaderT(Context context, int option) {
        super(context, option);

        messageThread = MessageThread.create("Decode-MediaCodec");
        messageThread.setCallback(this);
        messageThread.start("reader-T");
    }

    private void initGlThread() {
        glThread = new RenderThread();
        glThread.start();
    }

    /**
     * The SurfaceTexture is detached straight after creation, so it holds no GL context until
     * FrameRenderer sets up its texture in prepareRenderer on the GL thread.
     */
    private void setupSurface() {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();

        frameRenderer = new FrameRenderer();
        frameRenderer.setSurfaceTexture(surfaceTexture);

        // The callback may run on another thread; it only signals frameSync, which wakes
        // awaitFrame.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                signalFrameAvailable();
            }
        });
    }

    /**
     * Restarts the decoder first when needsRestart is set, then polls at most one decoded frame
     * and hands its buffer back with releaseOutput. Even when no frame was ready, it still makes
     * the context current, waits and updates the image. In that case it returns null, and the
     * caller leaves prev unchanged.
     */
    private VideoFrameDecoder.Frame renderNextFrame() throws MediaCodecExtractException {
        if (needsRestart) {
            restartDecoder();
        }

        VideoFrameDecoder.Frame frame = null;
        frame = decoder.pollFrame();
        if (frame != null) {
            decoder.releaseOutput(frame.outputIndex);
        }

        glThread.makeCurrent();

        // Wait frame
        awaitFrame(250L);
        frameRenderer.updateImage();

        return frame;
    }

    private void readFrames() {
        try {
            // One frame interval in milliseconds. At 30 fps this is 33.3, so a decoded frame
            // matches a requested time when it lies within 16.67 of it.
            float referenceTime = 1000f / videoInfo.frameRate;
            prepareRenderer();

            int size = timestamps.size();
            // Starts far before any requested time, so the first request always has to decode.
            long prev = -1000L;
            for (int i = 0; i < size; ++i) {
                if (decoder == null) {
                    return;
                }
                if (stopRequested || decoder.isEndOfStream() || decoder.hasFailed()) {
                    remainingTimes.clear();
                    break;
                }

                // Set by rewind. Every timestamp becomes outstanding again and the loop continues
                // from index 0 in this same iteration.
                if (pendingReset) {
                    remainingTimes.clear();
                    remainingTimes.addAll(timestamps);
                    i = 0;
                    prev = -1000L;
                    pendingReset = false;
                }

                glThread.makeCurrent();

                // A decoded frame matches a requested time when it lies within half a frame interval.
                long time = timestamps.get(i);
                // A positive delta means the last decoded frame is later than the request. With a
                // 33.3 interval, prev 100 and time 40 give a delta of 60, which is over 16.67, so
                // nothing is decoded and null is reported.
                long delta = prev - time;
                boolean inTimeRange = Math.abs(delta) <= referenceTime / 2.0F;
                boolean receivedEOS = stopRequested || decoder.isEndOfStream() || decoder.hasFailed();

                VideoFrameDecoder.Frame lastFrame = null;
                if (delta > referenceTime / 2.0F) {
                    // The last decoded frame is already past the requested time; nothing to decode.
                } else {
                    // Frames earlier than the target are decoded and dropped until one falls
                    // within half an interval, or until stop, end of stream or failure.
                    while (!receivedEOS && !inTimeRange) {
                        lastFrame = renderNextFrame();
                        if (lastFrame != null) {
                            prev = lastFrame.timestamp;
                            inTimeRange = Math.abs(prev - time) <= referenceTime / 2.0F;
                        }
                        receivedEOS = stopRequested || decoder.isEndOfStream() || decoder.hasFailed();
                    }
                }

                VideoFrame videoFrame = null;
                // A frame is produced only when this iteration decoded it. A request already
                // matched by the previous frame, with delta inside half an interval, leaves
                // lastFrame null and reports null.
                if (Math.abs(prev - time) <= referenceTime / 2.0F && lastFrame != null) {
                    if (frameFormat == 6) {
                        // Texture frame
                        videoFrame = new VideoFrame(videoInfo.width, videoInfo.height, 6);
                        videoFrame.setTimestamp(lastFrame.timestamp);
                        videoFrame.setRotation(videoInfo.rotation);
                        videoFrame.setOrientation(frameRenderer.orientation);
                        videoFrame.setValid(true);
                    } else if (frameFormat == 3) {
                        // Pixel data read back from the texture
                        byte[] data;
                        // Both sides are rounded down to a multiple of 8 for the read-back, e.g.
                        // 1084 becomes 1080.
                        int width = (videoInfo.width / 8) * 8;
                        int height = (videoInfo.height / 8) * 8;
                        if (frameConverter == null) {
                            frameConverter = new OffscreenRenderer();
                        }

                        data = frameConverter.captureBytes(frameRenderer.getTextureId(), width, height);
                        videoFrame = new VideoFrame(width, height, 3);
                        videoFrame.setTimestamp(lastFrame.timestamp);
                        videoFrame.setRotation(videoInfo.rotation);
                        videoFrame.setData(data);
                        videoFrame.setValid(true);
                    }
                }

                // The time is removed by value. The reporter is called for every processed
                // request, with null when no frame matched.
                remainingTimes.remove(time);
                if (eventReporter != null) {
                    eventReporter.report(this, videoFrame);
                }
            }

            // After a normal finish the renderer is flushed and the decoder is released and
            // cleared, so hasPendingFrames then returns false and setDataSource can run again.
            flushRenderer();

            decoder.release();
            decoder = null;
            isDecoding = false;
        } catch (MediaCodecExtractException e) {
            flushRenderer();
            remainingTimes.clear();

            decoder.release();
            decoder = null;
            isDecoding = false;
            notifyError(102, ErrorCodes.getMessage(102));
        }
    }

    private void signalFrameAvailable() {
        if (frameSync != null) {
            frameSync.signal();
        }
    }

    private void awaitFrame(long timeoutMs) {
        if (frameSync != null) {
            frameSync.await(timeoutMs);
        }
    }

    /**
     * Runs the whole read on the GL thread, so every GL call and texture update happens on the
     * thread whose context renderNextFrame makes current.
     */
    @Override
    protected void scheduleRead() {
        if (glThread == null) {
            return;
        }

        glThread.post(new Runnable() {
            @Override
            public void run() {
                readFrames();
            }
        });
    }

    /**
     * Cancels any pending read and stops the GL thread before freeing the converter, decoder and
     * renderer that readFrames uses.
     */
    @Override
    public void release() {
        cancelPendingRead();

        if (glThread != null) {
            glThread.stop();
            glThread = null;
        }

        if (frameConverter != null) {
            frameConverter.release();
            frameConverter = null;
        }

        if (decoder != null) {
            decoder.release();
            decoder = null;
        }

        if (frameRenderer != null) {
            frameRenderer.releaseSurface();
            frameRenderer = null;
        }
        stopReadThread();
        releaseBuffers();
        isDecoding = false;

        LogUtils.info("VideoFrameReaderT", "lifecycle-VideoFrameReaderT-release");
    }

    /**
     * A texture id of 0 means the renderer is not set up yet, so repeated reads create the texture
     * only once.
     */
    @Override
    public void prepareRenderer() {
        if (frameRenderer != null && frameRenderer.getTextureId() == 0) {
            frameRenderer.initRenderer();
            frameRenderer.createTexture();
        }
    }

    /**
     * Releases the renderer's surface but keeps the renderer object. The converter is destroyed
     * and set to null.
     */
    @Override
    public void flushRenderer() {
        if (frameRenderer != null) {
            frameRenderer.flush();
            frameRenderer.releaseSurface();
        }

        if (frameConverter != null) {
            frameConverter.destroy();
            frameConverter = null;
        }
    }

    /**
     * Async mode counts as pending until end of stream or failure. Sync mode counts as pending
     * while requested times remain and the stream has not ended. A null decoder, as after a
     * finished read, gives false.
     */
    @Override
    public boolean hasPendingFrames() {
        if (decoder == null) {
            return false;
        }
        if (isAsync) {
            return !decoder.isEndOfStream()
                    && !decoder.hasFailed();
        }
        return !remainingTimes.isEmpty()
                && !decoder.isEndOfStream();
    }

    @Override
    public void setDataSource(Uri dataSource) {
        // isDecoding stays true from here until a read finishes, fails or release runs, which
        // blocks a second setup.
        if (isDecoding) {
            LogUtils.error("VideoFrameReaderT", "can not re-start when decoding");
            return;
        }
        stopRequested = false;
        isDecoding = true;

        // Surface
        setupSurface();

        // Decoder
        VideoFrameDecoder frameDecoder = VideoFrameDecoder.create(appContext);
        frameDecoder.setOutputTexture(frameRenderer.outputTexture);

        this.decoder = frameDecoder;
        this.decoder.setDataSource(dataSource);
        this.videoInfo = this.decoder.getVideoInfo();

        this.prepareBuffer();

        // The 103 and 104 errors are reported, but setup continues.
        if (!this.decoder.isPrepared()) {
            notifyError(103, ErrorCodes.getMessage(103));
        }
        // Configure the decoder
        this.configureDecoder();
        try {
            // Prepare the decoder
            this.decoder.prepare();
        } catch (MediaCodecConfigException e) {
            notifyError(104, ErrorCodes.getMessage(104));
        }

        if (!isAsync) {
            initGlThread();
        }
    }

    /**
     * Marks the reader as decoding again and seeks to time 0. In sync mode readFrames restarts its
     * timestamp list at its next iteration.
     */
    @Override
    public void rewind() {
        if (decoder != null) {
            isDecoding = true;
            decoder.seekTo(0L);
            if (!isAsync) {
                pendingReset = true;
            }
        }
    }
}
