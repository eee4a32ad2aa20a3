/* Stand-in for the maker's decoded-frame handle of the codec SDK: one MediaCodec output buffer. */
package com.cydelor.codecsdk.mediacodec.decode.core.frame;

import android.media.MediaCodec;

/**
 * A decoded output buffer waiting to be rendered or dropped. Releasing it hands the buffer back
 * to the codec; with render true the frame goes to the codec's output surface.
 */
public class DecodedFrame {
    private final MediaCodec codec;
    private final int index;
    private final long timestampUs;
    private boolean released;

    DecodedFrame(MediaCodec codec, int index, long timestampUs) {
        this.codec = codec;
        this.index = index;
        this.timestampUs = timestampUs;
    }

    /**
     * Presentation time in microseconds.
     */
    public long getTimestamp() {
        return timestampUs;
    }

    public synchronized void release(boolean render) {
        if (released) {
            return;
        }
        released = true;
        try {
            codec.releaseOutputBuffer(index, render);
        } catch (IllegalStateException ignored) {
            // the codec was flushed or stopped meanwhile
        }
    }

    /**
     * Forgets the buffer without returning it, for buffers invalidated by a codec flush.
     */
    synchronized void discard() {
        released = true;
    }
}
