/*
 * Holds one detected hand's box, its optional keypoints and its score, built from a detector
 * output row or copied from another box.
 */
package com.cydelor.handdetect;

import android.graphics.RectF;

@Deprecated
public class HandInfo {

    private RectF mRect = null;
    private float[] mKeyPoints = null;
    private float mscore;

    HandInfo(float left, float top, float right, float bottom, float[] keyPoints) {
        this(new RectF(left, top, right, bottom), keyPoints);
    }

    /**
     * bbox must hold at least 18 values: left, top, right and bottom, then 14 keypoint values
     * copied into a new array.
     */
    HandInfo(float[] bbox, float score) {
        mRect = new RectF(bbox[0], bbox[1], bbox[2], bbox[3]);
        mKeyPoints = new float[14];
        mscore = score;
        System.arraycopy(bbox, 4, mKeyPoints, 0, 14);
    }

    /**
     * Stores both references without copying; the score stays 0.
     */
    HandInfo(RectF rect, float[] keyPoints) {
        mRect = rect;
        mKeyPoints = keyPoints;
    }

    public HandInfo(RectF rect, float score) {
        mRect = new RectF(rect);
        mscore = score;
    }

    public float[] getKeyPoints() {
        return mKeyPoints;
    }

    public RectF getRect() {
        return mRect;
    }

    public float getScore() {
        return mscore;
    }

    /**
     * Copies the box and the score only; the copy's keypoints are null.
     */
    public HandInfo simpleDeepCopy() {
        return new HandInfo(new RectF(mRect), mscore);
    }

    @Override
    public String toString() {
        return "HandInfo{" +
                "mRect=" + mRect +
                ", mscore=" + mscore +
                '}';
    }
}
