/* Stand-in for the maker's matrix shader program base (opengllib). */
package com.cydelor.opengllib.program;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;

import android.opengl.Matrix;

import com.cydelor.opengllib.util.GlErrorChecker;

/**
 * Shader program with a position matrix (uMatrix) and a texture-coordinate matrix (vMatrix),
 * both identity until set. Subclasses draw with their own texture target.
 */
public abstract class ShaderProgramBase extends ShaderProgram {
    protected final float[] uMatrix = new float[16];
    protected final float[] vMatrix = new float[16];

    protected ShaderProgramBase() {
        Matrix.setIdentityM(uMatrix, 0);
        Matrix.setIdentityM(vMatrix, 0);
    }

    /**
     * Sets the texture-coordinate transform (e.g. a SurfaceTexture matrix); null resets it.
     */
    public void setMatrix(float[] matrix) {
        if (matrix == null || matrix.length < 16) {
            Matrix.setIdentityM(vMatrix, 0);
        } else {
            System.arraycopy(matrix, 0, vMatrix, 0, 16);
        }
    }

    /**
     * Uploads a 4x4 matrix uniform; an unknown name is skipped.
     */
    public void setUniformMatrix4(int programId, String name, float[] matrix) {
        glUseProgram(programId);
        int location = glGetUniformLocation(programId, name);
        if (location > -1) {
            glUniformMatrix4fv(location, 1, false, matrix, 0);
        }
        GlErrorChecker.check("setUniformMatrix4");
    }

    @Override
    public abstract void draw();
}
