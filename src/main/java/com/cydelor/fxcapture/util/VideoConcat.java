/*
 * Builds one MP4 from the video track of a single file plus an audio track stitched together from
 * per-clip audio sources. mergeClips checks the three parallel lists, opens one TrackReader per
 * distinct audio path and one for the static fallbackAudioPath, copies every video sample with its
 * original timing, then writes the audio clip by clip. The audio timestamps are rebuilt on a
 * running clock, so a short source is looped until its clip's end time is reached, and a clip with
 * disabled audio switches to the fallback source. fallbackAudioPath must be set before mergeClips
 * is called for it to take effect.
 */
package com.cydelor.fxcapture.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoConcat {

    /**
     * Shared by every call and read inside mergeClips; when it is empty, clips with disabled audio
     * keep looping their own source.
     */
    public static String fallbackAudioPath;

    public interface ConcatCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Prefers KEY_ROTATION from the track format on API 23 and above, and reads the container
     * metadata instead when the key is absent, unreadable or the API level is lower.
     */
    private static int getRotation(String videoPath, MediaFormat videoFormat) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                try {
                    return videoFormat.getInteger(MediaFormat.KEY_ROTATION);
                } catch (Exception e) {
                    e.printStackTrace();
                    return getRotationFromRetriever(videoPath);
                }
            } else {
                return getRotationFromRetriever(videoPath);
            }
        } else {
            return getRotationFromRetriever(videoPath);
        }
    }

    /**
     * Yields 0 when the metadata is missing or not an integer, because Integer.parseInt throws
     * NumberFormatException for null as well.
     */
    private static int getRotationFromRetriever(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        int rotation = 0;
        String rotationStr =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            rotation = Integer.parseInt(rotationStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Wraps one MediaExtractor and keeps the index and format of the video and audio track it
     * found, the last match winning when a file has several tracks of one kind. A failed
     * setDataSource is only printed, so the reader may end up with no formats.
     */
    static class TrackReader {
        private MediaExtractor extractor;
        private MediaFormat videoFormat;
        private MediaFormat audioFormat;
        /**
         * Stays 0 when the file has no such track; the matching format then stays null, and
         * mergeClips checks that before reading.
         */
        private int videoTrackIndex;
        private int audioTrackIndex;
        private long sampleTime;
        private int sampleFlags;

        public TrackReader(String filePath) {
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    videoFormat = format;
                } else if (mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    audioFormat = format;
                }
            }
        }

        public MediaFormat getAudioFormat() {
            return audioFormat;
        }

        public int getSampleFlags() {
            return sampleFlags;
        }

        public long getSampleTime() {
            return sampleTime;
        }

        public MediaFormat getVideoFormat() {
            return videoFormat;
        }

        /**
         * Clears the buffer and selects the requested track before each read, and returns -1 at
         * the end of the track, which ends the callers' loops because they test for size > 0.
         */
        public int readSample(ByteBuffer buffer, boolean isVideo) {
            buffer.clear();
            extractor.selectTrack(isVideo ? videoTrackIndex : audioTrackIndex);
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                return -1;
            }
            sampleTime = extractor.getSampleTime();
            sampleFlags = extractor.getSampleFlags();
            // Advances only after the time and flags are captured, since the extractor reports
            // those for the current sample.
            extractor.advance();
            return size;
        }

        public void release() {
            extractor.release();
        }

        /**
         * Seeking to the sync sample at or before time 0 restarts the source, so a clip can loop
         * it or a later clip with the same path can reuse the reader from the start.
         */
        public void rewind() {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    /**
     * audioPaths, durations and enableAudio are indexed by clip and must have equal sizes. Because
     * the audio clock is never reset between clips, each duration acts as a cumulative end time in
     * microseconds and not as a length. The work runs synchronously on the calling thread.
     */
    public static void mergeClips(
            final String visualPath,
            final List<String> audioPaths,
            List<Long> durations,
            List<Boolean> enableAudio,
            final String outPath,
            final ConcatCallback callback) {
        if (audioPaths == null || durations == null || enableAudio == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        if (audioPaths.size() != durations.size() || audioPaths.size() != enableAudio.size()) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        final TrackReader visualReader = new TrackReader(visualPath);

        // 按路径缓存 TrackReader，同一路径只创建一个
        final Map<String, TrackReader> readersCache = new HashMap<>();
        // Indexes the first clip with a non-empty audio path, whose audio format defines the
        // output track.
        int audioIndex = -1;
        for (int i = 0; i < audioPaths.size(); i++) {
            if (!TextUtils.isEmpty(audioPaths.get(i))) {
                // 记录第一个非空音频的索引，用它的音频格式作为输出音轨格式
                if (audioIndex == -1) {
                    audioIndex = i;
                }
                // Clips that share a path share one reader; it is rewound at the end of every
                // clip, so each clip reads it from the start.
                TrackReader reader = readersCache.get(audioPaths.get(i));
                if (reader == null) {
                    reader = new TrackReader(audioPaths.get(i));
                    readersCache.put(audioPaths.get(i), reader);
                }
            }
        }

        //  兜底音频也需要放在缓存中
        if (!TextUtils.isEmpty(fallbackAudioPath)) {
            TrackReader fallbackReader = readersCache.get(fallbackAudioPath);
            if (fallbackReader == null) {
                fallbackReader = new TrackReader(fallbackAudioPath);
                readersCache.put(fallbackAudioPath, fallbackReader);
            }
        }

        // Fails when every audio path is empty, because no output audio format can be chosen.
        if (audioIndex == -1) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        MediaFormat visualFormat = visualReader.getVideoFormat();
        if (visualFormat == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // Samples from every other audio source are written into a track of this format without
        // re-encoding.
        MediaFormat audioFormat = readersCache.get(audioPaths.get(audioIndex)).getAudioFormat();
        if (audioFormat == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        try {
            MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // MediaMuxer needs every track and the orientation hint set before start.
            int audioTrack = muxer.addTrack(audioFormat);
            int visualTrack = muxer.addTrack(visualFormat);
            muxer.setOrientationHint(getRotation(visualPath, visualFormat));
            muxer.start();

            // One 512,000-byte buffer is reused for every sample of both tracks.
            ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // 视频写入
            int size;
            // The whole video is written first, with its source timestamps and flags.
            while ((size = visualReader.readSample(buffer, true)) > 0) {
                bufferInfo.offset = 0;
                bufferInfo.size = size;
                bufferInfo.presentationTimeUs = visualReader.getSampleTime();
                bufferInfo.flags = visualReader.getSampleFlags();
                muxer.writeSampleData(visualTrack, buffer, bufferInfo);
            }

            // 音频写入
            long presentationTimeUs = 0;
            boolean sourceNotReady = false;
            int audioAdvanceTimeUs = 21333;
            int clipIndex = 0;

            closeWriteFile:
            while (clipIndex < durations.size()) {
                long currentDuration = durations.get(clipIndex);
                // The last clip ends at the video track's duration when that is known; for example
                // durations of 2,000,000 and 5,000,000 mean that clip 0 runs until the clock
                // passes 2,000,000 and clip 1 runs until it passes the video length.
                if (clipIndex == durations.size() - 1) {
                    MediaFormat format = visualReader.getVideoFormat();
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        currentDuration = format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
                String currentAudioPath = audioPaths.get(clipIndex);
                // Resetting this for every pass makes the first sample after a rewind advance the
                // clock by that sample's own timestamp, so source timing counts from its start.
                long lastSampleTime = 0L;
                TrackReader currentReader =
                        sourceNotReady && !TextUtils.isEmpty(fallbackAudioPath)
                                ? readersCache.get(fallbackAudioPath)
                                : readersCache.get(currentAudioPath);
                while ((size = currentReader.readSample(buffer, false)) > 0) {
                    long currentSampleTime = currentReader.getSampleTime();

                    // A sample with a negative timestamp is skipped; the reader has already
                    // advanced past it, and it is not written.
                    if (currentSampleTime < 0) {
                        lastSampleTime = 0L;
                        continue;
                    }
                    // Advances the clock by the gap between consecutive source timestamps; samples
                    // at 0, 21333 and 42666 read with the clock at 1,000,000 are written at
                    // 1,000,000, 1,021,333 and 1,042,666.
                    presentationTimeUs += currentSampleTime - lastSampleTime;
                    // The sample that crosses the end time is dropped, but its gap stays in the
                    // clock that the next clip continues from.
                    if (presentationTimeUs > currentDuration) {
                        clipIndex++;
                        sourceNotReady = false;
                        currentReader.rewind();
                        // Rewinds the reader and moves on to the next clip through the labelled
                        // outer loop.
                        continue closeWriteFile;
                    }
                    lastSampleTime = currentSampleTime;
                    bufferInfo.offset = 0;
                    bufferInfo.size = size;
                    bufferInfo.presentationTimeUs = presentationTimeUs;
                    bufferInfo.flags = currentReader.getSampleFlags();
                    muxer.writeSampleData(audioTrack, buffer, bufferInfo);
                }

                // 音频不足片段时长时从头重读并往后补时间；该片段禁用音频时改用兜底音频
                if (presentationTimeUs < currentDuration) {
                    currentReader.rewind();
                    presentationTimeUs += audioAdvanceTimeUs;

                    sourceNotReady = enableAudio.get(clipIndex) ? false : true;
                } else {
                    // The source ended with the clock already at or past the end time, so the next
                    // clip starts.
                    clipIndex++;
                    sourceNotReady = false;
                    currentReader.rewind();
                }
            }

            // The readers are released before muxer.stop finalizes the file, and the callback is
            // invoked only after that.
            for (TrackReader reader : readersCache.values()) {
                reader.release();
            }
            visualReader.release();

            muxer.stop();
            muxer.release();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }
}
