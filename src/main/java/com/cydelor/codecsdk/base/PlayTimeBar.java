/*
 * Keeps a running play-time clock: a java.util.Timer fires every mInterval ms and posts message
 * 0x01 to a Handler on a private HandlerThread, where handleTick adds the wall-clock gap since the
 * previous tick to mCurrentTime and reports the total to OnTimeListener on that thread. The
 * control methods playTime, stopTime, pauseTime, resumeTime and seekTime only set volatile flags,
 * and handleTick acts on them at its next tick, so their effect can lag by up to one interval.
 * onPause and onResume cancel and recreate the Timer while remembering whether the clock was
 * running. onDestroy quits the HandlerThread, after which ticks are no longer handled.
 */
package com.cydelor.codecsdk.base;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydelor.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用Timer按固定间隔在HandlerThread上累加播放时间
 */
@Deprecated
public final class PlayTimeBar {

    // 定时任务间隔ms
    int mInterval = 40;

    /**
     * Created in onResume and set to null in onPause; a null task is what tells onResume to
     * schedule a new timer.
     */
    private Timer mInnerTimer;
    private TimerTask mTimerTask;

    /**
     * Wall-clock time of the last handled tick, used as the start of the next elapsed gap.
     */
    private volatile long mPreTime = 0;
    /**
     * Accumulated play time in ms; at the start of each running tick it is clamped to mDuration,
     * so while mDuration is 0 the reported value is just the latest gap.
     */
    volatile long mCurrentTime = 0;

    public long mDuration = 0;

    private volatile boolean mIsRunning = false;
    /**
     * Set by playTime and stopTime so the next running tick restarts the clock from 0; seekTime
     * clears it so a pending restart cannot wipe the seek target.
     */
    private volatile boolean mNeedInitialize = false;
    /**
     * Makes the next running tick take its own time as mPreTime, so time spent paused or stopped
     * is not counted.
     */
    private volatile boolean mMarkResumed = false;
    /**
     * While set, ticks only move mPreTime and leave mCurrentTime at the seek target; pauseTime and
     * resumeTime clear it.
     */
    private volatile boolean mIsSeeking = false;
    /**
     * Snapshot taken by onPause so that onResume restarts the clock only if it was running before.
     */
    private boolean mIsRunningBeforeOnPause = false;

    public OnTimeListener mListener;
    private final Handler mMainHandler;
    private HandlerThread handlerThread;

    public interface OnTimeListener {
        void onTime(long time);
    }

    PlayTimeBar() {
        this(40);
    }

    /**
     * Caps the interval at 40 ms, so 100 becomes 40 while 16 stays 16. Then it starts the tick
     * thread and calls onResume, which schedules the Timer, so ticks begin even before playTime is
     * called.
     */
    public PlayTimeBar(int interval) {
        // 定时任务间隔
        mInterval = Math.min(interval, 40);

        handlerThread = new HandlerThread("PlayTimeBar");
        handlerThread.start();
        mMainHandler = new TimeHandler(this, handlerThread.getLooper());

        onResume();
    }

    /**
     * Runs on the HandlerThread for each 0x01 tick. Example: with mPreTime at 1000 and a tick at
     * 1040, mCurrentTime grows by 40 and the listener gets the new total. The clamp, restart and
     * resume checks run in that order, so the first tick after playTime sets the clock to 0 and
     * adds a gap of 0.
     */
    private void handleTick(Message msg) {
        if (msg == null) return;

        if (msg.what == 0x01) {
            long curTime = System.currentTimeMillis();
            if (mIsRunning) {
                // During a seek only the reference time advances, so the time spent seeking is
                // dropped once counting resumes.
                if (mIsSeeking) {
                    mPreTime = curTime;
                    return;
                }

                if (mCurrentTime > mDuration) {
                    mCurrentTime = mDuration;
                }
                if (mNeedInitialize) {
                    mNeedInitialize = false;
                    mCurrentTime = 0;

                }
                if (mMarkResumed) {
                    mPreTime = curTime;
                    mMarkResumed = false;
                }
                LogUtils.debug("PlayTimeBarupdate", "mCurrentTime: " + mCurrentTime
                        + ", curTime - mPreTime: " + (curTime - mPreTime));
                if (!mIsSeeking) {
                    mCurrentTime += curTime - mPreTime;
                }
                mPreTime = curTime;

                // mIsRunning is read again because another thread may have stopped the clock while
                // this tick was running.
                if (mListener != null && mIsRunning) {
                    mListener.onTime(mCurrentTime);
                }
            }
        }
    }

    /**
     * The next tick restarts from 0, and mMarkResumed keeps the time before that tick out of the
     * total.
     */
    public void playTime() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle timePlay");
        mIsRunning = true;
        mNeedInitialize = true;
        mMarkResumed = true;
    }

    /**
     * Halts counting and leaves mNeedInitialize set, so the next running tick resets the time to 0
     * even if the clock is restarted with resumeTime.
     */
    public void stopTime() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle timeStop");
        mIsRunning = false;
        mNeedInitialize = true;
    }

    public void pauseTime() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle timePause");
        mIsRunning = false;
        // 停止seek
        mIsSeeking = false;
    }

    public void resumeTime() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle timeResume");
        mIsRunning = true;
        mMarkResumed = true;
        mIsSeeking = false;
    }

    /**
     * Sets the time directly and freezes it until pauseTime or resumeTime clears the seek flag; if
     * the clock is not running, the value simply waits for the next resume.
     */
    public void seekTime(long time){
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle timeSeek");
        mIsSeeking = true;
        mCurrentTime = time;
        mNeedInitialize = false;
    }

    /**
     * Records whether the clock was running, pauses it, drops queued ticks and cancels the Timer;
     * onResume reverses these steps.
     */
    public void onPause() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle onResume mIsRunning: " + mIsRunning);
        mIsRunningBeforeOnPause = mIsRunning;
        pauseTime();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(0x01);
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mInnerTimer != null) {
            mInnerTimer.cancel();
        }
        mTimerTask = null;
        mInnerTimer = null;
    }


    /**
     * Resumes the clock only if it was running at the last onPause. It then schedules a new Timer
     * with no initial delay, and only when no task exists, so a second call does not add a second
     * timer.
     */
    public void onResume() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle onResume mIsRunningBeforeOnPause: "
                + mIsRunningBeforeOnPause);

        if (mIsRunningBeforeOnPause) {
            resumeTime();
        }
        mIsRunningBeforeOnPause = false;

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(0x01);
                    }
                }
            };
            LogUtils.debug("PlayTimeBar", "mInnerTimer mInterval:  " + mInterval);
            mInnerTimer = new Timer();
            mInnerTimer.schedule(mTimerTask, 0, mInterval);
        }
    }

    /**
     * Clears the listener and any queued ticks, then quits the looper and joins the thread, so the
     * call blocks until the tick thread has ended.
     */
    public void onDestroy() {
        LogUtils.debug("PlayTimeBar", "PlayTimeBar lifecycle onDestroy");
        // 注销
        mListener = null;

        if (mMainHandler != null) {
            mMainHandler.removeMessages(0x01);
        }

        try {
            if (handlerThread != null) {
                LogUtils.info("PlayTimeBar", "loop message queue quitSafely");
                // 退出消息循环
                if (Build.VERSION.SDK_INT > 19)
                    handlerThread.quitSafely();
                else
                    handlerThread.quit();
            }
            // 等待异步操作结束
            handlerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the PlayTimeBar weakly so pending messages do not keep it alive; once it has been
     * collected, ticks are ignored.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<PlayTimeBar> playTimeRef;

        TimeHandler(PlayTimeBar playTime, Looper looper) {
            super(looper);
            this.playTimeRef = new WeakReference<>(playTime);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayTimeBar timeBar = playTimeRef.get();
            if (timeBar != null) {
                timeBar.handleTick(msg);
            }
        }
    }
}
