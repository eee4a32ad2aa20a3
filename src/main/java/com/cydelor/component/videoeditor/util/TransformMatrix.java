/*
 * Holds translation, scale, rotation and a base size, and turns them into the inverse of the
 * combined 2D transform as nine floats in column-major order. The forward transform first rotates
 * about the unit-square centre (0.5, 0.5), then scales by the base size, then scales again about
 * the centre of the base rectangle, and finally translates.
 */
package com.cydelor.component.videoeditor.util;

import android.graphics.Matrix;

public class TransformMatrix {

    private float offsetX;
    private float offsetY;

    private float scaleX = 1.f;
    private float scaleY = 1.f;

    private float baseWidth = 1.0f;
    private float baseHeight = 1.0f;
    private float rotation;

    /**
     * Both arrays are reused, so each computeInverseValues call overwrites the array returned by
     * the previous call.
     */
    private final float[] matrixValues = new float[9];
    private final float[] transposedValues = new float[9];

    public TransformMatrix() {
        reset();
    }

    /**
     * Android's Matrix.getValues gives row-major order; swapping rows and columns gives
     * column-major order.
     */
    private float[] transposeMatrix(float[] values) {
        transposedValues[0] = values[0];
        transposedValues[1] = values[3];
        transposedValues[2] = values[6];

        transposedValues[3] = values[1];
        transposedValues[4] = values[4];
        transposedValues[5] = values[7];

        transposedValues[6] = values[2];
        transposedValues[7] = values[5];
        transposedValues[8] = values[8];
        return transposedValues;
    }

    private void scaleAtCenter(float x, float y, Matrix matrix) {
        matrix.postScale(x, y);
        // Shifts the result back so the base rectangle's centre stays fixed. With base width 100
        // and x = 2, the centre 50 scales to 100, and the shift of 0.5*100*(1-2) = -50 returns it
        // to 50.
        matrix.postTranslate(0.5f * baseWidth * (1.0f - x), 0.5f * baseHeight * (1.f - y));
    }

    private Matrix getBaseScaleMatrix() {
        Matrix baseMatrix = new Matrix();
        baseMatrix.postScale(baseWidth, baseHeight);
        return baseMatrix;
    }

    public float[] computeInverseValues() {
        Matrix inM = getBaseScaleMatrix();
        inM.preRotate(rotation, 0.5f, 0.5f);
        scaleAtCenter(scaleX, scaleY, inM);
        inM.postTranslate(offsetX, offsetY);
        Matrix out = new Matrix();
        inM.invert(out);
        out.getValues(matrixValues);
        return transposeMatrix(matrixValues);
    }

    public void reset() {
        offsetX = offsetY = 0.0f;
        scaleX = scaleY = 1.0f;
        baseWidth = baseHeight = 1.0f;
        rotation = 0.0f;
    }

    public void setBaseSize(float width, float height) {
        baseWidth = width;
        baseHeight = height;
    }

    public void setRotation(float degree) {
        rotation = degree;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setTranslation(float x, float y) {
        offsetX = x;
        offsetY = y;
    }
}
