/* Stand-in for the maker's decoded-frame cache of the codec SDK: a bounded queue of MediaCodec output buffers. */
package com.cydelor.codecsdk.mediacodec.decode.core.frame;

import android.media.MediaCodec;

import com.cydelor.codecsdk.base.strategy.Strategy;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Holds decoded output buffers in presentation order until they are taken. Buffers outside the
 * trim range are dropped when they arrive; after a seek (reset + drain disabled) every buffer
 * before the seek target is dropped until the first one at or after it arrives.
 */
public class FrameCache {
    /**
     * getFrameAt relation: the frame closest to the time.
     */
    public static final int RELATION_CLOSEST = 0;
    /**
     * getFrameAt relation: the last frame at or before the time.
     */
    public static final int RELATION_BEFORE = 1;
    /**
     * getFrameAt relation: the first frame at or after the time.
     */
    public static final int RELATION_AFTER = 2;

    private final ArrayDeque<DecodedFrame> frames = new ArrayDeque<>();
    private final Strategy strategy = new Strategy();
    private int capacity = 5;
    private long trimStartUs = 0L;
    private long trimEndUs = Long.MAX_VALUE;
    private long seekTargetUs = -1L;
    private boolean drainEnabled = true;
    private boolean endOfStream;

    public FrameCache() {
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public synchronized int size() {
        return frames.size();
    }

    public synchronized boolean isFull() {
        return frames.size() >= capacity;
    }

    /**
     * True until the codec has delivered its end-of-stream buffer.
     */
    public synchronized boolean hasPendingInput() {
        return !endOfStream;
    }

    public synchronized boolean isEndOfStream() {
        return endOfStream;
    }

    /**
     * Accepts one output buffer of the codec, keeping it or handing it straight back.
     */
    public synchronized void offer(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endOfStream = true;
        }
        long pts = info.presentationTimeUs;
        boolean empty = info.size <= 0 && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        boolean beforeTarget = !drainEnabled && seekTargetUs >= 0 && pts < seekTargetUs;
        boolean outsideTrim = pts < trimStartUs || pts > trimEndUs;
        if (empty || beforeTarget || outsideTrim) {
            codec.releaseOutputBuffer(index, false);
            return;
        }
        if (!drainEnabled) {
            drainEnabled = true;
        }
        frames.addLast(new DecodedFrame(codec, index, pts));
    }

    /**
     * Removes and returns the oldest frame, or null.
     */
    public synchronized DecodedFrame take() {
        return frames.pollFirst();
    }

    /**
     * Returns the frame that matches timeUs by the relation (see RELATION_*), dropping the older
     * frames ahead of it; null when no cached frame qualifies.
     */
    public synchronized DecodedFrame getFrameAt(long timeUs, int relation) {
        DecodedFrame match = null;
        for (DecodedFrame frame : frames) {
            long pts = frame.getTimestamp();
            if (relation == RELATION_AFTER) {
                if (pts >= timeUs) {
                    match = frame;
                    break;
                }
            } else if (relation == RELATION_BEFORE) {
                if (pts <= timeUs) {
                    match = frame;
                } else {
                    break;
                }
            } else if (match == null
                    || Math.abs(pts - timeUs) < Math.abs(match.getTimestamp() - timeUs)) {
                match = frame;
            }
        }
        if (match == null) {
            return null;
        }
        Iterator<DecodedFrame> it = frames.iterator();
        while (it.hasNext()) {
            DecodedFrame frame = it.next();
            it.remove();
            if (frame == match) {
                break;
            }
            frame.release(false);
        }
        return match;
    }

    /**
     * Keeps only frames between startUs and endUs (microseconds).
     */
    public synchronized void setTrimRange(long startUs, long endUs) {
        trimStartUs = Math.max(0L, startUs);
        trimEndUs = endUs > 0 ? endUs : Long.MAX_VALUE;
    }

    /**
     * Sets the position decoding restarts from (after a seek): frames before startUs are dropped
     * while draining is disabled. endUs becomes the new trim end when positive and later.
     */
    public synchronized void reset(long startUs, long endUs) {
        seekTargetUs = startUs;
        endOfStream = false;
        if (endUs > trimEndUs) {
            trimEndUs = endUs;
        }
    }

    public synchronized void setDrainEnabled(boolean enabled) {
        drainEnabled = enabled;
    }

    /**
     * Hands every cached buffer back to the codec without rendering.
     */
    public synchronized void clear() {
        for (DecodedFrame frame : frames) {
            frame.release(false);
        }
        frames.clear();
    }

    /**
     * Forgets the cached buffers after the codec was flushed (their indices are no longer valid).
     */
    public synchronized void flush() {
        for (DecodedFrame frame : frames) {
            frame.discard();
        }
        frames.clear();
        endOfStream = false;
    }

    public synchronized void release() {
        flush();
    }
}
