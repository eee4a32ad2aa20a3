/* Stand-in for the maker's decoder input feeder of the codec SDK: copies extractor samples into MediaCodec input buffers. */
package com.cydelor.codecsdk.mediacodec.decode.core.frame;

import android.media.MediaCodec;

import com.cydelor.codecsdk.base.strategy.Strategy;
import com.cydelor.codecsdk.mediacodec.decode.core.extract.ExtractorWrapper;

import java.nio.ByteBuffer;

/**
 * Feeds the samples of an {@link ExtractorWrapper} to a decoder, one input buffer at a time, and
 * queues end of stream when the samples run out.
 */
public class InputFeeder {
    private final ExtractorWrapper extractor;
    private final Strategy inputStrategy = new Strategy();
    private volatile boolean inputEnded;
    private volatile boolean stopped;

    public InputFeeder(ExtractorWrapper extractor) {
        this.extractor = extractor;
    }

    public Strategy getInputStrategy() {
        return inputStrategy;
    }

    /**
     * Fills the codec's input buffer at index with the next sample (or end of stream).
     */
    public void feed(MediaCodec codec, int index) {
        if (stopped || inputEnded) {
            return;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        int size = extractor.readSample(buffer);
        if (size < 0) {
            inputEnded = true;
            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        long timeUs = extractor.getSampleTime();
        int flags = extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME;
        codec.queueInputBuffer(index, 0, size, Math.max(0L, timeUs), flags);
        extractor.advance();
    }

    /**
     * Restarts reading at the sync sample at or before timeUs.
     */
    public void seekTo(long timeUs) {
        extractor.seekTo(timeUs);
        inputEnded = false;
    }

    public void stop() {
        stopped = true;
    }
}
