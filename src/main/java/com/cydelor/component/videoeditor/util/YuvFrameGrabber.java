/*
 * Turns an OpenGL texture into one I420 frame. getYuvFrame draws the texture into an offscreen
 * framebuffer through a filter program, reads the pixels back as RGBA, and converts them to Y, U
 * and V planes. The framebuffer and program are created on the first call and reused afterwards.
 * Calls must therefore run on the thread holding the GL context, and the framebuffer keeps the
 * first call's size.
 */
package com.cydelor.component.videoeditor.util;

import android.opengl.GLES20;

import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.gles.program.FilterProgram;
import com.cydelor.mediabridgelib.util.FilterUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class YuvFrameGrabber {


    private FBO fbo = null;
    private FilterProgram filterProgram = null;

    /**
     * 绘 纹理
     */
    private void drawTexture(int textureId, int w, int h) {
        if (null == filterProgram || null == fbo) {
            // Lazy setup: the FBO is sized to the first w and h seen and is never resized later.
            initPipeline(w, h);
        }
        if (null != filterProgram && null != fbo) {
            fbo.bindFrameBuffer();
            filterProgram.setImageTexture(new Texture(textureId, w, h));
            filterProgram.draw();
            fbo.unbindFrameBuffer();
        }
    }

    /**
     * 读取 rgba 像素
     */
    private int[] readPixels(int w, int h) {
        if (null == fbo) {
            return null;
        }
        fbo.bindFrameBuffer();
        // Four bytes per pixel for RGBA. A direct buffer is big-endian by default, so asIntBuffer
        // puts R in each int's top byte and A in the lowest.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(w * h * 4);
        ((Buffer) byteBuffer).position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        ((Buffer) byteBuffer).rewind();
        fbo.unbindFrameBuffer();
        int[] inPixels = new int[w * h];
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.get(inPixels);
        return inPixels;
    }

    private void initPipeline(int w, int h) {
        fbo = new FBO();
        fbo.initFBO();
        fbo.setTexSize(w, h);
        // 需要反转
        filterProgram = new FilterProgram(FilterUtil.getEmptyFilter()) {
            // The t coordinates are reversed (1 for the first pair of vertices, 0 for the second),
            // which flips the drawn image vertically.
            final float[] textureCoords = {0.0f, 1.f, 1.f, 1.f, 0.0f, 0.0f, 1.f, 0.f,};
            @Override
            protected void setVetextAttribs() {
                setVetextAttribPointer("aPosition", Program.VERTEXT_COOD);
                setVetextAttribPointer("aTextureCoord", textureCoords);
            }
        };
    }

    /**
     * 色彩空间转换 rgba --> yuv (I420: Y 平面, U 平面, V 平面)
     */
    private byte[] argbToYuv420(int[] src, int width, int height) {
        if (src == null) {
          return null;
        }
        final int area = width * height;
        int yIndex = 0;
        int uIndex = area;
        // The U and V planes are each a quarter of the Y plane. For 4x2 pixels, Y fills bytes 0-7,
        // U bytes 8-9 and V bytes 10-11, 12 bytes in all.
        int vIndex = area / 4 + area;
        int index = 0;
        byte[] yuv420 = new byte[width * height * 3 / 2];
        int R, G, B, Y, U, V;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // pixels are read big-endian, so R sits in the top byte
                R = (src[index] & 0xff000000) >> 24 & 0xff;
                G = (src[index] & 0xff0000) >> 16 & 0xff;
                B = (src[index] & 0xff00) >> 8 & 0xff;
                // Uses integer BT.601 studio-range formulas. White (255,255,255) gives Y =
                // ((220*255+128)>>8)+16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                yuv420[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma comes only from the top-left pixel of each 2x2 block, with no averaging.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv420[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;
            }
        }
        return yuv420;
    }

    /**
     * 获取单帧 YUV
     */
    public byte[] getYuvFrame(int srcTexture, int w, int h) {
        drawTexture(srcTexture, w, h);
        int[] argb = readPixels(w, h);
        byte[] yuv4 = argbToYuv420(argb, w, h);
        return yuv4;
    }
}
