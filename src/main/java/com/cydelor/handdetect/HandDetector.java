/*
 * Wraps a native hand and gesture detector. The constructor builds a native handle from a
 * HandDetectConfig, detect passes each frame to that handle and copies the returned hands into a
 * result object, and release frees the handle. Calls are synchronized on the instance, so a detect
 * cannot overlap a release. After release the handle is zero, and detect returns the last result
 * unchanged. While a hand is tracked, the rotation seen when tracking began is reused for later
 * frames.
 */
package com.cydelor.handdetect;

import android.content.Context;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class HandDetector {

    @Documented
    @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE,
            ElementType.ANNOTATION_TYPE, ElementType.PACKAGE})
    @Retention(RetentionPolicy.CLASS)
    public @interface TSUSEGPU {
        int NOT_USE_GPU = 0;
        int USE_GPU = 1;
    }

    @Documented
    @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE,
            ElementType.ANNOTATION_TYPE, ElementType.PACKAGE})
    @Retention(RetentionPolicy.CLASS)
    public @interface TSHandDirection {
        int TS_GESTURE_HANDDIRECTION_UP = 1;
        int TS_GESTURE_HANDDIRECTION_UPADNDOWN = 0;
        int TS_GESTURE_HANDDIRECTION_DOWN = -1;
    }

    /**
     * Settings passed once to native init; the constructor fills in defaults, and a null config is
     * replaced by these defaults.
     */
    public static class  HandDetectConfig{
        public int work_image_size;
        public @TSHandDirection   int hand_direction;
        public boolean printTime;
        public @TSUSEGPU  int use_gpu;
        public float  hand_threshold;
        public float  hand_tracking_threshold;
        public float  candidate_threshold;
        public TimeCallBack timeCallBack;

        public HandDetectConfig(){
            work_image_size = 500;
            hand_direction = TSHandDirection.TS_GESTURE_HANDDIRECTION_UP;
            printTime = false;
            hand_threshold = 0.9f;
            hand_tracking_threshold = 0.9f;
            candidate_threshold = 0.8f;
            use_gpu = TSUSEGPU.USE_GPU;
        }
    }

    static {
        // Both native libraries load when the class is first used, before any native method can be
        // called.
        System.loadLibrary("gesture");
        System.loadLibrary("handdetect");
    }

    private Context mContext;

    /**
     * Native detector pointer returned by init; zero means none exists, which detect and release
     * both check.
     */
    private long mHandler = 0;
    /**
     * -1 means no rotation is stored, so the caller's rotate is used.
     */
    private int mTrackingRotate = -1;
    /**
     * The same instance is returned and overwritten by every detect call, so a caller that keeps
     * it sees later frames' values.
     */
    private GestureDetectResult gestureDetectResult = new GestureDetectResult();
    /**
     * Static, so the printTime of the most recently constructed detector applies to all instances.
     */
    private static boolean PRINT_TIME_INJNI;


    public HandDetector ( Context context, HandDetectConfig config ) {
        // Keeps the application context so the detector does not hold on to an activity.
        mContext = context.getApplicationContext();
        init(config);
    }

    private synchronized void init(HandDetectConfig config) {
        if(config == null)
            config = new HandDetectConfig();
        PRINT_TIME_INJNI =  config.printTime;
        mHandler = init(
                mContext,
                config.work_image_size,
                config.hand_direction,
                config.use_gpu,
                config.hand_threshold,
                config.hand_tracking_threshold,
                config.candidate_threshold,
                config.timeCallBack,
                false
        );
    }

    public synchronized GestureDetectResult detect (byte[] data, int width, int height, int stride, int rotate) {
        if(mHandler != 0){
            long start = System.currentTimeMillis();
            // Example: frame one passes rotate 90 and the first hand has status 2, so 90 is
            // stored; later frames passing 0 still run at 90 until a frame's first hand has
            // another status or no hands come back.
            GestureHand[] hands = HandDetector.detectImage(mHandler, data, width, height, stride, mTrackingRotate == -1 ? rotate : mTrackingRotate, PRINT_TIME_INJNI);
            long end = System.currentTimeMillis();
            System.out.println("HandDetector detect cost: " + (end - start) + "ms");

            if(hands != null && hands[0] != null){
                // status 2: the hand is being tracked, keep the rotation it was found with
                if(hands[0].gestureStatus == 2){
                    if(mTrackingRotate == -1){
                        mTrackingRotate = rotate;
                    }
                }else {
                    mTrackingRotate = -1;
                }
            }else {
                mTrackingRotate = -1;
            }

            if(hands != null){
                gestureDetectResult.handCount = hands.length;
                gestureDetectResult.gestureHands = hands;
                // The gesture type comes from the first hand only, and is 0 when that hand is
                // missing.
                gestureDetectResult.gestureType = hands[0] != null ? hands[0].getGestureType() : 0;
            }else {
                gestureDetectResult.handCount = 0;
                gestureDetectResult.gestureHands = null;
                gestureDetectResult.gestureType = 0;
            }
        }

        return gestureDetectResult;
    }

    /**
     * Manually release the resources
     */
    public synchronized void release() {
        if(mHandler != 0){
            uninit(mHandler);
            mHandler = 0;
        }

        mTrackingRotate = -1;
    }

    private static native GestureHand[] detectImage(long handle, byte[] data, int width, int height, int stride, int rotate, boolean printTime);

    /**
     * init
     *
     * @return handle nativepointer of detector in cpp
     */
    private static native long init(Context context,
                                    int work_image_size,
                                    @TSHandDirection int hand_direction,
                                    @TSUSEGPU int use_gpu,
                                    float hand_threshold,
                                    float hand_tracking_threshold,
                                    float candidate_threshold,
                                    TimeCallBack timeCallBack,
                                    boolean printTime
    );


    private static native void uninit(long handle);
}
