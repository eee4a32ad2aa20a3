/* Stand-in for the media bridge's GL program base, written with plain GLES20 calls. */
package com.cydelor.mediabridgelib.gles;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A linked vertex + fragment shader pair. VERTEXT_COOD is the full-screen quad as a triangle
 * strip.
 */
public class Program {
    private static final String TAG = "GlProgram";

    public static final float[] VERTEXT_COOD = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    public static final String PASS_THROUGH_VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord;\n"
            + "}\n";

    protected int programId = 0;

    protected Program(String vertexShader, String fragmentShader) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        programId = GLES20.glCreateProgram();
        if (programId != 0) {
            GLES20.glAttachShader(programId, vertex);
            GLES20.glAttachShader(programId, fragment);
            GLES20.glLinkProgram(programId);
        }
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "shader compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public int getProgramId() {
        return programId;
    }

    protected static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Binds a two-component float attribute of this program to the given values.
     */
    protected void setVetextAttribPointer(String name, float[] values) {
        int location = GLES20.glGetAttribLocation(programId, name);
        if (location < 0) {
            return;
        }
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, toBuffer(values));
    }

    public void recycle() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
