/* Stand-in for the media bridge's watermark drawing program, written with plain GLES20 calls. */
package com.cydelor.mediabridgelib.gles.program;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.cydelor.mediabridgelib.gles.Program;

/**
 * Draws the image with the watermark blended over it. The watermark matrix maps a frame
 * coordinate (0..1) to watermark coordinates; outside 0..1 the image shows unchanged.
 */
public class WaterMarkProgram extends FilterProgram {
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "uniform sampler2D sWatermark;\n"
            + "uniform mat3 uWatermarkMatrix;\n"
            + "void main() {\n"
            + "    vec4 base = texture2D(sTexture, vTextureCoord);\n"
            + "    vec3 wm = uWatermarkMatrix * vec3(vTextureCoord, 1.0);\n"
            + "    if (wm.x < 0.0 || wm.x > 1.0 || wm.y < 0.0 || wm.y > 1.0) {\n"
            + "        gl_FragColor = base;\n"
            + "    } else {\n"
            + "        vec4 mark = texture2D(sWatermark, wm.xy);\n"
            + "        gl_FragColor = vec4(mix(base.rgb, mark.rgb, mark.a), base.a);\n"
            + "    }\n"
            + "}\n";

    private static final float[] TEXTURE_COORD = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private Bitmap watermark;
    private int watermarkTexture = 0;
    private final float[] matrixValues = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public WaterMarkProgram() {
        super(PASS_THROUGH_VERTEX, FRAGMENT);
    }

    public void setWarterMark(Bitmap bitmap) {
        watermark = bitmap;
        if (watermarkTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
            watermarkTexture = 0;
        }
    }

    public Bitmap getWaterMark() {
        return watermark;
    }

    public void setWaterMarkMatrix(Matrix matrix) {
        float[] values = new float[9];
        (matrix == null ? new Matrix() : matrix).getValues(values);
        // Column-major for GLSL.
        matrixValues[0] = values[Matrix.MSCALE_X];
        matrixValues[1] = values[Matrix.MSKEW_Y];
        matrixValues[2] = values[Matrix.MPERSP_0];
        matrixValues[3] = values[Matrix.MSKEW_X];
        matrixValues[4] = values[Matrix.MSCALE_Y];
        matrixValues[5] = values[Matrix.MPERSP_1];
        matrixValues[6] = values[Matrix.MTRANS_X];
        matrixValues[7] = values[Matrix.MTRANS_Y];
        matrixValues[8] = values[Matrix.MPERSP_2];
    }

    public float[] getWaterMarkMatrix() {
        return matrixValues.clone();
    }

    @Override
    protected void setVetextAttribs() {
        setVetextAttribPointer("aPosition", Program.VERTEXT_COOD);
        setVetextAttribPointer("aTextureCoord", TEXTURE_COORD);
    }

    @Override
    protected void onBindExtras() {
        if (watermarkTexture == 0 && watermark != null && !watermark.isRecycled()) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            watermarkTexture = ids[0];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, watermark, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "sWatermark"), 1);
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(programId, "uWatermarkMatrix"), 1,
                false, matrixValues, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void recycle() {
        if (watermarkTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
            watermarkTexture = 0;
        }
        super.recycle();
    }
}
