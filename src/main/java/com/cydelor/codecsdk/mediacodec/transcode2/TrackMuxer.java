/*
 * Copies the video track of one file and the audio track of another into a new MPEG-4 file,
 * passing the compressed samples through without decoding them. The constructor opens a
 * MediaExtractor for each source and records whether a usable track was found. transcode() then
 * creates the MediaMuxer, adds the tracks, starts it and writes the video samples before the audio
 * samples, reusing one BufferInfo for both. The extractors, the per-track buffers and the output
 * track indices are shared state that must be set up before writing. The call order is: construct,
 * optionally set the listener, transcode(), then release(), which stops the muxer to finish the
 * file.
 */
package com.cydelor.codecsdk.mediacodec.transcode2;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.cydelor.codecsdk.mediacodec.util.MediaUtils;
import com.cydelor.common.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TrackMuxer {
    private MediaMuxer muxer;

    private String videoPath;
    /**
     * Holds the value from MediaUtils.getDuration for the video file; both writers multiply it by
     * 1000 to compare it with the extractor's microsecond sample times, and it is the cutoff for
     * both tracks.
     */
    private long videoDurationMs;
    private MediaFormat videoFormat;
    private MediaExtractor videoExtractor;
    private int videoTrackIndex;
    /**
     * Track index returned by muxer.addTrack in createMuxer; it is only valid after createMuxer
     * has run and is passed to each video writeSampleData.
     */
    private int videoOutTrack;
    private int videoFrameRate;
    private ByteBuffer videoBuffer;

    private String audioPath;
    private long audioDurationMs;
    private MediaFormat audioFormat;
    private MediaExtractor audioExtractor;
    private int audioTrackIndex;
    private int audioOutTrack;
    private ByteBuffer audioBuffer;

    private String outputPath;
    private boolean stopped;
    private boolean hasVideo;
    private boolean hasAudio;

    MuxerProgressListener progressListener;

    /**
     * Both tracks are opened at once; an open failure is not reported here but leaves hasVideo or
     * hasAudio false, which transcode() checks later.
     */
    public TrackMuxer(String videoFile, String audioFile, String dstFile, long videoDuration, long audioDuration) {
        this.videoPath = videoFile;
        this.audioPath = audioFile;
        this.outputPath = dstFile;

        openTracks();
    }

    private void openTracks() {
        openVideoTrack();
        openAudioTrack();
    }

    /**
     * A null audio path means no audio: hasAudio stays false and no extractor is created. On a
     * setDataSource failure the extractor is released and nulled so release() will not touch it.
     */
    private boolean openAudioTrack() {
        String sourcePath = audioPath;
        hasAudio = false;
        audioDurationMs = 0;
        if (sourcePath == null)
            return false;
        audioExtractor = new MediaExtractor();
        try {
            audioExtractor.setDataSource(sourcePath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.error("TranscodeMuxer", "audio extractor create err in path:" + sourcePath);
            audioExtractor.release();
            audioExtractor = null;

            return false;
        }

        // Selecting the track makes readSampleData return samples of this track only; its format
        // is later handed to muxer.addTrack unchanged.
        audioTrackIndex = MediaUtils.getAudioTrackIndex(audioExtractor);
        if (audioTrackIndex >= 0) {
            hasAudio = true;
            audioExtractor.selectTrack(audioTrackIndex);
            audioFormat = audioExtractor.getTrackFormat(audioTrackIndex);
            audioDurationMs = MediaUtils.getDuration(sourcePath);
            if (audioFormat != null)
                LogUtils.debug("TranscodeMuxer", "audio format:" + audioFormat.toString());
        } else {
            LogUtils.error("TranscodeMuxer", "No audio track " + "audio/" + " found in " + sourcePath);
            hasAudio = false;
            audioExtractor.release();
            audioExtractor = null;
        }

        return hasAudio;
    }

    /**
     * Tracks must be added before muxer.start(), so this runs first in transcode(). Each buffer is
     * sized from the format's max input size, falling back to 1 MiB for video and 8 KiB for audio
     * when that is zero or negative. Any exception returns false; a muxer already constructed
     * stays in the field, and release() stops and releases it.
     */
    private boolean createMuxer() {
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (hasVideo) {
                videoOutTrack = muxer.addTrack(videoFormat);
                int frameSize = MediaUtils.getMaxInputSize(videoFormat);
                if (frameSize <= 0)
                    frameSize = 1024 * 1024;
                videoBuffer = ByteBuffer.allocate(frameSize);
            }

            if (hasAudio) {
                audioOutTrack = muxer.addTrack(audioFormat);
                int frameSize = MediaUtils.getMaxInputSize(audioFormat);
                if (frameSize <= 0)
                    frameSize = 8 * 1024;
                LogUtils.debug("TranscodeMuxer", "audio buffer size:" + frameSize);
                audioBuffer = ByteBuffer.allocate(frameSize);
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        return true;
    }

    /**
     * Mirrors openAudioTrack; the video duration read here later bounds how much of both tracks is
     * written.
     */
    private boolean openVideoTrack() {
        videoExtractor = new MediaExtractor();
        try {
            videoExtractor.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            videoExtractor.release();
            videoExtractor = null;

            return false;
        }

        videoTrackIndex = MediaUtils.getVideoTrackIndex(videoExtractor);
        if (videoTrackIndex >= 0) {
            hasVideo = true;
            videoExtractor.selectTrack(videoTrackIndex);
            videoFormat = videoExtractor.getTrackFormat(videoTrackIndex);
            videoDurationMs = MediaUtils.getDuration(videoPath);

            // The frame rate is read from the track format.
            videoFrameRate = MediaUtils.getFrameRate(videoFormat);
            if (videoFormat != null)
                LogUtils.debug("TranscodeMuxer", "video format:" + videoFormat.toString());
        } else {
            LogUtils.error("TranscodeMuxer", "No video track video/ found in " + videoPath);
            hasVideo = false;
            videoExtractor.release();
            videoExtractor = null;
        }

        return hasVideo;
    }

    /**
     * Copies audio samples until end of stream, until a sample lies past the video duration, until
     * stopped is set, or until a write fails. Progress is measured against the shorter of the two
     * durations: with 8000 ms of video, 12000 ms of audio and a sample at 4,000,000 µs, progress
     * is 4,000,000 / 8,000,000 = 0.5.
     */
    private boolean writeAudioSamples(MediaCodec.BufferInfo info, ExtractProgressCallback callback) {
        MediaExtractor extractor = audioExtractor;
        int dstIndex = audioOutTrack;
        ByteBuffer buffer = audioBuffer;
        boolean retVal = true;
        long totalPresentationTimeUs = 0;
        long mPrePresentationTimeUs = -1;
        for (boolean isEOF = false; !isEOF && !stopped; ) {
            // Rewinding puts the sample at position 0 of the reused buffer; a negative size from
            // readSampleData marks the end of the track.
            buffer.rewind();
            int frameSize = extractor.readSampleData(buffer, 0);
            Log.i("TranscodeMuxer", "writeAudioTrack: " + frameSize);
            if (frameSize < 0) {
                isEOF = true;
                continue;
            }
            LogUtils.debug("TranscodeMuxer", "write audio read frame size:" + frameSize);
            long presentationTimeUs = extractor.getSampleTime();
            // With videoDurationMs = 10000 the cutoff is 10,000,000 µs, so a sample at 10,000,001
            // µs ends the loop without being written.
            totalPresentationTimeUs = presentationTimeUs;

            // audio beyond the video duration is dropped
            if (totalPresentationTimeUs > videoDurationMs * 1000) {
                isEOF = true;
                LogUtils.debug("TranscodeMuxer", "audio extract done");
                break;
            }

            info.offset = 0;
            info.size = frameSize;
            info.presentationTimeUs = totalPresentationTimeUs;
            info.flags = extractor.getSampleFlags();
            // Rewound again so writeSampleData reads from the start; info.offset 0 and info.size
            // bound the bytes it takes.
            buffer.rewind();
            LogUtils.debug("TranscodeMuxer", "totalPresentationTimeUs: " + totalPresentationTimeUs + ", mVideoDuration: " + videoDurationMs * 1000 + ", presentationTimeUs: " + presentationTimeUs);
            LogUtils.debug("TranscodeMuxer", "audio write sample track: " + dstIndex + ", frame size: " + info.size + ", presentationTimeUs: " + info.presentationTimeUs + ", flags: " + info.flags);
            try {
                // The gap is measured in microseconds, so a sample is skipped only when its time
                // does not move past the previous one. The first sample is always written.
                long diffPresentationTimeUS = (info.presentationTimeUs - mPrePresentationTimeUs);
                if (diffPresentationTimeUS > 0) {
                    muxer.writeSampleData(dstIndex, buffer, info);
                }
                mPrePresentationTimeUs = info.presentationTimeUs;
                // The extractor advances even when the sample was skipped, so a repeated timestamp
                // does not stall the loop.
                extractor.advance();
                callback.onProgress(totalPresentationTimeUs / (1000.0f * Math.min(videoDurationMs, audioDurationMs)));
            } catch (Exception e) {
                LogUtils.error("TranscodeMuxer", "audio write sample data err:" + e.toString());

                retVal = false;
                break;
            }
        }

        return retVal;
    }

    /**
     * Video keeps the extractor's own sample times, so presentation order is preserved.
     */
    private boolean writeVideoSamples(MediaCodec.BufferInfo info, ExtractProgressCallback callback) {
        MediaExtractor extractor = videoExtractor;
        int dstIndex = videoOutTrack;
        ByteBuffer buffer = videoBuffer;
        boolean retVal = true;
        long presentationTimeUS = 0;
        // Ends on end of stream, on a sample past videoDurationMs * 1000, when stopped is set, or
        // on a failed write, which returns false.
        for (boolean isEOF = false; !isEOF && !stopped; ) {
            buffer.rewind();
            int frameSize = extractor.readSampleData(buffer, 0);
            if (frameSize < 0) {
                isEOF = true;
                continue;
            }
            LogUtils.debug("TranscodeMuxer", "write video read frame size:" + frameSize);
            // Each sample is stamped with the extractor's presentation time.
            presentationTimeUS = extractor.getSampleTime();
            if (presentationTimeUS > videoDurationMs * 1000) {
                isEOF = true;
                LogUtils.debug("TranscodeMuxer", "video extract done");
                break;
            }

            info.offset = 0;
            info.size = frameSize;
            info.presentationTimeUs = presentationTimeUS;
            info.flags = extractor.getSampleFlags();

            // On API 21 and later a sync sample has its flags replaced by BUFFER_FLAG_KEY_FRAME
            // alone, so the muxer marks it as a key frame; other samples keep the extractor's
            // flags.
            if (Build.VERSION.SDK_INT >= 21) {
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                }
            }

            buffer.rewind();
            LogUtils.debug("TranscodeMuxer", "video write sample track: " + dstIndex + ", frame size: " + info.size + ", presentationTimeUs: " + info.presentationTimeUs + ", flags: " + info.flags);
            try {
                muxer.writeSampleData(dstIndex, buffer, info);
                extractor.advance();
                // Progress is the sample time over the video duration: a sample at 5,000,000 µs of
                // a 10000 ms video gives 0.5.
                callback.onProgress(presentationTimeUS / (videoDurationMs * 1000.0f));
            } catch (Exception e) {
                LogUtils.error("TranscodeMuxer", "video write sample data err:" + e.toString());
                retVal = false;
                break;
            }
        }
        return retVal;
    }

    /**
     * stop() must come before release() to finish the MP4. An exception from stop() is logged
     * and the muxer, extractors and buffers are still released.
     */
    public void release() {
        try {
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    LogUtils.error("TranscodeMuxer", "muxer stop err:" + e.toString());
                }
                muxer.release();
                // Nulling each field makes a second release() a no-op for that resource.
                muxer = null;
            }

            if (audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }

            if (videoExtractor != null) {
                videoExtractor.release();
                videoExtractor = null;
            }

            if (videoBuffer != null) {
                videoBuffer.clear();
                videoBuffer = null;
            }

            if (audioBuffer != null) {
                audioBuffer.clear();
                audioBuffer = null;
            }
        } catch (Exception ignored) {

        }
    }

    public void setProgressListener(TrackMuxer.MuxerProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Receives the fraction, 0 to 1, of one track's copy; transcode() maps it into half of the
     * overall range.
     */
    protected interface ExtractProgressCallback {
        void onProgress(float progress);
    }

    /**
     * Receives overall progress: the video copy reports 0 to 0.5 and the audio copy 0.5 to 1.
     */
    public interface MuxerProgressListener {
        void onProgress(float progress);
    }

    /**
     * Returns false without writing when no video track was found or the muxer could not be set
     * up. Video is written first, and a video failure returns at once, skipping audio; without an
     * audio track the result is that of the video copy. release() must still be called afterwards
     * to stop the muxer.
     */
    public boolean transcode() {
        if (!hasVideo || !createMuxer())
            return false;
        muxer.start();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Scales the video copy into the first half: a video progress of 0.5 is reported as 0.25.
        ExtractProgressCallback callback = new ExtractProgressCallback() {
            @Override
            public void onProgress(float progress) {
                if (progressListener != null)
                    progressListener.onProgress(progress * 0.5F);
            }
        };
        boolean success = writeVideoSamples(info, callback);
        if (!success)
            return success;

        // Audio fills the second half: an audio progress of 0.5 is reported as 0.75.
        ExtractProgressCallback callback2 = new ExtractProgressCallback() {
            @Override
            public void onProgress(float progress) {
                if (progressListener != null)
                    progressListener.onProgress(0.5F + progress * 0.5F);
            }
        };
        if (hasAudio)
            success = writeAudioSamples(info, callback2);

        return success;
    }

}
