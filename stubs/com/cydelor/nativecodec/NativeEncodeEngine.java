/* Stand-in for the maker's native FFmpeg encoder (com.cydelor.nativecodec): NV21 frames are encoded to H.264 mp4 with the Android MediaCodec and MediaMuxer. */
package com.cydelor.nativecodec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handle-based video recorder: startRecord opens the output, addVideoData encodes one NV21 frame
 * (srcWidth x srcHeight, cropped to the target size), stopRecord finishes the file.
 */
public final class NativeEncodeEngine {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);
    private static final ConcurrentHashMap<Long, Recorder> RECORDERS = new ConcurrentHashMap<>();

    private NativeEncodeEngine() {
    }

    /**
     * One recording in progress.
     */
    private static final class Recorder {
        NativeEncodeParam param;
        MediaCodec codec;
        MediaMuxer muxer;
        int track = -1;
        boolean muxerStarted;
        long frameCount;

        synchronized boolean start(NativeEncodeParam p) {
            param = p;
            int width = p.targetWidth > 0 ? p.targetWidth : p.srcWidth;
            int height = p.targetHeight > 0 ? p.targetHeight : p.srcHeight;
            int fps = p.videoRate > 0 ? p.videoRate : 30;
            long bitrate = p.bitRateMode == 0 && p.bitRateValue > 0
                    ? p.bitRateValue : (long) width * height * 4L;
            try {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                format.setInteger(MediaFormat.KEY_BIT_RATE, (int) Math.min(Integer.MAX_VALUE, bitrate));
                format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, p.allFrameIsKey ? 0 : 1);
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                muxer = new MediaMuxer(p.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                muxer.setOrientationHint(((p.videoRotate % 360) + 360) % 360 / 90 * 90);
                return true;
            } catch (Exception e) {
                release();
                return false;
            }
        }

        /**
         * NV21 (srcWidth x srcHeight) cropped to the output size, as I420.
         */
        private byte[] toI420(byte[] nv21, int width, int height) {
            int srcW = param.srcWidth;
            int cw = width / 2;
            int ch = height / 2;
            byte[] out = new byte[width * height + 2 * cw * ch];
            for (int y = 0; y < height; y++) {
                System.arraycopy(nv21, y * srcW, out, y * width, width);
            }
            int uBase = width * height;
            int vBase = uBase + cw * ch;
            int srcUv = srcW * param.srcHeight;
            for (int y = 0; y < ch; y++) {
                for (int x = 0; x < cw; x++) {
                    int i = srcUv + y * srcW + x * 2;
                    out[vBase + y * cw + x] = nv21[i];
                    out[uBase + y * cw + x] = nv21[i + 1];
                }
            }
            return out;
        }

        synchronized void addFrame(byte[] nv21) {
            if (codec == null || nv21 == null
                    || nv21.length < param.srcWidth * param.srcHeight * 3 / 2) {
                return;
            }
            int width = param.targetWidth > 0 ? param.targetWidth : param.srcWidth;
            int height = param.targetHeight > 0 ? param.targetHeight : param.srcHeight;
            int fps = param.videoRate > 0 ? param.videoRate : 30;
            int index = codec.dequeueInputBuffer(10_000L);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                byte[] frame = toI420(nv21, width, height);
                input.clear();
                int size = Math.min(frame.length, input.remaining());
                input.put(frame, 0, size);
                codec.queueInputBuffer(index, 0, size, frameCount * 1_000_000L / fps, 0);
                frameCount++;
            }
            drain(false);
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
                    if (!muxerStarted) {
                        track = muxer.addTrack(codec.getOutputFormat());
                        muxer.start();
                        muxerStarted = true;
                    }
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && data != null && muxerStarted) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(track, data, info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        synchronized void stop() {
            if (codec == null) {
                return;
            }
            try {
                int index = codec.dequeueInputBuffer(10_000L);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(true);
            } catch (IllegalStateException ignored) {
            }
            release();
        }

        synchronized void release() {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
                codec = null;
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

    public static long create(Context context, boolean useHardware) {
        long handle = NEXT_HANDLE.getAndIncrement();
        RECORDERS.put(handle, new Recorder());
        return handle;
    }

    public static void init(long handle) {
        RECORDERS.putIfAbsent(handle, new Recorder());
    }

    /**
     * Opens the output file and the encoder; false when either fails.
     */
    public static boolean startRecord(long handle, NativeEncodeParam param) {
        Recorder recorder = RECORDERS.get(handle);
        return recorder != null && param != null && param.outputPath != null && recorder.start(param);
    }

    public static void addVideoData(long handle, byte[] data) {
        Recorder recorder = RECORDERS.get(handle);
        if (recorder != null) {
            recorder.addFrame(data);
        }
    }

    /**
     * Flushes the encoder and closes the file.
     */
    public static void stopRecord(long handle) {
        Recorder recorder = RECORDERS.get(handle);
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Releases GL resources of the native encoder; this encoder has none.
     */
    public static void glReleaseIfNeeded(long handle) {
    }

    public static void release(long handle) {
        Recorder recorder = RECORDERS.remove(handle);
        if (recorder != null) {
            recorder.release();
        }
    }
}
