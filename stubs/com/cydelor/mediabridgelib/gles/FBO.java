/* Stand-in for the media bridge's GL frame buffer helper, written with plain GLES20 calls. */
package com.cydelor.mediabridgelib.gles;

import android.opengl.GLES20;

/**
 * A frame buffer with one RGBA colour texture. initFBO creates the frame buffer, setTexSize
 * (re)creates the texture at that size and attaches it; draws between bindFrameBuffer and
 * unbindFrameBuffer land in the texture.
 */
public class FBO {
    private int frameBuffer = 0;
    private int texName = 0;
    private int width;
    private int height;

    public FBO() {
    }

    public void initFBO() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
    }

    public void setTexSize(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        if (texName != 0) {
            ids[0] = texName;
            GLES20.glDeleteTextures(1, ids, 0);
        }
        GLES20.glGenTextures(1, ids, 0);
        texName = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texName, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void bindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public Texture getTexture() {
        return new Texture(texName, width, height);
    }

    public void uninitFBO() {
        int[] ids = new int[1];
        if (texName != 0) {
            ids[0] = texName;
            GLES20.glDeleteTextures(1, ids, 0);
            texName = 0;
        }
        if (frameBuffer != 0) {
            ids[0] = frameBuffer;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            frameBuffer = 0;
        }
    }
}
