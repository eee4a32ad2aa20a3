/*
 * Keeps a double buffer of NV21 frames for decoded video. Width and height are stored and both
 * arrays sized by initNV21Buffer(int, int), which must run before any getter. A writer fills the
 * back array, and swapBuffer flips the index so readers take the finished frame from the front.
 * destroy drops both arrays and blocks getBackDirectBuffer, but only once a swap has occurred.
 */
package com.cydelor.codecsdk.ffmpeg;

import com.cydelor.common.utils.LogUtils;

/**
 * 双缓存buffer, 接收decode线程的帧数据
 */
public final class DecodeFrameReceiver {
    private static final String TAG = "DecodeFrameReceiver";
    private byte[][] buffers;
    private int width;
    private int height;
    private int currentBackBufferIndex = 0; // 后台缓存区索引. 即将被写入的缓存块
    private boolean hasBuffer = false;      // 是否存在缓存数据

    private boolean hasDestroy = false;

    int lastLimit = 0;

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

    /**
     * After destroy this returns null; destroy also drops both buffers, so getBackBuffer returns
     * null too.
     */
    byte[] getBackDirectBuffer(){
        if(hasDestroy){
            return null;
        }
        return buffers[currentBackBufferIndex];
    }

    public final byte[] getCurrentFrontBuffer() {
        return buffers[1 - currentBackBufferIndex];
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public final boolean hasBuffer() {
        return hasBuffer;
    }

    /**
     * Width and height must be set before the private overload runs, because it sizes both arrays
     * from these fields.
     */
    public void initNV21Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        initNV21Buffer();
    }

    void swapBuffer() {
        LogUtils.verbose(TAG, "decode swapBuffer");
        // 交换缓存buffer
        currentBackBufferIndex = 1 - currentBackBufferIndex;
        // The flag is never cleared, so after the first swap destroy will always null the arrays.
        hasBuffer = true;
    }

    private void initNV21Buffer() {
        buffers = new byte[2][]; // 建立双缓存buffer
        // NV21 uses a full-size luma plane plus interleaved chroma at quarter resolution, so 640
        // by 480 gives 640*480*3/2 = 460800 bytes per buffer.
        buffers[0] = new byte[width * height * 3 / 2];
        buffers[1] = new byte[width * height * 3 / 2];
    }
}
