/* Stand-in for the maker's frame-by-frame video decoder of the codec SDK; a synchronous Android MediaCodec decoder rendering to a SurfaceTexture. */
package com.cydelor.codecsdk.mediacodec.decode.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.mediacodec.decode.core.extract.ExtractorWrapper;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecExtractException;

import java.nio.ByteBuffer;

/**
 * Decodes a video one output frame at a time: {@link #pollFrame()} feeds one sample and returns
 * the next decoded frame, if any, whose buffer the caller renders with
 * {@link #releaseOutput(int)}.
 */
public class VideoFrameDecoder {

    /**
     * A decoded frame: codec output buffer index and presentation time in milliseconds.
     */
    public static class Frame {
        public int outputIndex;
        public long timestamp;
    }

    private final ExtractorWrapper extractor;
    private MediaCodec codec;
    private Surface outputSurface;
    private volatile boolean endOfStream;
    private volatile boolean failed;
    private boolean inputEnded;

    private VideoFrameDecoder(Context context) {
        extractor = new ExtractorWrapper(context.getApplicationContext());
    }

    public static VideoFrameDecoder create(Context context) {
        return new VideoFrameDecoder(context);
    }

    public void setOutputTexture(SurfaceTexture texture) {
        outputSurface = texture != null ? new Surface(texture) : null;
    }

    public void setDataSource(Uri uri) {
        extractor.setDataSource(uri, "video/");
    }

    public VideoInfo getVideoInfo() {
        return extractor.getVideoInfo();
    }

    /**
     * True once the source has a readable video track.
     */
    public boolean isPrepared() {
        return extractor.hasVideoTrack();
    }

    /**
     * Creates, configures and starts the decoder.
     */
    public void prepare() throws MediaCodecConfigException {
        MediaFormat format = extractor.getMediaFormat();
        if (format == null) {
            failed = true;
            throw new MediaCodecConfigException("no video track");
        }
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, outputSurface, null, 0);
            codec.start();
            endOfStream = false;
            inputEnded = false;
        } catch (Exception e) {
            failed = true;
            throw new MediaCodecConfigException("decoder configure failed", e);
        }
    }

    /**
     * Feeds one sample and waits briefly for a decoded frame; null when none came out yet.
     */
    public Frame pollFrame() throws MediaCodecExtractException {
        MediaCodec current = codec;
        if (current == null || endOfStream) {
            return null;
        }
        try {
            if (!inputEnded) {
                int inputIndex = current.dequeueInputBuffer(10_000L);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = current.getInputBuffer(inputIndex);
                    int size = extractor.readSample(buffer);
                    if (size < 0) {
                        inputEnded = true;
                        current.queueInputBuffer(inputIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        current.queueInputBuffer(inputIndex, 0, size,
                                Math.max(0L, extractor.getSampleTime()), 0);
                        extractor.advance();
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = current.dequeueOutputBuffer(info, 10_000L);
            if (outputIndex < 0) {
                return null;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                endOfStream = true;
                if (info.size <= 0) {
                    current.releaseOutputBuffer(outputIndex, false);
                    return null;
                }
            }
            Frame frame = new Frame();
            frame.outputIndex = outputIndex;
            frame.timestamp = info.presentationTimeUs / 1000L;
            return frame;
        } catch (IllegalStateException e) {
            failed = true;
            throw new MediaCodecExtractException("decode failed", e);
        }
    }

    /**
     * Renders the output buffer to the output texture.
     */
    public void releaseOutput(int index) {
        MediaCodec current = codec;
        if (current != null && index >= 0) {
            current.releaseOutputBuffer(index, true);
        }
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public boolean hasFailed() {
        return failed;
    }

    /**
     * Restarts decoding from the sync frame at or before timeMs.
     */
    public void seekTo(long timeMs) {
        MediaCodec current = codec;
        if (current == null) {
            return;
        }
        current.flush();
        extractor.seekTo(timeMs * 1000L);
        endOfStream = false;
        inputEnded = false;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        extractor.release();
        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
    }
}
