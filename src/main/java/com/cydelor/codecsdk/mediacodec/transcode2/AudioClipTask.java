/*
 * Clips the startTimeMs..endTimeMs range of an audio source into an MP4 file. run() validates the
 * range, then chooses a path by source suffix. Files ending in .mp3 or .aac go through
 * transcodeAudio(), which demuxes samples, re-encodes them with AudioEncoder and lets
 * writeSample() mux the encoded output. Every other source goes through copyAudioTrack(), which
 * copies compressed samples from MediaExtractor to MediaMuxer unchanged. Both paths rebase
 * timestamps so the clip starts at zero, report progress, poll cancelled in their loops, and send
 * their own onError, so run() only adds onFinish or onCancel on success.
 */
package com.cydelor.codecsdk.mediacodec.transcode2;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.cydelor.codecsdk.base.error.TaskError;
import com.cydelor.codecsdk.base.param.ClipParam;
import com.cydelor.codecsdk.base.task.BaseTask;
import com.cydelor.codecsdk.mediacodec.demux.audio.AudioDemuxer;
import com.cydelor.codecsdk.mediacodec.encoder.impl.audio.AudioEncoder;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecConfigException;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecEncodeException;
import com.cydelor.codecsdk.mediacodec.exception.MediaCodecExtractException;
import com.cydelor.codecsdk.mediacodec.util.MediaUtils;
import com.cydelor.common.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Clip audio.
 */
public final class AudioClipTask extends BaseTask {

    private static final String TAG = "AudioClipTaskMC";

    /**
     * Suffixes are matched against the lowercased source path in run() to choose re-encoding over
     * a plain track copy.
     */
    private static String MP3_SUFFIX = ".mp3";
    private static String AAC_SUFFIX = ".aac";


    private final ClipParam clipParam;

    /**
     * Created in the encoder's format-changed callback, because addTrack needs the encoder's
     * output format. It stays null if that callback never fires or MediaMuxer creation throws.
     */
    private MediaMuxer muxer;
    /**
     * Set when MediaMuxer creation fails in the format callback; checked after the encode loop to
     * report -1040.
     */
    private boolean muxerFailed;
    private int audioTrackIndex;
    /**
     * Clipped length in milliseconds: the capped end time minus startTimeMs. transcodeAudio() uses
     * it as the denominator for progress.
     */
    private long durationMs;

    /**
     * Source duration taken from the demuxer's media info. writeSample() uses it to cap the end
     * time and to scale progress.
     */
    private long sourceDurationMs;
    private long lastSampleTime;

    public AudioClipTask(Context context, ClipParam _clipParam) {
        super(context);
        clipParam = _clipParam;
    }

    @Override
    public void execute() {

    }

    @Override
    public void run() {

        // A task cancelled before it starts returns with no listener callback, not even onStart.
        if (cancelled) {
            return;
        }

        long startTime = System.currentTimeMillis();
        if (null != listener) {
            listener.onStart();
        }

        // The range check runs after onStart, so invalid input produces onStart followed by
        // onError(11). An endTimeMs beyond the source duration passes here and is capped later.
        if (clipParam.startTimeMs < 0
                || clipParam.endTimeMs < 0
                || clipParam.startTimeMs >= clipParam.endTimeMs) {
            LogUtils.warn(TAG, "参数非法");
            String errMsg = TaskError.getErrorMsg(11);
            if (null != listener) {
                listener.onError(11, errMsg);
            }
            return;
        }


        boolean res;
        // The choice rests on the suffix alone. For example, "/a/Song.MP3" lowercases to match
        // ".mp3" and is re-encoded, while "clip.m4a" takes the track-copy path.
        String srcPathLowerCase = clipParam.srcPath.toLowerCase();
        if (srcPathLowerCase.endsWith(MP3_SUFFIX) || srcPathLowerCase.endsWith(AAC_SUFFIX)) {
            res = transcodeAudio();
        } else {
            res = copyAudioTrack();
        }

        // On failure the helper has already sent onError, so nothing more is sent here. A run that
        // returned true after being cancelled mid-loop reports onCancel instead of onFinish.
        if (res && null != listener) {
            if (cancelled) {
                listener.onCancel();
            } else {
                listener.onFinish();
            }
        }

        LogUtils.info(TAG, "clip cost time: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * mp3、aac 等音频文件解码后重新编码，写成mp4.
     */
    private boolean transcodeAudio() {
        AudioDemuxer audioDemuxer = AudioDemuxer.create(context);
        audioDemuxer.setDataSource(Uri.parse(clipParam.srcPath));

        try {
            // If prepare fails, the demuxer is released and -1014 is reported; no encoder exists
            // yet at that point.
            audioDemuxer.prepare();
        } catch (MediaCodecConfigException e) {
            e.printStackTrace();
            audioDemuxer.release();
            if (null != listener) {
                String errMsg = TaskError.getErrorMsg(-1014);
                if (null != listener) {
                    listener.onError(-1014, errMsg);
                }
            }
            return false;
        }

        AudioEncoder audioEncoder = AudioEncoder.create(context);
        // Encoded buffers flow to writeSample(). That method writes nothing while muxer is null,
        // so output produced before the format callback is dropped.
        audioEncoder.setOnDataEncodedListener(new AudioEncoder.OnDataEncodedListener() {
            @Override
            public void onDataEncoded(MediaCodec.BufferInfo info, ByteBuffer buffer) {
                writeSample(info, buffer);
            }
        });

        audioEncoder.setOnFormatChangedListener(new AudioEncoder.OnFormatChangedListener() {
            @Override
            public void onFormatChanged(MediaFormat mediaFormat) {
                try {
                    muxer = new MediaMuxer(clipParam.dstPath,
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    audioTrackIndex = muxer.addTrack(mediaFormat);
                    muxer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The IOException is only flagged; encoding continues, and muxerFailed turns
                    // the result into error -1040 after cleanup.
                    muxerFailed = true;
                }
            }
        });

        sourceDurationMs = audioDemuxer.getMediaInfo().duration;
        int bitrate = audioDemuxer.getMediaInfo().bitrate;

        long startTimeMs = clipParam.startTimeMs;
        // Example: a 30000 ms source with a 25000..40000 clip gives endTimeMs 30000 and durationMs
        // 5000. A start of 35000 gives -5000, which releases both components and reports error 11.
        long endTimeMs = Math.min(clipParam.endTimeMs, sourceDurationMs);
        durationMs = endTimeMs - startTimeMs;
        if (durationMs <= 0) {
            audioDemuxer.release();
            audioEncoder.release();
            if (null != listener) {
                listener.onError(11, TaskError.getErrorMsg(11));
            }
            return false;
        }

        boolean hasConfigEncoder = false;
        boolean decodeHasDone = false;
        boolean ret = true;

        // Null or invalid samples are skipped with continue, which reads again without touching
        // progress or the end checks.
        while (!decodeHasDone && !cancelled) {
            try {
                AudioDemuxer.Sample audioSample = audioDemuxer.readSample();
                if (null == audioSample) {
                    continue;
                }

                if (!audioSample.valid) {
                    continue;
                }

                // configure audio encoder with source format.
                if (!hasConfigEncoder) {
                    // The encoder is configured once, on the first valid sample, with the
                    // demuxer's sample rate, channel count and format. The bitrate is fixed at
                    // 96000 whatever the source uses.
                    audioEncoder.setBitrate(96000);
                    audioEncoder.setSampleRate(audioDemuxer.getSampleRate());
                    audioEncoder.setChannelCount(audioDemuxer.getChannelCount());
                    audioEncoder.setAudioFormat(audioDemuxer.getAudioFormat());
                    audioEncoder.prepare(clipParam.dstPath);
                    hasConfigEncoder = true;
                }

                // push audio samples.
                lastSampleTime = audioSample.timeMs;
                // Only samples whose timeMs falls inside startTimeMs..endTimeMs, both ends
                // inclusive, reach the encoder. Earlier samples are read and dropped.
                if (lastSampleTime >= startTimeMs
                        && lastSampleTime <= endTimeMs) {
                    audioEncoder.encode(audioSample.data, audioSample.size);
                }

                if (null != listener) {
                    // Before the range, progress is the position over the whole source; inside the
                    // range, the clip maps linearly onto startProgress..1.0. Example with a 10000
                    // ms source and a 2000..6000 clip: a sample at 1000 gives 0.1, one at 4000
                    // gives 0.2 + 0.8 * 2000/4000 = 0.6, and one at 6000 gives 1.0.
                    float progress = lastSampleTime * 1.0f / sourceDurationMs;
                    if (lastSampleTime >= startTimeMs) {
                        float startProgress = startTimeMs * 1.0f / sourceDurationMs;
                        float endProgress = 1.0f;
                        progress = startProgress + (endProgress - startProgress) * ((lastSampleTime - startTimeMs) * 1.0f / durationMs);
                    }
                    listener.onProgress(progress);
                }

                // demuxer has done.
                if (lastSampleTime >= endTimeMs || audioDemuxer.isEnd()) {
                    decodeHasDone = true;
                    audioEncoder.signalEndOfStream();
                }
            } catch (MediaCodecExtractException e) {
                e.printStackTrace();
                // Read failures report -1015 and encode failures report -1020. Each case releases
                // the demuxer and encoder, sets ret to false and leaves the loop.
                audioDemuxer.release();
                audioEncoder.release();
                if (null != listener) {
                    String errMsg = TaskError.getErrorMsg(-1015);
                    listener.onError(-1015, errMsg);
                }
                ret = false;
                break;
            } catch (MediaCodecEncodeException e) {
                e.printStackTrace();
                audioDemuxer.release();
                audioEncoder.release();
                if (null != listener) {
                    String errMsg = TaskError.getErrorMsg(-1020);
                    listener.onError(-1020, errMsg);
                }
                ret = false;
                break;
            }
        }

        if (null != muxer) {
            // stop() may throw; the failure is only logged, and release still follows after the
            // try.
            try {
                muxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer.release();
        }
        audioDemuxer.release();
        audioEncoder.release();

        // A muxer creation failure surfaces only here, and only when no earlier error set ret to
        // false, so this method sends at most one onError.
        if (muxerFailed && ret) {
            ret = false;
            if (null != listener) {
                listener.onError(-1040, TaskError.getErrorMsg(-1040));
            }
        }

        return ret;
    }

    /**
     * mp4 等容器中的音轨不经编码，直接拷贝到mp4.
     */
    private boolean copyAudioTrack() {
        // Copies compressed samples as they are and rewrites only their presentation times.
        MediaExtractor mediaExtractor;
        MediaMuxer mediaMuxer = null;
        boolean ret = true;
        int audioTrackIndex = -1;
        MediaFormat audioMediaFormat = null;
        long audioDurationMs = 0;

        // 配置MediaExtractor
        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(clipParam.srcPath);

            // A negative index means the source has no audio track. That case, like an IOException
            // from setDataSource, releases the extractor and reports -1030.
            audioTrackIndex = MediaUtils.findAudioTrack(mediaExtractor);
            if (audioTrackIndex >= 0) {
                mediaExtractor.selectTrack(audioTrackIndex);
                audioMediaFormat = mediaExtractor.getTrackFormat(audioTrackIndex);
                // The duration is read by path through MediaUtils rather than from the track
                // format, and is treated as milliseconds below.
                audioDurationMs = MediaUtils.getDuration(clipParam.srcPath);
                if (null != audioMediaFormat) {
                    LogUtils.debug(TAG, "audio format:" + audioMediaFormat.toString());
                }
            } else {
                LogUtils.info(TAG, "No audio track " + "audio/" + " found in " + clipParam.srcPath);
                mediaExtractor.release();
                audioMediaFormat = null;
                ret = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.info(TAG, "audio extractor create err in path:" + clipParam.srcPath);
            mediaExtractor.release();
            ret = false;
        }
        if (!ret && null != listener) {
            String errMsg = TaskError.getErrorMsg(-1030);
            listener.onError(-1030, errMsg);
        }
        if (!ret) {
            return false;
        }

        ByteBuffer byteBuffer = null;
        try {
            mediaMuxer = new MediaMuxer(clipParam.dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only the selected audio track is added, so the output MP4 holds a single track.
            int muxerTrackIndex = mediaMuxer.addTrack(audioMediaFormat);
            //根据音频文件格式设置byteBuffer的大小
            int bufferSize = MediaUtils.getBufferSize(audioMediaFormat);
            // A non-positive size from MediaUtils falls back to an 8192-byte buffer.
            if (bufferSize <= 0) {
                bufferSize = 8192;
            }
            LogUtils.debug(TAG, "audio buffer size:" + bufferSize);
            byteBuffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            mediaMuxer.start();

            long startTimeMs = clipParam.startTimeMs;     //单位毫秒
            long endTimeMs = Math.min(clipParam.endTimeMs, audioDurationMs);   //单位毫秒
            boolean bStop = false;
            while (!bStop && !cancelled) {
                byteBuffer.rewind();
                //开始读取数据   没有数据返回负值，并结束循环
                int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    bStop = true;
                    continue;
                }
                LogUtils.debug(TAG, "write audio read frame size:" + sampleSize);

                //获取读取的数据的时间戳，超过结束时间则结束循环
                long sampleStampUs = mediaExtractor.getSampleTime();
                // Times are compared in microseconds. With endTimeMs 5000, samples up to 5000000
                // us are kept, and the first later sample ends the loop without being written.
                if (sampleStampUs > endTimeMs * 1000) {
                    LogUtils.debug(TAG, "audio extract done");
                    break;
                }
                long startTimeUs = startTimeMs * 1000;     //转化为微秒
                if (sampleStampUs >= startTimeUs) {
                    bufferInfo.offset = 0;
                    bufferInfo.size = sampleSize;
                    // Rebased to the clip start: with startTimeMs 2000, a sample at 2500000 us is
                    // written at 500000 us.
                    bufferInfo.presentationTimeUs = sampleStampUs - startTimeUs;
                    bufferInfo.flags = mediaExtractor.getSampleFlags();
                    byteBuffer.rewind();
                    LogUtils.debug(TAG, "totalPresentationTimeUs: " + sampleStampUs
                            + ", mVideoDuration: " + audioDurationMs * 1000
                            + ", presentationTimeUs: " + sampleStampUs);
                    LogUtils.debug(TAG, "audio write sample track: " + muxerTrackIndex + ", frame size: " + bufferInfo.size
                            + ", presentationTimeUs: " + bufferInfo.presentationTimeUs
                            + ", flags: " + bufferInfo.flags);
                    mediaMuxer.writeSampleData(muxerTrackIndex, byteBuffer, bufferInfo);
                }
                // advance() runs for every sample, written or skipped, so the loop also moves
                // through the region before the start.
                mediaExtractor.advance();

                if (null != listener) {
                    // This uses the same mapping as transcodeAudio() with the capped endTimeMs.
                    // Sample times are first truncated to whole milliseconds, so 2999999 us counts
                    // as 2999 ms.
                    long sampleStampMs = sampleStampUs / 1000;
                    float progress = sampleStampMs * 1.0f / audioDurationMs;
                    if (sampleStampMs >= startTimeMs) {
                        float startProgress = startTimeMs * 1.0f / audioDurationMs;
                        float endProgress = 1.0f;
                        progress = startProgress +
                                (endProgress - startProgress) * ((sampleStampMs - startTimeMs)
                                        * 1.0f / (endTimeMs - startTimeMs));
                    }
                    listener.onProgress(progress);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from MediaMuxer creation sets ret to false, and -1040 is reported
            // after cleanup.
            ret = false;
        }

        // Cleanup runs on success, failure and cancellation; errors from stop() are only printed.
        if (null != mediaMuxer) {
            try {
                mediaMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaMuxer.release();
        }
        mediaExtractor.release();
        if (byteBuffer != null) {
            byteBuffer.clear();
        }
        // Only failures after the extractor setup reach this point; setup failures have already
        // returned after reporting -1030.
        if (!ret && null != listener) {
            String errMsg = TaskError.getErrorMsg(-1040);
            listener.onError(-1040, errMsg);
        }

        return ret;
    }

    /**
     * Called from the encoder's data callback for each encoded buffer. A buffer is written only
     * once the muxer exists and when its time falls inside the clip range, both ends inclusive;
     * its timestamp is shifted in place so the clip starts at zero. With a 2000..6000 ms clip, a
     * buffer at 2500000 us is written at 500000 us, and one at 7000000 us is dropped.
     */
    private void writeSample(MediaCodec.BufferInfo info, ByteBuffer buffer) {
        long startTimeMs = clipParam.startTimeMs;
        long endTimeMs = Math.min(clipParam.endTimeMs, sourceDurationMs);
        long presentationTimeUs = info.presentationTimeUs;
        long startTimeUs = startTimeMs * 1000;     //转化为微秒

        if (null != muxer && presentationTimeUs >= startTimeUs
                && presentationTimeUs <= endTimeMs * 1000) {
            info.presentationTimeUs = presentationTimeUs - startTimeUs;
            LogUtils.debug(TAG, "totalPresentationTimeUs: " + presentationTimeUs
                    + ", mVideoDuration: " + durationMs * 1000
                    + ", presentationTimeUs: " + presentationTimeUs);
            LogUtils.debug(TAG, "audio write sample track: " + audioTrackIndex + ", frame size: " + info.size
                    + ", presentationTimeUs: " + info.presentationTimeUs
                    + ", flags: " + info.flags);
            muxer.writeSampleData(audioTrackIndex, buffer, info);
        }

        if (null != listener) {
            // Progress uses the timestamp from before the shift, so it follows the same
            // source-time mapping as the demux loop and is reported even for dropped buffers.
            long presentationTimeMs = presentationTimeUs / 1000;
            float progress = presentationTimeMs * 1.0f / sourceDurationMs;
            if (presentationTimeMs >= startTimeMs) {
                float startProgress = startTimeMs * 1.0f / sourceDurationMs;
                float endProgress = 1.0f;
                progress = startProgress +
                        (endProgress - startProgress) * ((presentationTimeMs - startTimeMs)
                                * 1.0f / (endTimeMs - startTimeMs));
            }
            listener.onProgress(progress);
        }

        if (null != buffer) {
            // clear() resets the buffer's position and limit after use; its contents are not
            // erased.
            buffer.clear();
        }
    }

}
