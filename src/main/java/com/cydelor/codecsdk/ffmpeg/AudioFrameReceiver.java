/*
 * Keeps two equal-size byte arrays as a double buffer for decoded audio frames. A writer fills the
 * back buffer and then calls swapBuffer, which flips the index so the just-filled array becomes
 * the front buffer that readers take. initAudioFrame must run before any getter or swap. destroy
 * does nothing until at least one swap has happened.
 */
package com.cydelor.codecsdk.ffmpeg;

import com.cydelor.common.utils.LogUtils;

/**
 * 双缓存buffer, 接收decode线程的帧数据
 */
public final class AudioFrameReceiver {
    private static final String TAG = "AudioFrameReceiver";

    /**
     * Holds exactly two arrays after initAudioFrame, and stays null before it.
     */
    private byte[][] buffers;
    private int currentBackBufferIndex = 0; // 后台缓存区索引. 即将被写入的缓存块
    /**
     * Becomes true on the first swap and is never reset, so it only says that the front buffer has
     * been filled at least once.
     */
    private boolean hasBuffer = false;      // 是否存在缓存数据

    private boolean hasDestroy = false;

    public void destroy() {
        if (!hasBuffer) {
            return;
        }
        hasDestroy = true;
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = null;
        }
    }

    byte[] getBackBuffer() {
        return buffers[currentBackBufferIndex];
    }

    byte[] getBackDirectBuffer(){
        if(hasDestroy){
            return null;
        }
        return buffers[currentBackBufferIndex];
    }

    public final byte[] getCurrentFrontBuffer() {
        // The front buffer is always the other slot: with back index 0 this returns buffers[1],
        // and with 1 it returns buffers[0].
        return buffers[1 - currentBackBufferIndex];
    }

    public final boolean hasBuffer() {
        return hasBuffer;
    }

    public void initAudioFrame(int capacity) {
        buffers = new byte[2][]; // 建立双缓存buffer
        buffers[0] = new byte[capacity];
        buffers[1] = new byte[capacity];
    }

    void swapBuffer() {
        LogUtils.verbose(TAG, "decode swapBuffer");
        // 交换缓存buffer
        currentBackBufferIndex = 1 - currentBackBufferIndex;
        hasBuffer = true;
    }
}
