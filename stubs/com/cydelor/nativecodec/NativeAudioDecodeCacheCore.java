/* Stand-in for the maker's native audio decode cache (com.cydelor.nativecodec): decodes to 16-bit PCM with the Android MediaExtractor and MediaCodec, in fixed-size blocks handed to the registered AudioFrameReceiver. */
package com.cydelor.nativecodec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.cydelor.codecsdk.ffmpeg.AudioFrameBridge;
import com.cydelor.codecsdk.ffmpeg.AudioFrameReceiver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handle-based PCM source. Each {@link #dequeueAudioBuffer(long)} decodes until one block of
 * {@link #BLOCK_SIZE} bytes is ready and delivers it; positions are in ms.
 */
public final class NativeAudioDecodeCacheCore {
    public static final int BLOCK_SIZE = 4096;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);
    private static final ConcurrentHashMap<Long, Cache> CACHES = new ConcurrentHashMap<>();

    private NativeAudioDecodeCacheCore() {
    }

    /**
     * Decoder state of one handle.
     */
    private static final class Cache {
        MediaExtractor extractor;
        MediaCodec codec;
        AudioFrameReceiver receiver;
        int sampleRate = 44100;
        int channelCount = 2;
        int frameCacheCount = 1;
        boolean started;
        boolean inputEnded;
        boolean outputEnded;
        long positionMs;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        synchronized int load(String path) {
            releaseCodec();
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                int track = MediaRemux.findTrack(extractor, "audio/");
                if (track < 0) {
                    releaseCodec();
                    return -1;
                }
                extractor.selectTrack(track);
                MediaFormat format = extractor.getTrackFormat(track);
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                if (receiver != null) {
                    AudioFrameBridge.init(receiver, BLOCK_SIZE);
                }
                return 0;
            } catch (Exception e) {
                releaseCodec();
                return -1;
            }
        }

        synchronized boolean dequeue() {
            if (!started || codec == null || receiver == null) {
                return false;
            }
            int guard = 0;
            while (pending.size() < BLOCK_SIZE && !outputEnded && guard++ < 64) {
                step();
            }
            if (pending.size() == 0) {
                return false;
            }
            byte[] all = pending.toByteArray();
            int length = Math.min(BLOCK_SIZE, all.length);
            pending.reset();
            pending.write(all, length, all.length - length);
            long bytesPerMs = Math.max(1L, sampleRate * 2L * channelCount / 1000L);
            positionMs += length / bytesPerMs;
            return AudioFrameBridge.deliver(receiver, all, length);
        }

        private void step() {
            if (!inputEnded) {
                int in = codec.dequeueInputBuffer(5_000L);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    int size = buffer != null ? extractor.readSampleData(buffer, 0) : -1;
                    if (size < 0) {
                        inputEnded = true;
                        codec.queueInputBuffer(in, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = codec.dequeueOutputBuffer(info, 5_000L);
            if (out >= 0) {
                ByteBuffer data = codec.getOutputBuffer(out);
                if (data != null && info.size > 0) {
                    byte[] pcm = new byte[info.size];
                    data.position(info.offset);
                    data.get(pcm);
                    pending.write(pcm, 0, pcm.length);
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                }
            } else if (inputEnded && out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                outputEnded = true;
            }
        }

        synchronized void seek(float timeMs) {
            if (extractor == null || codec == null) {
                return;
            }
            long target = (long) Math.max(0f, timeMs);
            extractor.seekTo(target * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            codec.flush();
            pending.reset();
            inputEnded = false;
            outputEnded = false;
            positionMs = target;
        }

        synchronized void flush() {
            pending.reset();
        }

        synchronized void releaseCodec() {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
                codec = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            pending.reset();
            inputEnded = false;
            outputEnded = false;
        }
    }

    public static long create(Context context) {
        long handle = NEXT_HANDLE.getAndIncrement();
        CACHES.put(handle, new Cache());
        return handle;
    }

    public static void destroy(long handle) {
        Cache cache = CACHES.remove(handle);
        if (cache != null) {
            cache.releaseCodec();
        }
    }

    /**
     * Opens the audio file; 0 on success, -1 when it has no decodable audio.
     */
    public static int loadRes(long handle, String path) {
        Cache cache = CACHES.get(handle);
        return cache != null && path != null ? cache.load(path) : -1;
    }

    public static void registerFrameUploader(long handle, AudioFrameReceiver receiver) {
        Cache cache = CACHES.get(handle);
        if (cache != null) {
            cache.receiver = receiver;
            if (receiver != null) {
                AudioFrameBridge.init(receiver, BLOCK_SIZE);
            }
        }
    }

    public static void setFrameCacheCounts(long handle, int count) {
        Cache cache = CACHES.get(handle);
        if (cache != null) {
            cache.frameCacheCount = Math.max(1, count);
        }
    }

    public static void startDecode(long handle) {
        Cache cache = CACHES.get(handle);
        if (cache != null) {
            cache.started = true;
        }
    }

    /**
     * Delivers the next PCM block to the receiver; false when none is available.
     */
    public static boolean dequeueAudioBuffer(long handle) {
        Cache cache = CACHES.get(handle);
        return cache != null && cache.dequeue();
    }

    public static void flush(long handle) {
        Cache cache = CACHES.get(handle);
        if (cache != null) {
            cache.flush();
        }
    }

    public static void seek(long handle, float timeMs) {
        Cache cache = CACHES.get(handle);
        if (cache != null) {
            cache.seek(timeMs);
        }
    }

    public static int getChannelCounts(long handle) {
        Cache cache = CACHES.get(handle);
        return cache != null ? cache.channelCount : 0;
    }

    public static int getSampleRate(long handle) {
        Cache cache = CACHES.get(handle);
        return cache != null ? cache.sampleRate : 0;
    }

    /**
     * Position (ms) of the last delivered block's end.
     */
    public static long getCurrentPos(long handle) {
        Cache cache = CACHES.get(handle);
        return cache != null ? cache.positionMs : 0L;
    }
}
