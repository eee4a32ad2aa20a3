/*
 * Smooths a fixed number of floats in place by averaging each frame with the previous smoothed
 * frame. After construction or reset, the first call only seeds the buffer, and the next calls
 * return null until three averaged frames have passed.
 */
package com.cydelor.handdetect;

import java.nio.FloatBuffer;

@Deprecated
public class Stabilizer {
    // input buffer
    private int mCount = 0;
    private float[] mBuf = null;


    private boolean mReset = true;
    private int mContinuousFrame = 0;
    private static final int MIN_CONTINUOUS_FRAME_FINAL = 3;

    private static int sMinContinuousFrameFinal = MIN_CONTINUOUS_FRAME_FINAL;

    public Stabilizer(int num) {
        mCount = num;
        mBuf = new float[mCount];
    }

    public void reset(){
        mReset = true;
        mContinuousFrame = 0;
    }

    public float[] stabilize(float[] input, int offset) {

        if (mReset) {
            System.arraycopy(input, offset, mBuf, 0, mCount);
            mReset = false;
            return null;
        }

        for (int i = 0; i < mCount; i++) {
            // Halving each time means older frames fade by half per step: a buffered 2 and an
            // input 4 give 3.
            input[i + offset] = (input[i + offset] + mBuf[i]) / 2;
            mBuf[i] = input[i + offset];
        }

        mContinuousFrame++;
        // After a reset, calls 2 and 3 return null and call 4 returns the smoothed input.
        if (mContinuousFrame < sMinContinuousFrameFinal) {
            return null;
        }
        return input;
    }

    public void stabilize(FloatBuffer buf, int offset) {
        stabilize(buf.array(), offset);
    }
}
