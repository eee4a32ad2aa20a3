/*
 * Runs a native hair-tracking library over camera frames and copies its mask and hair rectangle
 * back into Java-side buffers. The native handle is created lazily on the first trackHair call,
 * which then replays any deflicker mode that setDeflickerMode stored before the handle existed,
 * tracks the frame, and reads width, height, rectangle and mask in that order. The getters report
 * the state left by the most recent trackHair call, and finalize releases the native handle if one
 * was created.
 */
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

import com.cydelor.common.utils.AssertUtil;

public class HairTracker {
    static {
        // Loaded once when the class initializes, so the native methods below can be called.
        System.loadLibrary("HairTracker");
    }

    /**
     * Zero means the native side has not been created yet; trackHair creates it and finalize
     * releases it.
     */
    private long nativeHandle = 0;
    /**
     * -1 means no mode has been set yet; a mode set before the handle exists is kept here so
     * trackHair can apply it after init.
     */
    private int deflickerMode = -1;

    /**
     * Reused across frames and only replaced when a larger mask is needed, so its length can
     * exceed maskWidth * maskHeight; read it using the reported dimensions.
     */
    private byte [] maskBuffer = null;
    private int maskWidth = 0;
    private int maskHeight = 0;
    /**
     * Four floats filled by the native getHairRect; the same array is returned by getHairRect2, so
     * its contents change on the next frame.
     */
    private float [] hairRect = new float[4];

    private static  volatile HairTracker  instance = null;

    public static synchronized HairTracker getInstance(){
        if (instance == null){
            synchronized (HairTracker.class) {
                if (instance == null) {
                    instance = new HairTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public float[] getHairRect2() {
        return hairRect;
    }
    public int getMaskHeight2() {
        return maskHeight;
    }
    public int getMaskWidth2() {
        return maskWidth;
    }

    /**
     * Set deflicker
     *
     * @param mode 0: deflicker off;   1: deflicker on
     */
    public void setDeflickerMode(int mode) {
        this.deflickerMode = mode;
        // Without a handle the mode is only stored; trackHair forwards it after init.
        if(nativeHandle == 0) return;
        if(mode == 0)
            setDeflicker(nativeHandle, false);
        else if(mode == 1)
            setDeflicker(nativeHandle, true);
        else
            AssertUtil.assertTrue(false);
    }

    /**
     * Zeroes the first maskWidth * maskHeight bytes, using the dimensions from the last tracked
     * frame, and every hairRect entry, then returns the same buffer; only reached when maskBuffer
     * is non-null.
     */
    private byte[] clearMask() {
        //清空数据
        int size = maskWidth * maskHeight;
        for (int i = 0;i < size; i++)
            maskBuffer[i] = 0;

        for(int i=0;i< hairRect.length;i++)
            hairRect[i] = 0.f;

        return maskBuffer;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if(nativeHandle != 0) {
            uninit(nativeHandle);
        }
    }

    public byte[] trackHair(Context context,
                    byte [] image,
                    int width, int height,  // input image
                    boolean isVerticalFlip,
                    int landmarkOrientation,
                    Rect landmarkRect)
    {
        //#1) init
        if(nativeHandle == 0) {
            nativeHandle = init(context);
            // Calling setDeflickerMode here forwards the stored mode now that nativeHandle is
            // non-zero.
            if(deflickerMode != -1) setDeflickerMode(deflickerMode);    //根据当前状态设置deflicker
        }

        //#2) 没有人脸时，清空数据
        if(landmarkRect == null && maskBuffer != null) {
            // With no face, a previously allocated mask is returned zeroed without calling track;
            // on the very first frame maskBuffer is still null, so track runs with a null
            // rectangle.
            return clearMask();
        }

        //#3) track
        if(deflickerMode == 0) {
            // Mode 0 passes zero orientation and angle and no mirroring; modes 1 and -1 (never
            // set) take the else branch.
            track(nativeHandle, image, width, height, landmarkRect, 0, 0, false);
        }else {
            // The face angle is 270 when the frame is vertically flipped and 90 otherwise.
            track(nativeHandle, image, width, height, landmarkRect, landmarkOrientation, isVerticalFlip ? 270 : 90, isVerticalFlip);
        }

        //#4) get data
        maskWidth = getMaskWidth(nativeHandle);
        maskHeight = getMaskHeight(nativeHandle);
        getHairRect(nativeHandle, hairRect);

        // For example a 128 x 160 mask needs 20480 bytes; a buffer of that size or larger is
        // reused.
        int MaskLen = maskWidth * maskHeight;
        if(maskBuffer == null || maskBuffer.length < MaskLen) {
            maskBuffer = new byte[MaskLen];
        }
        getFaceMask(nativeHandle, maskBuffer);

        return maskBuffer;
    }

    private native static long init(Context context);
    private native static void uninit(long handle);

    private native static void track(long handle,
                               byte[] image,
                               int width, int height,
                               Rect rect,
                               int orientation, int faceAngle, boolean mirrored);
    private native static void setDeflicker(long handle, boolean mode);

    private native static int getMaskWidth(long handle);
    private native static int getMaskHeight(long handle);
    private native static void getFaceMask(long handle, byte[] buffer);

    private native static void getHairRect(long handle, float[] rect);
}
