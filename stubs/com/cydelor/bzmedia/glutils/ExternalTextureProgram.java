/* Stand-in for the BZMedia engine's native external-texture program: handles map to OES textures created with GLES20 on the current GL context. */
package com.cydelor.bzmedia.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handle-based OES texture holder for SurfaceTexture video overlays.
 */
public final class ExternalTextureProgram {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);
    private static final ConcurrentHashMap<Long, Integer> TEXTURES = new ConcurrentHashMap<>();

    private ExternalTextureProgram() {
    }

    /**
     * Creates a handle; its texture is created by initGlResource.
     */
    public static long initNative(boolean flip) {
        long handle = NEXT_HANDLE.getAndIncrement();
        TEXTURES.put(handle, 0);
        return handle;
    }

    /**
     * Creates the handle's OES texture and returns its id.
     */
    public static int initGlResource(long handle) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        TEXTURES.put(handle, ids[0]);
        return ids[0];
    }

    public static void releaseGlResource(long handle) {
        Integer texture = TEXTURES.remove(handle);
        if (texture != null && texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }
}
