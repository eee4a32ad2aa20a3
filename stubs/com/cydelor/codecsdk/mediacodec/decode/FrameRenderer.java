/* Stand-in for the maker's external-texture frame renderer of the codec SDK: binds a SurfaceTexture to an OES texture (must run on a thread with a current GL context; draws nothing itself). */
package com.cydelor.codecsdk.mediacodec.decode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Receives decoded frames through a SurfaceTexture attached to an OES texture of the current GL
 * context.
 */
public class FrameRenderer {
    /**
     * Clockwise orientation of the frames, in degrees.
     */
    public int orientation;
    /**
     * SurfaceTexture the decoder renders into.
     */
    public SurfaceTexture outputTexture;
    private int textureId;

    public FrameRenderer() {
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        outputTexture = texture;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Prepares the GL state the renderer uses.
     */
    public void initRenderer() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Creates the OES texture and attaches the SurfaceTexture to it.
     */
    public void createTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (outputTexture != null && textureId != 0) {
            outputTexture.attachToGLContext(textureId);
        }
    }

    /**
     * Latches the newest decoded frame into the texture.
     */
    public void updateImage() {
        if (outputTexture != null && textureId != 0) {
            outputTexture.updateTexImage();
        }
    }

    /**
     * Detaches the SurfaceTexture and deletes the texture.
     */
    public void flush() {
        if (outputTexture != null && textureId != 0) {
            outputTexture.detachFromGLContext();
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    public void releaseSurface() {
        if (outputTexture != null) {
            outputTexture.release();
            outputTexture = null;
        }
    }
}
