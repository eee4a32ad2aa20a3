/*
 * Produces a steady clock of frame positions so a still image can be shown as if it were a clip. A
 * java.util.Timer ticks every frameInterval and, while playing and not seeking, adds frameInterval
 * to position and bumps frameIndex. Every frame, including those sent by start, play and seekTo,
 * goes to the listener through notifyFrame, which posts it on a private HandlerThread rather than
 * calling it on the caller's or the timer's thread. start schedules the timer once; play, pause,
 * resume and seekTo then only flip flags and move the position, and release tears down the timer
 * and the thread.
 */
package com.cydelor.component.videoeditor.video.driver;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片预览驱动
 */
public class ImgRenderDriver {
    private static final String TAG = "ImgRenderDriver";

    // 0 when the driver was advancing at the last pause() and resume() should restart it, else 1
    private int resumeOnPlay = 1;
    private int frameIndex = 0;
    private long duration;
    private long position = 0;
    //渲染时间戳间隔
    private int frameInterval;

    private volatile boolean seeking = false;
    // true while the timer advances frames
    private volatile boolean playing = false;

    /**
     * Set by stopAndRewind or by a seek that reaches duration; the next play consumes it and
     * resets position and frameIndex to 0.
     */
    private boolean rewindPending = false;
    /**
     * Becomes true once start has scheduled the timer; play and seekTo call start only while it is
     * still false.
     */
    private boolean started = false;

    private FrameCallback listener;

    private Timer timer;
    private TimerTask timerTask;

    private Handler handler;
    private HandlerThread thread;

    private ImgRenderDriver(int frameInterval, long duration) {
        init(frameInterval, duration);
    }

    /**
     * Cancelling the Timer also ends its thread, and purge drops cancelled tasks. Nulling both
     * fields turns scheduleTimer into a no-op, so a released driver never ticks again.
     */
    private void cancelTimers() {
        if (isNotNull(timer)) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (isNotNull(timerTask)) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public static ImgRenderDriver create(int frameInterval, long duration) {
        return new ImgRenderDriver(frameInterval, duration);
    }

    private void releaseThread() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            // Pending frame posts were already removed above; quitSafely is used on newer platform
            // levels and quit on older ones.
            if (Build.VERSION.SDK_INT > 19) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
            thread = null;
        }
    }

    private void init(int frameInterval, long duration) {
        thread = new HandlerThread("ImgRenderDriver");
        thread.start();
        handler = new Handler(thread.getLooper());

        this.duration = duration;
        this.frameInterval = frameInterval;
        // The timer is created here but scheduled only in start.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Holding the driver's lock means a tick cannot interleave with seekTo, which is
                // synchronized on the same object, so a tick never sees a half-aligned position.
                synchronized (ImgRenderDriver.this) {
                    // Ticks advance only while playing is true and no seek is in progress.
                    // position can grow past duration.
                    if (!playing) {
                        return;
                    }
                    if (seeking) {
                        return;
                    }
                    // With frameInterval 33 and duration 9900, the 300th tick after start brings
                    // position to 9900. Later ticks keep counting, and getPosition hides this by
                    // clamping.
                    position += frameInterval;
                    frameIndex++;
                    notifyFrame(position, frameIndex);
                }
            }
        };
    }

    /**
     * Notify the position change with frame callback
     * @param position  current position
     * @param frame current frame
     */
    private void notifyFrame(final long position, final int frame) {
        // The listener is read once into a local, so a release that nulls the field afterwards
        // cannot make the posted runnable throw. Frames are delivered in post order on the
        // driver's thread.
        final FrameCallback callback = listener;
        if (isNotNull(callback)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFrame(position, frame);
                }
            });
        }
    }

    private void scheduleTimer() {
        if (isNotNull(timer) && isNotNull(timerTask)) {
            // The schedule has no initial delay, so the first tick fires right after the frame 0
            // that start has already sent, and that tick advances to frameInterval.
            timer.schedule(timerTask, 0L, frameInterval);
        }
    }

    /**
     * Stops advancing and restarts from the beginning on the next play
     */
    public void stopAndRewind() {
        if (playing) {
            playing = false;
        }
        rewindPending = true;
    }

    /**
     * @return Get the current timestamp
     */
    public long getPosition() {
        // Example: position 9933 with duration 9900 reports 9900.
        return Math.min(position, duration);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        cancelTimers();
        listener = null;
        releaseThread();
    }

    public void pause() {
        // Records whether the driver was advancing, so resume restarts it only in that case. A
        // second pause while already stopped records 1 and cancels the restart.
        resumeOnPlay = !playing ? 1 : 0;
        playing = false;
    }

    public void resume() {
        if (resumeOnPlay == 0) {
            play();
        }
    }

    /**
     * Stops advancing without touching resumeOnPlay, so a later resume still follows whatever the
     * last pause recorded.
     */
    public void pauseRender() {
        if (playing) {
            playing = false;
        }
    }

    public void play() {
        if (rewindPending) {
            rewindPending = false;
            position = 0;
            frameIndex = 0;
        }
        
        // Before the first start, play defers to start, which itself resets position to 0.
        // Afterwards it only sets playing and re-sends the current frame, so the listener shows
        // where playback continues.
        if (!started) {
            start();
        } else if (!playing) {
            playing = true;
            notifyFrame(position, frameIndex);
        }
        
    }


    public synchronized void seekTo(long p) {
        if (seeking) {
            Log.e(TAG, "driver is seeking try later");
            return;
        }
        // The equality test uses the raw value, so asking for the current position returns before
        // any alignment or callback.
        if (position == p) {
            return;
        }
        // Starting here schedules the timer and emits frame 0. playing is cleared again just
        // below, so the driver stays paused after any seek.
        if (!started) {
            start();
        }

        seeking = true;
        playing = false;
        // Seek position need to be aligned with frame interval
        long fixedPosition;
        // frameInterval / 2 is integer division, so with frameInterval 33 the half is 16. For p
        // 100 the remainder is 1, which floors to 99; for p 120 the remainder is 21, which ceils
        // to 132.
        if ((p % frameInterval) < (frameInterval / 2)) {
            // floor for position
            fixedPosition = (long) Math.floor((double) p / frameInterval) * frameInterval;
            Log.d(TAG, String.format("seek to floor position: %d, fixed: %d", p, position));
        } else {
            // ceil for position
            fixedPosition = (long) Math.ceil((double) p / frameInterval) * frameInterval;
            Log.d(TAG, String.format("seek to ceil position: %d, fixed: %d", p, position));
        }
        if(fixedPosition >= duration) {
            rewindPending = true;   //rewind when next render
            fixedPosition = duration;
        } else {
            rewindPending = false;
        }
        // With frameInterval 33, a position clamped to 9900 gives frameIndex 300.
        frameIndex = (int) (fixedPosition / frameInterval);
        // The callback fires only when the aligned position changes, so several seeks landing on
        // the same frame produce one notification.
        if (fixedPosition != position) {
            position = fixedPosition;
            notifyFrame(fixedPosition, frameIndex);
        }
        seeking = false;
    }

    /**
     * Set callback
     * @param frameListener frame callback
     */
    public void setFrameListener(FrameCallback frameListener) {
        this.listener = frameListener;
    }

    /**
     * Start to render
     */
    public void start() {
        // When already playing, start does nothing at all; it neither resets the position nor
        // schedules the timer.
        if (!playing) {
            playing = true;
            position = 0;
            frameIndex = 0;
            notifyFrame(0, 0);
            scheduleTimer();
            started = true;
        }
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }
}
