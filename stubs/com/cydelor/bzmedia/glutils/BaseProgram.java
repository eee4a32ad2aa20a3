/* Stand-in for the BZMedia engine's texture copy program: draws a 2D texture over the current viewport with GLES20. */
package com.cydelor.bzmedia.glutils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture across the viewport, optionally flipped vertically. Created lazily on the
 * first draw, on the thread that owns the GL context.
 */
public class BaseProgram {
    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;"
            + "varying vec2 vTexCoord;void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTexCoord;"
            + "uniform sampler2D uTexture;void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] FLIPPED_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final boolean flip;
    private int program;

    /**
     * @param flip draw the texture upside down (for textures uploaded from bitmaps)
     */
    public BaseProgram(boolean flip) {
        this.flip = flip;
    }

    private static FloatBuffer buffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void ensureProgram() {
        if (program != 0) {
            return;
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    public void draw(int textureId) {
        ensureProgram();
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTexCoord");
        if (position >= 0) {
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, buffer(POSITIONS));
        }
        if (coord >= 0) {
            GLES20.glEnableVertexAttribArray(coord);
            GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0,
                    buffer(flip ? FLIPPED_COORDS : COORDS));
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
