/*
 * Keeps a ring buffer of the last winSize frames and replaces each input value in place with the
 * mean of the filled slots.
 */
package com.cydelor.handdetect;

import java.nio.FloatBuffer;

@Deprecated
class Stabilizer1 {
  // input buffer
  private int mCount = 0;
  private int mWinSize = 0;
  private int mWinIndex = 0;
  private float[][] mBuf = null;
  private boolean[] mReset = null;

  public Stabilizer1(int count, int winSize) {
    mCount = count;
    mWinSize = winSize;
    mWinIndex = 0;
    mBuf = new float[mWinSize][mCount];
    mReset = new boolean[mWinSize];
    for (int i = 0; i < winSize; i++) {
      mBuf[i] = new float[mCount];
      mReset[i] = true;
    }
  }

  /**
   * Marks every slot empty, so the next call averages only its own frame.
   */
  public void reset() {
    for (int i = 0; i < mWinSize; i++) {
      mReset[i] = true;
    }
  }

  public void stabilize(float[] input, int offset) {
    System.arraycopy(input, offset, mBuf[mWinIndex], 0, mCount);
    mReset[mWinIndex] = false;
    for (int i = 0; i < mCount; i++) {
      float sum = 0.0f;
      int count = 0;
      for (int j = 0; j < mWinSize; j++) {
        if (!mReset[j]) {
          sum += mBuf[j][i];
          count++;
        }
      }
      // count is at least 1, because the current slot was just marked filled.
      input[offset + i] = sum / count;
    }
    // Wraps the write slot, so with winSize 3 the fourth frame overwrites slot 0.
    mWinIndex = (++mWinIndex) % mWinSize;
  }

  public void stabilize(FloatBuffer buf, int offset) {
    stabilize(buf.array(), offset);
  }
}
