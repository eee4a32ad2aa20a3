/*
 * Runs hand-gesture detection on its own thread and keeps only the newest submitted frame.
 * submitFrame replaces any waiting frame and wakes the loop. run lazily creates the detector on
 * this thread, waits for a frame, detects, and reports the gesture type through the result
 * listener. release sets flags, empties the queue and wakes the loop so it can leave its wait,
 * free the detector on this thread and stop.
 */
package com.cydelor.fxcapture;

import android.content.Context;
import android.util.Log;

import com.cydelor.fxcapture.interfaces.OrientationListener;
import com.cydelor.fxcapture.util.GestureUtil;
import com.cydelor.handdetect.GestureDetectResult;
import com.cydelor.handdetect.HandDetector;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class HandDetectThread extends Thread {

    /**
     * running ends the loop. release sets released first so a waiting loop breaks out and frees
     * the detector.
     */
    private volatile boolean running = true;
    private volatile boolean released = false;
    /**
     * Holds at most one frame. Its monitor guards wait and notify, and because Vector's methods
     * synchronize on the same object, clearPending shares that lock.
     */
    private final Vector<FrameData> pendingFrames = new Vector<>(1);

    /**
     * A weak reference, so this thread does not keep the context alive. release clears it and sets
     * it to null.
     */
    private WeakReference<Context> contextRef;
    private HandDetector detector;
    private OrientationListener resultListener;

    public HandDetectThread(Context context) {
        super("HandDetectThread");
        contextRef = new WeakReference<>(context);
    }

    private void initDetector() {
        // The field is copied first because release may set it to null concurrently. A collected
        // context leaves detector null, and run retries on its next pass.
        WeakReference<Context> ref = contextRef;
        Context context = ref != null ? ref.get() : null;
        if (context != null) {
            Log.d("HandDetectThread", "initDetector");
            detector = new HandDetector(context, new HandDetector.HandDetectConfig());
        }
    }

    private void releaseDetector() {
        Log.d("HandDetectThread", "releaseDetector");
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }

    public void clearPending() {
        pendingFrames.clear();
    }

    public void submitFrame(FrameData frameData) {
        synchronized (pendingFrames) {
            // Replaces any frame still waiting, so slow detection only ever sees the latest frame,
            // then wakes the loop.
            if (pendingFrames.size() == 1) {
                pendingFrames.remove(0);
            }
            pendingFrames.add(frameData);
            pendingFrames.notify();
        }
    }

    public void setResultListener(OrientationListener listener) {
        resultListener = listener;
    }

    public void release() {
        // released is set before notify so the woken loop sees it and breaks out of its wait.
        released = true;
        synchronized (pendingFrames) {
            pendingFrames.clear();
            pendingFrames.notify();
        }
        contextRef.clear();
        contextRef = null;
        resultListener = null;
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            // The detector is created on this thread, and only before release.
            if (detector == null && !released) {
                initDetector();
            }

            // stays null when the thread is released while waiting
            FrameData frame = null;
            synchronized (pendingFrames) {
                while (true) {
                    if (pendingFrames.isEmpty()) {
                        if (released) {
                            break;
                        }
                        try {
                            // An interrupt is only logged and the loop waits again; only release
                            // ends the wait.
                            pendingFrames.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (released) {
                            break;
                        }
                    } else {
                        // With at most one element queued, this takes that frame.
                        int index = pendingFrames.size() - 1;
                        frame = pendingFrames.get(index);
                        pendingFrames.remove(frame);
                        break;
                    }
                }
            }

            if (frame != null && detector != null) {
                long costMs = System.currentTimeMillis();
                GestureDetectResult retVal = detector.detect(frame.data, frame.width, frame.height, frame.stride, frame.rotation);
                costMs = System.currentTimeMillis() - costMs;

                if (null != retVal) {
                    // A local copy, so a release that sets the listener to null between the check
                    // and the call cannot cause a null dereference.
                    OrientationListener listener = resultListener;
                    if (null != listener) {
                        listener.onOrientationChanged(retVal.getGestureType());
                        Log.d("HandDetectThread", String.format("detect result hand-type: %s, hand-count: %d, costMs: %d",
                                GestureUtil.gestureName(retVal.getGestureType()),
                                retVal.getHandCount(),
                                costMs));
                    }
                }
            }

            // The detector is freed on the same thread that created it.
            if (released) {
                releaseDetector();
            }
        }
    }

    /**
     * A raw frame handed as is to HandDetector.detect. Its fields are filled by code in this
     * package.
     */
    public static class FrameData {
        byte[] data;
        int width;
        int height;
        int stride;
        int rotation;
    }

}
