/* Stand-in for the maker's audio demuxer/decoder of the codec SDK; decodes to 16-bit PCM with the Android MediaExtractor and MediaCodec. */
package com.cydelor.codecsdk.mediacodec.demux.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.util.MediaInfoUtils;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecExtractException;
import com.cydelor.codecsdk.mediacodec.util.MediaUtils;

import java.nio.ByteBuffer;

/**
 * Decodes the first audio track of a file into PCM samples, one decoder output buffer per
 * {@link #readSample()}.
 */
public class AudioDemuxer {

    /**
     * One block of decoded PCM. valid is false when the decoder had no output this time.
     */
    public static class Sample {
        public byte[] data;
        public int size;
        public long timeMs;
        public boolean valid;
    }

    private final Context context;
    private final AudioInfo mediaInfo = new AudioInfo();
    private Uri source;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private int sampleRate;
    private int channelCount;
    private boolean inputEnded;
    private volatile boolean end;

    private AudioDemuxer(Context context) {
        this.context = context;
    }

    public static AudioDemuxer create(Context context) {
        return new AudioDemuxer(context);
    }

    public void setDataSource(Uri uri) {
        source = uri;
    }

    /**
     * Opens the source and starts the decoder of its audio track.
     */
    public void prepare() throws MediaCodecConfigException {
        if (source == null) {
            throw new MediaCodecConfigException("no data source");
        }
        MediaInfoUtils.fillInfo(context, source, mediaInfo);
        try {
            extractor = new MediaExtractor();
            String scheme = source.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                extractor.setDataSource(source.getPath());
            } else {
                extractor.setDataSource(context, source, null);
            }
            int track = MediaUtils.findAudioTrack(extractor);
            if (track < 0) {
                throw new MediaCodecConfigException("no audio track");
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                    ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
            channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                    ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
        } catch (MediaCodecConfigException e) {
            release();
            throw e;
        } catch (Exception e) {
            release();
            throw new MediaCodecConfigException("audio decoder prepare failed", e);
        }
    }

    /**
     * Duration (ms), bitrate and format of the source.
     */
    public AudioInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * PCM encoding of the samples.
     */
    public int getAudioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    public boolean isEnd() {
        return end;
    }

    /**
     * Feeds one compressed sample and returns the next PCM block.
     */
    public Sample readSample() throws MediaCodecExtractException {
        Sample sample = new Sample();
        if (decoder == null || end) {
            return sample;
        }
        try {
            if (!inputEnded) {
                int inputIndex = decoder.dequeueInputBuffer(10_000L);
                if (inputIndex >= 0) {
                    ByteBuffer input = decoder.getInputBuffer(inputIndex);
                    int size = input != null ? extractor.readSampleData(input, 0) : -1;
                    if (size < 0) {
                        inputEnded = true;
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = decoder.dequeueOutputBuffer(info, 10_000L);
            if (outputIndex >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    end = true;
                }
                ByteBuffer output = decoder.getOutputBuffer(outputIndex);
                if (output != null && info.size > 0) {
                    sample.data = new byte[info.size];
                    output.position(info.offset);
                    output.get(sample.data, 0, info.size);
                    sample.size = info.size;
                    sample.timeMs = info.presentationTimeUs / 1000L;
                    sample.valid = true;
                }
                decoder.releaseOutputBuffer(outputIndex, false);
            } else if (inputEnded && outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                end = true;
            }
        } catch (IllegalStateException e) {
            throw new MediaCodecExtractException("audio read failed", e);
        }
        return sample;
    }

    public void release() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (IllegalStateException ignored) {
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
