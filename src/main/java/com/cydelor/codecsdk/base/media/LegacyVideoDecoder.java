/*
 * Abstract player-style decoder that keeps playback flags, frame counters and a numeric lifecycle
 * state, and turns state changes into listener callbacks. Subclasses implement open, prepare,
 * start and release and report through postLifecycle, notifyFrame and postError. These three post
 * to the main looper, so DecodeListener and ErrorCallback run on the UI thread. dispatchLifecycle
 * maps codes 1 to 6 onto init, start, resume, pause, stop and destroy callbacks, stores the code
 * in state and treats 7 as a progress report. Looping is on unless setLooping turns it off.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.codecsdk.base.PlayTimeBar;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.listener.ErrorReporter;
import com.cydelor.codecsdk.base.listener.EventReporter;
import com.cydelor.codecsdk.base.player.PlaybackListener;
import com.cydelor.codecsdk.base.player.VideoPlayer;
import com.cydelor.common.utils.LogUtils;

/**
 * Legacy Video Decoder, looping for default
 */
@Deprecated
public abstract class LegacyVideoDecoder implements VideoPlayer {
    protected Context context;
    protected Handler mainHandler;
    protected VideoInfo videoInfo;

    /**
     * Volatile so flag and counter changes made on a worker thread are visible to the main thread
     * and to other callers.
     */
    protected volatile boolean prepared;
    protected volatile boolean playing;

    protected volatile boolean released;

    protected volatile int frameCount;

    protected volatile int decodedCount;

    protected volatile boolean ended;

    protected volatile boolean cancelled;
    protected boolean looping;

    protected volatile boolean stopped;

    /**
     * 视频时长
     */
    protected long duration;

    protected PlayTimeBar owner;

    // region listener & callback
    protected DecodeListener decodeListener;
    protected ErrorCallback errorCallback;
    protected PlayCallback playCallback;
    protected int errorCode;
    protected int state;

    protected volatile boolean buffering;

    public boolean isSeeking() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public LegacyVideoDecoder(Context context) {
        this.looping = true;
        this.playing = false;
        this.prepared = false;

        this.videoInfo = new VideoInfo();

        this.errorCode = 0;
        this.frameCount = 0;
        this.decodedCount = 0;

        this.ended = false;
        this.cancelled = false;
        this.released = false;

        this.buffering = false;
        this.stopped = false;

        this.state = 0;

        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void open(Uri path);

    /**
     * TAG feeds only the log lines and time is used only by code 7. Code 4 sets state to 4 and
     * calls onPause; code 7 with time 1500 keeps state and calls onProgress with 1500. Codes
     * outside 1 to 7 still overwrite state but trigger no callback, and state is updated even when
     * no listener is set.
     */
    protected void dispatchLifecycle(String TAG, final int lifecycleInfo, final long time) {
        // 7 reports progress and leaves the state unchanged
        if (lifecycleInfo != 7) {
            this.state = lifecycleInfo;
        }
        if (this.decodeListener != null) {
            if (lifecycleInfo == 1) {
                LogUtils.logLifecycle(TAG, "lifecycle-onDecodeInitFinish, self: " + this.hashCode());
                this.decodeListener.onInit(this);
            } else if (lifecycleInfo == 2) {
                LogUtils.logLifecycle(TAG, "lifecycle-onDecodePlay, self: " + this.hashCode());
                this.decodeListener.onStart(this);
            } else if (lifecycleInfo == 3) {
                LogUtils.logLifecycle(TAG, "lifecycle-onDecodeResume, self: " + this.hashCode());
                this.decodeListener.onResume(this);
            } else if (lifecycleInfo == 4) {
                LogUtils.logLifecycle(TAG, "lifecycle-onDecodePause, self: " + this.hashCode());
                this.decodeListener.onPause(this);
            } else if (lifecycleInfo == 5) {
                LogUtils.logLifecycle(TAG, "lifecycle-onDecodeStop, self: " + this.hashCode());
                this.decodeListener.onStop(this);
            } else if (lifecycleInfo == 6) {
                LogUtils.logLifecycle(TAG, "lifecycle-onDecodeDestroy, self: " + this.hashCode());
                this.decodeListener.onDestroy(this);
            } else if (lifecycleInfo == 7) {
                this.decodeListener.onProgress(this, time);
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and goes to decodeListener, whereas reportFailure
     * and postError go to errorCallback.
     */
    protected void reportError(int code, String message) {
        if (this.decodeListener != null) {
            this.decodeListener.onError(this, code, message);
        }
    }

    protected void reportFailure(int code, String info) {
        if (this.errorCallback != null) {
            this.errorCallback.onError(this, code, info);
        }
    }

    protected void notifyFrame(final long frameTime) {
        if (this.decodeListener != null) {
            // The outer check skips posting when no listener is set. The inner one covers a
            // listener cleared by setDecodeListener(null) before the posted task runs.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LegacyVideoDecoder.this.decodeListener != null) {
                        LegacyVideoDecoder.this.decodeListener.onFrame(LegacyVideoDecoder.this, frameTime);
                    }
                }
            });
        }
    }

    protected void postLifecycle(final String tag, final int lifecycleInfo, final long time) {
        // Because dispatch is posted, state changes on the main thread later, so a worker reading
        // state right after this call can still see the old value.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchLifecycle(tag, lifecycleInfo, time);
            }
        });
    }

    protected void postError(final int code, final String errorMsg) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportFailure(code, errorMsg);
            }
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    public void setPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }

    public void setDecodeListener(DecodeListener listener) {
        this.decodeListener = listener;
    }

    public abstract void prepare(Uri uri);

    public abstract void start();

    public abstract void release();

    public VideoDecoderBase getRenderer() {
        return null;
    }

    public interface ErrorCallback extends ErrorReporter<LegacyVideoDecoder> {
    }

    public interface PlayCallback extends EventReporter<LegacyVideoDecoder> {
    }

    /**
     * Adds init and per-frame callbacks to the playback events; onFrame receives the time passed
     * to notifyFrame.
     */
    public interface DecodeListener extends PlaybackListener<LegacyVideoDecoder> {
        void onInit(LegacyVideoDecoder decoder);

        void onFrame(LegacyVideoDecoder decoder, long time);
    }
    // endregion
}
