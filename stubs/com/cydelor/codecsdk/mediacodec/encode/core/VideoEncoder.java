/* Stand-in for the maker's surface-input video encoder of the codec SDK; an Android MediaCodec H.264 encoder writing through MediaMuxer. */
package com.cydelor.codecsdk.mediacodec.encode.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Encodes the frames drawn onto its input surface to an H.264 mp4 file. Set the size, frame rate
 * and bitrate, {@link #prepare(String)}, draw a frame onto {@link #getInputSurface()} with the
 * presentation time from {@link #getPresentationTime()}, and call {@link #drain(boolean)} after
 * each frame; {@link #markEndOfStream()} then drain(true) finishes the file.
 */
public class VideoEncoder {

    /**
     * Encoder failures; what is an error code of the codec SDK.
     */
    public interface EncoderListener {
        void onEncodeError(VideoEncoder encoder, int what, String message);
    }

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    private final boolean surfaceInput;
    private int width = 720;
    private int height = 1280;
    private int frameRate = 30;
    private int bitrate = 4_000_000;
    private EncoderListener listener;

    private MediaCodec codec;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private int trackIndex = -1;
    private boolean muxerStarted;
    private boolean endOfStreamSignalled;
    private int encodedFrameCount;
    private long frameIndex;

    private VideoEncoder(boolean surfaceInput) {
        this.surfaceInput = surfaceInput;
    }

    public static VideoEncoder create(Context context, boolean surfaceInput) {
        return new VideoEncoder(surfaceInput);
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate > 0 ? frameRate : 30;
    }

    public void setBitrate(int bitrate) {
        if (bitrate > 0) {
            this.bitrate = bitrate;
        }
    }

    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the encoder and the muxer for outputPath. Returns false when either fails.
     */
    public boolean prepare(String outputPath) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, surfaceInput
                    ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (surfaceInput) {
                inputSurface = codec.createInputSurface();
            }
            codec.start();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (Exception e) {
            report(104, "video encoder prepare failed: " + e.getMessage());
            release();
            return false;
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Presentation time (ns) for the next frame; each call moves on by one frame interval.
     */
    public long getPresentationTime() {
        return frameIndex++ * 1_000_000_000L / frameRate;
    }

    public int getEncodedFrameCount() {
        return encodedFrameCount;
    }

    /**
     * Tells the encoder that no more frames follow.
     */
    public void markEndOfStream() {
        if (codec == null || endOfStreamSignalled) {
            return;
        }
        endOfStreamSignalled = true;
        try {
            if (surfaceInput) {
                codec.signalEndOfInputStream();
            } else {
                int index = codec.dequeueInputBuffer(10_000L);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
        } catch (IllegalStateException e) {
            report(105, "signal end of stream failed");
        }
    }

    /**
     * Moves the encoded output to the muxer. With endOfStream it keeps going until the encoder
     * delivers its end-of-stream buffer (or stops producing output).
     */
    public void drain(boolean endOfStream) {
        if (codec == null) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idleRounds = 0;
        while (true) {
            int index;
            try {
                index = codec.dequeueOutputBuffer(info, 10_000L);
            } catch (IllegalStateException e) {
                report(105, "video encode failed");
                return;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idleRounds > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted && muxer != null) {
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && data != null && muxerStarted) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, data, info);
                    encodedFrameCount++;
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void report(int what, String message) {
        EncoderListener target = listener;
        if (target != null) {
            target.onEncodeError(this, what, message);
        }
    }

    /**
     * Stops the encoder and closes the file.
     */
    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
    }
}
