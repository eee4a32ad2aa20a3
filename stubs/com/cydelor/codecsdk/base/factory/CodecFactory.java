/* Stand-in for the maker's codec factory: hands out the SDK's Java codecs (FFmpeg-named ones run on the native-codec stand-ins) and MediaMetadataRetriever-based decoders in place of the native/MediaCodec decoders. */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;

import com.cydelor.codecsdk.base.media.AudioDecoderBase;
import com.cydelor.codecsdk.base.media.BaseVideoDecoder;
import com.cydelor.codecsdk.base.media.LegacyVideoDecoder;
import com.cydelor.codecsdk.base.media.VideoDecoderBase;
import com.cydelor.codecsdk.base.media.VideoEncoderBase;
import com.cydelor.codecsdk.base.media.VideoExporter;
import com.cydelor.codecsdk.base.media.VideoMuxer;
import com.cydelor.codecsdk.base.media.VideoProcessor;
import com.cydelor.codecsdk.ffmpeg.audio.AudioDecoder;
import com.cydelor.codecsdk.ffmpeg.encode.FFmpegVideoEncoder;
import com.cydelor.codecsdk.ffmpeg.mux.FFmpegVideoMuxer;
import com.cydelor.codecsdk.ffmpeg.transcode.FFmpegAudioTranscoder;
import com.cydelor.codecsdk.ffmpeg.transcode.FFmpegVideoTranscoder;
import com.cydelor.codecsdk.mediacodec.transcode.AudioTranscoder;
import com.cydelor.codecsdk.mediacodec.transcode.VideoTranscoder;

/**
 * Creates the codec components. Type 1 selects the MediaCodec implementation, 2 the FFmpeg one;
 * the decode mode selects the frame format (6 texture, 3 I420 bytes).
 */
public final class CodecFactory {
    public static final int TYPE_MEDIACODEC = 1;
    public static final int TYPE_FFMPEG = 2;

    private CodecFactory() {
    }

    public static AudioDecoderBase createAudioDecoder(Context context, int type) {
        return new AudioDecoder(context);
    }

    public static VideoDecoderBase createVideoDecoder(Context context, int decodeMode) {
        return new RetrieverVideoDecoder(context);
    }

    public static BaseVideoDecoder createDecoder(Context context, int type, int decodeMode) {
        return new RetrieverFrameDecoder(context, decodeMode);
    }

    public static BaseVideoDecoder createHardwareDecoder(Context context, int type, int decodeMode) {
        return new RetrieverFrameDecoder(context, decodeMode);
    }

    public static BaseVideoDecoder createSoftwareDecoder(Context context, int decodeMode) {
        return new RetrieverFrameDecoder(context, decodeMode);
    }

    public static VideoEncoderBase createHardwareEncoder(Context context, int type) {
        return new FFmpegVideoEncoder(context);
    }

    public static VideoEncoderBase createSoftwareEncoder(Context context) {
        return new FFmpegVideoEncoder(context);
    }

    public static VideoMuxer createMuxer(Context context, int type) {
        return new AliasingMuxer(context, new FFmpegVideoMuxer(context));
    }

    /**
     * Player that drives a video decoder by a play clock and follows it with an audio decoder.
     */
    public static LegacyVideoDecoder createPlayer(Context context) {
        return new AutoVideoPlayController(context, 3);
    }

    public static VideoExporter createTranscoder(Context context, int type) {
        VideoExporter exporter = type == TYPE_MEDIACODEC
                ? new VideoTranscoder(context) : new FFmpegVideoTranscoder(context);
        return new AliasingExporter(context, exporter);
    }

    /**
     * Exporter that tries MediaCodec first (taskCount 1) and falls back to FFmpeg on failure.
     */
    public static VideoExporter createExporter(Context context, int taskCount) {
        return new AliasingExporter(context, new AutoVideoTranscoder(context, taskCount));
    }

    public static VideoProcessor createVideoProcessor(Context context, int type) {
        return type == TYPE_MEDIACODEC ? new AudioTranscoder(context) : new FFmpegAudioTranscoder(context);
    }
}
