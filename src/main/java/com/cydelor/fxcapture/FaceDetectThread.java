/*
 * Runs face tracking on its own thread. Camera code hands frames in through addFrame, and the
 * thread takes the newest one and tracks it with the current mirror and rotation options. It then
 * passes face rects, landmarks, Euler angles, ids and iris points to the listener. The frame
 * Vector is the only state shared with callers besides the volatile flags; its own monitor guards
 * it and carries the wait/notify handoff. The tracker is created lazily inside run and released
 * there after shutdown, so only this thread touches it.
 */
package com.cydelor.fxcapture;

import android.content.Context;
import android.util.Log;

import com.lanrovo.rttracker.detect.FaceTracker;
import com.cydelor.fxcapture.interfaces.FaceListener;
import com.cydelor.mediabridgelib.detect.PrecisionType;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class FaceDetectThread extends Thread {


    /**
     * running ends the loop. stopped is set first by shutdown; it makes the loop stop waiting,
     * skip re-creating the tracker and release it.
     */
    private volatile boolean running = true;
    private volatile boolean stopped = false;

    private volatile boolean mirror = false;
    /**
     * Defaults used until setOptions is called; all three options are read again before each
     * frame, so a change applies from the next tracked frame.
     */
    private volatile int rotation = 90;
    private volatile int displayRotation = 270;

    /**
     * Null until run creates it and again after release; while it is null, the loop takes frames
     * but skips tracking.
     */
    private FaceTracker detector;
    private WeakReference<Context> contextWeakReference;

    /**
     * Holds at most one pending frame, so a slow tracker drops stale frames instead of queuing
     * them.
     */
    private final Vector<FrameData> frames = new Vector<>(1);
    private FaceListener listener;

    public FaceDetectThread(Context context) {
        super("FaceDetectThread");
        contextWeakReference = new WeakReference<>(context);
    }

    private void initDetector() {
        // Copies the field first because shutdown may null it from another thread; if the context
        // is gone, no tracker is made and run retries on its next pass.
        WeakReference<Context> ref = contextWeakReference;
        Context context = ref == null ? null : ref.get();
        if (context == null) {
            return;
        }
        Log.d("FaceDetectThread", "initDetector");
        detector = new FaceTracker(context, false);
        detector.setTrackEnabled(true);
        detector.setPrecisionType(PrecisionType.NORMAL);
    }

    private void releaseDetector() {
        Log.d("FaceDetectThread", "releaseDetector");
        if (detector == null) {
            return;
        }
        detector.release();
        detector = null;
    }

    public void clearFrames() {
        frames.clear();
    }

    public void addFrame(FrameData frame) {
        synchronized (frames) {
            // With one frame still pending, the new frame evicts it, so the size never goes above
            // one and run always gets the latest frame.
            if (frames.size() == 1) {
                frames.remove(0);
            }
            frames.add(frame);
            frames.notify();
        }
    }

    public void setListener(FaceListener listener) {
        this.listener = listener;
    }

    public void shutdown() {
        stopped = true;
        // stopped is already true before this notify, so a waiting run loop wakes, sees it and
        // leaves the wait instead of waiting again.
        synchronized (frames) {
            frames.clear();
            frames.notify();
        }
        contextWeakReference.clear();
        contextWeakReference = null;
        listener = null;
        running = false;
    }

    public void setOptions(boolean mirror, int rotation, int displayRotation) {
        this.mirror = mirror;
        this.rotation = rotation;
        this.displayRotation = displayRotation;
    }

    @Override
    public void run() {
        while (running) {
            if (detector == null && !stopped) {
                initDetector();
            }
            FrameData target = null;
            synchronized (frames) {
                boolean hasFrame = true;
                // Waits in a loop so it proceeds only with a frame or on stop; an interrupt is
                // printed and waiting resumes.
                while (frames.isEmpty()) {
                    if (stopped) {
                        // shut down by shutdown(): no frame is taken
                        hasFrame = false;
                        break;
                    }
                    try {
                        frames.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (hasFrame) {
                    target = frames.get(frames.size() - 1);
                    frames.remove(target);
                }
            }
            if (target != null && detector != null) {
                detector.setMirror(this.mirror);
                detector.setRotation(this.rotation);
                detector.setDisplayRotation(this.displayRotation);
                detector.track(target.data, target.width, target.height);
                Log.d("FaceDetectThread", "track face count: " + detector.getFaceCount());
                // Reads listener once so that shutdown nulling it between the check and the call
                // cannot cause a null call.
                FaceListener faceListener = listener;
                if (faceListener != null) {
                    faceListener.onFaceDetected(detector.getFaceRects(), detector.getLandmarks(), detector.getFaceCount(),
                            detector.getEulerAngles(), detector.getLandmarkCount(), detector.getFaceIds(),
                            detector.getExtraLandmarks(), detector.getExtraLandmarkCount(), detector.getIrisPoints(),
                            detector.getIrisPointCount());
                }
            }
            // Runs on this thread after shutdown, so the tracker is released by the same thread
            // that created and used it.
            if (stopped) {
                releaseDetector();
            }
        }
    }

    public static class FrameData {
        byte[] data;
        int width;
        int height;
    }
}
