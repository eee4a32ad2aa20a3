/*
 * Drives MediaCodec by polling on the caller's thread. Each decodeStep tries to queue one input
 * sample and dequeue one output buffer, both with 2 ms timeouts, and places decoded buffers in
 * FrameCache. When the cache is empty after takeFrame, getFrameAt, clearCache or a seek, it is
 * refilled with frameCacheSize steps, so those calls can block while decoding. start runs five
 * steps up front to prime the cache. Batches that throw are counted, and the twentieth one marks
 * the core released.
 */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;

import com.cydelor.codecsdk.base.error.ErrorCodes;
import com.cydelor.codecsdk.base.util.ThreadUtils;
import com.cydelor.codecsdk.mediacodec.decode.core.codec.CodecWrapper;
import com.cydelor.codecsdk.mediacodec.decode.core.frame.DecodedFrame;
import com.cydelor.common.utils.LogUtils;

class SyncVideoDecodeCore extends VideoDecodeCore {

    private MediaFormat outputFormat;

    /**
     * Counts batches ended by an exception. On exactly the 20th, the core is released and error
     * 102 is reported with the exception text.
     */
    int errorCount = 0;

    SyncVideoDecodeCore(Context context) {
        super(context);

        codec = CodecWrapper.createDefault(context);
        /* not set callback */
    }

    /**
     * Refills only when the cache is empty. With frameCacheSize 5 this runs up to five steps, and
     * each step may or may not add a frame.
     */
    private void refillCache() {
        if (frameCache.size() <= 0) {
            decodeFrames(frameCacheSize);
        }
    }

    /**
     * A released core stops mid-batch, and an exception abandons the rest of the batch.
     */
    private void decodeFrames(int count) {
        try {
            for (int i = count; i > 0; --i) {
                if (released) {
                    return;
                }
                decodeStep();
            }

            LogUtils.debug("VideoDecodeCoreMCSync", "decodeFrame finish, count: " + count + ", cached size: " + frameCache.size());
        } catch (Exception e) {
            LogUtils.warn("VideoDecodeCoreMCSync", e.toString());

            errorCount += 1;
            if (errorCount == 20) {
                released = true;
                notifyError(102, ErrorCodes.getMessage(102) + ":: " + e.toString());
            }
        }
    }

    private void decodeStep() {
        MediaCodec decoder = codec.getCodec();
        // MediaCodec timeouts are in microseconds, so 2000 waits at most 2 ms for an input buffer.
        int inputIndex = decoder.dequeueInputBuffer(2000L);
        if (inputIndex >= 0) {
            inputFeeder.feed(decoder, inputIndex);
        } else {
            LogUtils.debug("VideoDecodeCoreMCSync", "input buffer not available " + inputIndex);
        }

        // Try to drain the decoder
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int decoderStatus = decoder.dequeueOutputBuffer(info, 2000L);
        if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            LogUtils.info("VideoDecodeCoreMCSync", "no output from decoder available");
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            LogUtils.info("VideoDecodeCoreMCSync", "decoder output buffers changed");
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The new output format is kept, and no frame is cached for this status.
            outputFormat = decoder.getOutputFormat();
            LogUtils.info("VideoDecodeCoreMCSync", "decoder output format changed: " + this.outputFormat);
        } else {
            frameCache.offer(decoder, decoderStatus, info);
        }

        // A negative status means no frame came out. If the cache still has room and input
        // remains, a 4 ms pause gives the codec time before the next step.
        if (decoderStatus < 0 && !frameCache.isFull() && frameCache.hasPendingInput()) {
            ThreadUtils.sleep(4L);
        }
    }

    @Override
    public void clearCache() {
        super.clearCache();
        this.refillCache();
    }

    /**
     * The frame is taken before the refill, so refilling never replaces the one returned.
     */
    @Override
    public DecodedFrame takeFrame() {
        DecodedFrame frame = frameCache.take();
        this.refillCache();
        return frame;
    }

    @Override
    public DecodedFrame getFrameAt(long timeUs, int relation) {
        DecodedFrame frame = frameCache.getFrameAt(timeUs, relation);
        this.refillCache();
        return frame;
    }

    @Override
    public boolean start() {
        if (!extractor.hasVideoTrack()) {
            return false;
        }

        try {
            MediaFormat format = extractor.getMediaFormat();
            codec.configure(format);
            codec.start();

            // decodeFrames catches its own exceptions, so this catch reports only configure or
            // start failures.
            decodeFrames(5);
        } catch (Exception e) {
            released = true;
            notifyError(104, ErrorCodes.getMessage(104));
        }

        return !released;
    }

    @Override
    public void setDataSource(Uri dataSource) {
        extractor.setDataSource(dataSource, mimeType);
        released = !extractor.hasVideoTrack();
    }

        /**
         * After the flush and reposition, the cache is refilled at once, so frames near the new
         * position can be ready when seekTo returns.
         */
        @Override
        public void seekTo(long timeUs) {
            if (!canSeek() || timeUs < 0L) {
                return;
            }

            try {
                codec.flush();
                frameCache.flush();
                frameCache.reset(timeUs, timeUs);
                frameCache.setDrainEnabled(false);

                inputFeeder.seekTo(timeUs);

                refillCache();
            } catch (Exception e) {
                LogUtils.warn("VideoDecodeCoreMCSync", "seekTo: " + e.toString());
            }
        }

    /**
     * Marks the core released before stopping, so a decode batch in progress ends at its next
     * step.
     */
    @Override
    public void stop() {
        released = true;
        this.codec.stop();

        inputFeeder.stop();

        codec.release();
        frameCache.release();
        extractor.release();
    }

}
