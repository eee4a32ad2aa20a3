/*
 * Turns timestamps reported by a video decoder into a regular stream of frame times for a
 * FrameSink. Each onFrameUpdate sets RUNNING, flags an end stall or a restart, and starts a Timer.
 * The Timer's ticks post this Runnable to a private HandlerThread, where dispatchFrame works out
 * the frame number and calls the sink. seek switches to SEEKING and stops the ticks;
 * onSeekFinished then posts a single SEEK_FINISH dispatch that picks the frame to show for the
 * decoder's landing point. Ticking resumes only on the next onFrameUpdate. setVideoDuration should
 * run before frames flow, because the end-of-clip logic uses the frame count it derives.
 */
package com.cydelor.component.videoeditor.video.driver;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class RenderDriver implements Runnable {

    private static final String TAG = RenderDriver.class.getSimpleName();

    // set when the seek target lies after the current pts
    private volatile boolean seekBackward;
    /**
     * Set when the decoder jumps back to the start. The next RUNNING dispatch resets renderCount
     * to 0 and clears this flag.
     */
    private volatile boolean rewind = false;
    /**
     * True while the decoder keeps reporting the same timestamp within five intervals of the end;
     * a RUNNING dispatch then flushes the remaining frames.
     */
    private volatile boolean stalled = false;
    private volatile long currentPts;

    private HandlerThread thread;
    private Handler handler;

    private Timer timer;
    private TimerTask timerTask;

    private int frameInterval;
    private long currentTime = 0;
    /**
     * Starts at -1 so the first RUNNING tick increments it to frame 0 at time 0.
     */
    private long renderCount = -1;

    private long seekPts = 0;   //seek到的点

    private long videoDuration;
    private int totalFrames;
    private long alignedDuration;

    private FrameSink frameSink;

    /**
     * Read on the handler thread by dispatchFrame. Only RUNNING and SEEK_FINISH produce frames; in
     * every other state a dispatch returns without output.
     */
    State state = State.NOTHING;

    public RenderDriver(int frameInterval) {
        this.frameInterval = frameInterval;
        thread = new HandlerThread("RenderDriver");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    enum State {
        RUNNING,
        PAUSE,
        SEEKING,
        SEEK_FINISH,
        STOP,
        NOTHING
    }

    private void dispatchFrame() {
        switch (state) {
            case RUNNING:
                // renderCount 设置为帧数 好计算下一帧的时间戳
                if (stalled) {
                    // Example with totalFrames 300 and renderCount 296: delta is 4, so frames 297
                    // to 300 are sent in one burst, ending at 300 × frameInterval.
                    long delta = totalFrames - renderCount;
                    if (renderCount < totalFrames) {
                        // 不播满不会停
                        for (int i = 0; i < delta; i++) {
                            if (frameSink != null) {
                                renderCount++;
                                currentTime = renderCount * frameInterval;
                                Log.d(TAG, " renderCount is " + renderCount
                                        + " currentPts is " + currentPts
                                        + " currentTime is " + currentTime
                                        + " mstate is " + state
                                        + " driveVideoDuration is " + videoDuration
                                        + " del is " + delta
                                        + " mTotalFrame is " + totalFrames);

                                frameSink.onFrame(currentTime, (int) renderCount);
                            }
                        }
                        // STOP sends later ticks to the default branch, so nothing follows the
                        // burst until onFrameUpdate sets RUNNING again. If renderCount has already
                        // reached totalFrames, the state stays RUNNING and each stalled tick just
                        // returns.
                        state = State.STOP;
                    }
                    return;
                } else if (rewind) {
                    rewind = false;
                    renderCount = 0;
                } else {
                    renderCount++;
                }
                break;
            case SEEK_FINISH:
                // seek后数据帧合适的话从以前的帧开始 不合适的话就跟着seekPts
                if (seekBackward) {
                    if (currentPts < seekPts) {
                        renderCount = currentPts / frameInterval;
                    } else if (seekPts >= alignedDuration) {
                        renderCount = seekPts / frameInterval;
                    } else {
                        // 取前一帧
                        renderCount = seekPts / frameInterval - 1;
                    }
                } else {
                    if (currentPts > seekPts) {
                        renderCount = currentPts / frameInterval;
                    } else {
                        renderCount = seekPts / frameInterval - 1;
                        // Clamped because a target below one interval would otherwise give -1.
                        if(renderCount < 0) {
                            renderCount = 0;
                        }
                    }
                }
                break;
            default:
                return;
        }
        // Shared by RUNNING and SEEK_FINISH. A frame time beyond videoDuration is computed but not
        // sent.
        currentTime = renderCount * frameInterval;
        Log.d(TAG, " renderCount is " + renderCount
                + " currentPts is " + currentPts
                + " currentTime is " + currentTime
                + " mstate is " + state
                + " driveVideoDuration is " + videoDuration);

        if (currentTime <= videoDuration && frameSink != null) {
            frameSink.onFrame(currentTime, (int) renderCount);
        }
    }


    public void release() {
        cancelTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            if (Build.VERSION.SDK_INT > 19) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
            thread = null;
        }
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public synchronized void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void onSeekFinished(long finalPosition) {
        // The timer is stopped before the single SEEK_FINISH dispatch is posted, and nothing more
        // is sent until onFrameUpdate restarts it.
        cancelTimer();
        state = State.SEEK_FINISH;
        if (handler != null) {
            this.currentPts = finalPosition;
            handler.post(this);
        }
    }

    public void pause() {
        Log.d(TAG, "renderPause ");
        state = State.PAUSE;
        cancelTimer();
    }

    public void seek(long position) {
        Log.d(TAG, "render seek " + position);
        this.seekPts = position;
        // Equal positions count as not backward.
        if (position > currentPts) {
            seekBackward = true;
        } else {
            seekBackward = false;
        }
        state = State.SEEKING;
        cancelTimer();
    }

    public void setVideoDuration(long duration) {
        this.videoDuration = duration;
        // Integer division truncates: with duration 10000 and interval 33, totalFrames is 303 and
        // alignedDuration is 9999, the time of the last whole frame.
        this.totalFrames = (int) (videoDuration / (long) this.frameInterval);
        this.alignedDuration = this.totalFrames * this.frameInterval;
    }

    public void setFrameSink(FrameSink frameSink) {
        this.frameSink = frameSink;
    }

    public void onFrameUpdate(long timestamp, boolean isFinished) {
        state = State.RUNNING;
        // Example with interval 33 and duration 10000: two reports of 9900 in a row are 100 from
        // the end, under the limit of 165, so the second report marks a stall.
        if ((timestamp == currentPts)
                && (Math.abs(timestamp - videoDuration) < 5 * frameInterval)) {
            // 当前数据时间戳没有更新，并且接近末尾
            stalled = true;
        } else {
            stalled = false;
        }
        // A restart is assumed for timestamp 0, or for a backward jump larger than half the clip,
        // such as 9000 to 1000 in a 10000 clip. Smaller backward steps count as normal updates.
        if (timestamp == 0 || (timestamp < currentPts && (Math.abs(timestamp - currentPts)
                > (videoDuration / 2)))) {
            //此处做一个倒放或者耳朵播放的增强判断
            rewind = true;
        }
        currentPts = timestamp;
        startTimer();
    }

    public synchronized void startTimer() {
        // Only one task runs at a time, so repeat calls while ticking do nothing. cancelTimer
        // nulls the task, so the next call builds a fresh Timer, because a cancelled Timer cannot
        // be scheduled again.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        // Ticks only post, and all frame logic runs on the handler thread, so
                        // dispatchFrame calls never overlap.
                        handler.post(RenderDriver.this);
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0L, (long) frameInterval);
        }
    }

    @Override
    public void run() {
        dispatchFrame();
    }

    public interface FrameSink {
        void onFrame(long presentationTimeUs, int frameIndex);
    }
}
