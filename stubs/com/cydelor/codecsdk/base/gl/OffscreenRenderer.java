/* Stand-in for the maker's offscreen GL frame reader of the codec SDK: attaches the texture to a framebuffer and reads the pixels back (no shader pass; must run on a thread with a current GL context). */
package com.cydelor.codecsdk.base.gl;

import android.opengl.GLES20;

import com.cydelor.codecsdk.base.util.FrameConversions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a 2D texture back into an I420 byte frame.
 */
public class OffscreenRenderer {
    private int framebuffer;

    public OffscreenRenderer() {
    }

    /**
     * Returns the texture's pixels (width x height) as I420.
     */
    public byte[] captureBytes(int textureId, int width, int height) {
        if (framebuffer == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        byte[] rgba = new byte[width * height * 4];
        pixels.rewind();
        pixels.get(rgba);
        return FrameConversions.rgbaToI420(rgba, width, height);
    }

    /**
     * Deletes the framebuffer; a later capture creates a new one.
     */
    public void destroy() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
    }

    public void release() {
        destroy();
    }
}
