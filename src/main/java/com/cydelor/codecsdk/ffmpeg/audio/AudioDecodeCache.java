/*
 * Wraps a native audio decode cache behind a long handle created in the constructor. Most calls
 * check that the handle is nonzero and return 0 or false otherwise, so they become no-ops after
 * release. The expected order is construct, register a frame receiver, set the cache count, load a
 * resource, read the format, then start decoding, with dequeue, seek and flush during playback.
 */
package com.cydelor.codecsdk.ffmpeg.audio;

import android.content.Context;

import com.cydelor.codecsdk.ffmpeg.AudioFrameReceiver;
import com.cydelor.nativecodec.NativeAudioDecodeCacheCore;

public class AudioDecodeCache {
    private Context context;
    /**
     * 0 means the handle is absent or has been released; every guarded method below compares
     * against it.
     */
    private long nativeHandle = 0L;

    public AudioDecodeCache(Context context) {
        this.context = context;
        createHandle();
    }

    private void createHandle() {
        nativeHandle = NativeAudioDecodeCacheCore.create(context);
    }

    /**
     * Returns false when there is no handle. AudioDecoder treats true as meaning the registered
     * receiver's front buffer now holds a new frame.
     */
    public boolean tryDequeue() {
        if (0L != nativeHandle) {
            return NativeAudioDecodeCacheCore.dequeueAudioBuffer(nativeHandle);
        }
        return false;
    }

    /**
     * Zeroing the handle after destroy makes a repeated release a no-op and turns the guarded
     * getters into constant defaults.
     */
    public void release() {
        if (0L != nativeHandle) {
            NativeAudioDecodeCacheCore.destroy(nativeHandle);
            nativeHandle = 0L;
        }
    }

    public void flushCache() {
        if (0L != nativeHandle) {
            NativeAudioDecodeCacheCore.flush(nativeHandle);
        }
    }

    public int getChannelCount() {
        if (0L != nativeHandle) {
            return NativeAudioDecodeCacheCore.getChannelCounts(nativeHandle);
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (0L != nativeHandle) {
            return NativeAudioDecodeCacheCore.getCurrentPos(nativeHandle);
        }
        return 0L;
    }

    public int getSampleRate() {
        if (0L != nativeHandle) {
            return NativeAudioDecodeCacheCore.getSampleRate(nativeHandle);
        }
        return 0;
    }

    /**
     * Unlike the guarded methods, this and the two registration and cache-count calls pass the
     * handle unchecked, so callers use them only while the handle is live. AudioDecoder treats a
     * negative result as a load failure.
     */
    public int loadResource(String path) {
        return NativeAudioDecodeCacheCore.loadRes(nativeHandle, path);
    }

    public void registerFrameReceiver(AudioFrameReceiver receiver) {
        NativeAudioDecodeCacheCore.registerFrameUploader(nativeHandle, receiver);
    }

    public void seekTo(float time) {
        if (0L != nativeHandle) {
            NativeAudioDecodeCacheCore.seek(nativeHandle, time);
        }
    }

    public void setFrameCacheCount(int cache) {
        NativeAudioDecodeCacheCore.setFrameCacheCounts(nativeHandle, cache);
    }

    public void startDecoding() {
        if (0L != nativeHandle) {
            NativeAudioDecodeCacheCore.startDecode(nativeHandle);
        }
    }

}
