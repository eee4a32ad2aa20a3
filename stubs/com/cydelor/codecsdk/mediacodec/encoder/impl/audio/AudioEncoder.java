/* Stand-in for the maker's AAC encoder of the codec SDK; an Android MediaCodec AAC encoder fed with 16-bit PCM. */
package com.cydelor.codecsdk.mediacodec.encoder.impl.audio;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.cydelor.codecsdk.mediacodec.exception.MediaCodecEncodeException;

import java.nio.ByteBuffer;

/**
 * Encodes PCM blocks to AAC. The output format is reported once through
 * {@link OnFormatChangedListener} before the first encoded buffer reaches
 * {@link OnDataEncodedListener}.
 */
public class AudioEncoder {

    public interface OnDataEncodedListener {
        void onDataEncoded(MediaCodec.BufferInfo info, ByteBuffer buffer);
    }

    public interface OnFormatChangedListener {
        void onFormatChanged(MediaFormat format);
    }

    private int bitrate = 96000;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int audioFormat;
    private MediaCodec codec;
    private OnDataEncodedListener dataListener;
    private OnFormatChangedListener formatListener;
    private long presentationTimeUs;

    private AudioEncoder() {
    }

    public static AudioEncoder create(Context context) {
        return new AudioEncoder();
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * PCM encoding of the input (only 16-bit PCM is accepted by the encoder).
     */
    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setOnDataEncodedListener(OnDataEncodedListener listener) {
        this.dataListener = listener;
    }

    public void setOnFormatChangedListener(OnFormatChangedListener listener) {
        this.formatListener = listener;
    }

    /**
     * Creates and starts the encoder; the output path is where the caller writes the stream.
     */
    public void prepare(String outputPath) throws MediaCodecEncodeException {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            presentationTimeUs = 0L;
        } catch (Exception e) {
            throw new MediaCodecEncodeException("audio encoder prepare failed", e);
        }
    }

    /**
     * Queues size bytes of PCM and hands on whatever encoded output is ready.
     */
    public void encode(byte[] data, int size) throws MediaCodecEncodeException {
        if (codec == null) {
            throw new MediaCodecEncodeException("encoder not prepared");
        }
        try {
            int offset = 0;
            while (offset < size) {
                int index = codec.dequeueInputBuffer(10_000L);
                if (index < 0) {
                    drain(false);
                    continue;
                }
                ByteBuffer input = codec.getInputBuffer(index);
                int chunk = Math.min(size - offset, input.remaining());
                input.put(data, offset, chunk);
                codec.queueInputBuffer(index, 0, chunk, presentationTimeUs, 0);
                presentationTimeUs += chunk * 1_000_000L / (2L * channelCount * sampleRate);
                offset += chunk;
                drain(false);
            }
        } catch (IllegalStateException e) {
            throw new MediaCodecEncodeException("audio encode failed", e);
        }
    }

    /**
     * Ends the input and hands on the remaining encoded output.
     */
    public void signalEndOfStream() throws MediaCodecEncodeException {
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(10_000L);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(true);
        } catch (IllegalStateException e) {
            throw new MediaCodecEncodeException("audio encoder flush failed", e);
        }
    }

    private void drain(boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 10_000L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd || ++idle > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (formatListener != null) {
                    formatListener.onFormatChanged(codec.getOutputFormat());
                }
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && output != null && dataListener != null) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    dataListener.onDataEncoded(info, output);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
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
    }
}
