/*
 * Abstract base for video decoders that holds shared playback settings (mute, rotation, fps limit,
 * speed, PTS strategy, renderer) and the listener plumbing. Subclasses decode and report through
 * dispatchState, dispatchError and dispatchFrame; postDecodeState and dispatchFrame hop to the
 * main thread through a main-looper Handler, while dispatchError calls listeners on the caller's
 * thread. The hooks onStart, onPause, onResume, onStop, onSeek and onMuteChanged are empty
 * defaults for subclasses to override.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.callback.ErrorCallback;
import com.cydelor.codecsdk.base.callback.StateCallback;
import com.cydelor.codecsdk.base.codec.CodecComponent;
import com.cydelor.codecsdk.base.gl.GlExecutor;
import com.cydelor.codecsdk.base.player.ProgressListener;
import com.cydelor.codecsdk.base.observer.ObservableComponent;
import com.cydelor.codecsdk.base.pool.handler.HandlerQueue;
import com.cydelor.codecsdk.base.strategy.PtsStrategy;
import com.cydelor.codecsdk.base.strategy.StrategyController;
import com.cydelor.codecsdk.base.strategy.VideoPtsInfo;
import com.cydelor.common.utils.LogUtils;

/**
 * 特性：
 * 1.帧率控制
 * 2.播放控制
 * 3.seek
 * 4.mute
 */
public abstract class VideoDecoderBase extends ObservableComponent implements CodecComponent {
    protected VideoInfo videoInfo;   // 视频信息
    protected VideoDecodeStateListener stateListener;
    protected VideoDecodeFrameListener frameListener;
    protected VideoDecodeErrorListener errorListener;
    protected Context context;
    protected Uri uri;

    protected boolean muted = false;
    protected int rotation = 0;

    protected HandlerQueue transcoder;

    protected volatile boolean released;

    protected volatile long decodedTime;
    protected int frameIndex;

    protected final byte[] lock = new byte[0];
    protected volatile boolean seeking = false;

    protected Handler handler;

    /**
     * Built around ptsStrategy in the constructor, so setStrategyMode and setPtsInfo configure the
     * same strategy object.
     */
    protected final StrategyController strategyController;
    protected final PtsStrategy ptsStrategy;
    protected GlExecutor renderer;

    /**
     * Starts at 0, and getState returns it unchanged.
     */
    protected volatile int state;

    protected volatile boolean prepared;
    protected volatile boolean paused;
    protected boolean playOnReady;
    protected boolean audioEnabled = false;

    /**
     * Kept within 1..50 by setFpsLimit; the default is 10.
     */
    protected int fpsLimit = 10;

    protected float speed = 1f;

    /**
     * The handler is bound to the main looper, so anything posted through it runs on the UI thread
     * no matter which thread builds the decoder.
     */
    public VideoDecoderBase(Context context) {
        this.videoInfo = new VideoInfo();
        this.state = 0;
        this.context = context;
        this.playOnReady = true;
        this.handler = new Handler(Looper.getMainLooper());

        this.ptsStrategy = new PtsStrategy();
        this.strategyController = StrategyController.create(ptsStrategy);
    }

    public interface VideoDecodeFrameListener extends ProgressListener<VideoDecoderBase> {
        void onFrame(VideoDecoderBase decoder, long timestamp);
    }

    /**
     * 错误信息回调
     */
    public interface VideoDecodeErrorListener extends ErrorCallback<VideoDecoderBase> {
    }

    /**
     * 进度/状态回调
     */
    public interface VideoDecodeStateListener extends StateCallback<VideoDecoderBase> {
    }

    /**
     * Posts the dispatch to the main thread; the int timestamp widens to long for dispatchState.
     */
    protected void postDecodeState(final String tag, final int state, final int timestamp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchState(tag, state, timestamp);
            }
        });
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    /**
     * Clamps the value to 1..50: 0 becomes 1 and 60 becomes 50.
     */
    public void setFpsLimit(int fpsLimit) {
        this.fpsLimit = Math.min(Math.max(1, fpsLimit), 50);
    }

    public void setFrameListener(VideoDecodeFrameListener listener) {
        frameListener = listener;
    }

    public void setErrorListener(VideoDecodeErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setStateListener(VideoDecodeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setPtsInfo(VideoPtsInfo ptsInfo) {
        this.ptsStrategy.setPtsInfo(ptsInfo);
    }

    public void setRenderer(GlExecutor renderer) {
        this.renderer = renderer;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void onSeek(long position) {
    }

    public abstract void seekTo(long position);

    public abstract void setSource(Uri uri);

    public void onStart() {
    }

    public void onPause() {
    }

    public void onMuteChanged(boolean muted) {

    }

    public void onResume() {
    }

    public void onStop() {
    }

    protected abstract long getDuration();

    public void setStrategyMode(int mask) {
        strategyController.setMode(mask);
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setPlayOnReady(boolean playOnReady) {
        this.playOnReady = playOnReady;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getState() {
        return state;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Without a frame listener nothing happens; otherwise 1 calls onStart, 7 calls onProgress with
     * the timestamp, and other codes are ignored.
     */
    protected void dispatchState(String tag, int state, long timestamp) {
        if (frameListener != null) {
            if (state == 1) {
                LogUtils.error(tag, "lifecycle-onDecodeInitFinish, self: " + hashCode());
                frameListener.onStart(this);
            } else if (state == 7) {
                frameListener.onProgress(VideoDecoderBase.this, timestamp);
            }
        }
    }

    /**
     * If set, the error listener receives every code, while the frame listener receives every code
     * except 201.
     */
    protected void dispatchError(int error, String message) {
        if (errorListener != null) {
            errorListener.onCodecError(this, error, message);
        }

        // 错误码201不回调给frameListener
        if (frameListener != null && error != 201) {
            Log.i("IVideoDecoder", "onDecodeError handleErrorCallback: " + message + " " + frameListener);
            frameListener.onError(VideoDecoderBase.this, error, message);
        }
    }

    /**
     * The timestamp is final so the posted Runnable reports the value from this call, even if
     * later frames arrive before it runs.
     */
    protected void dispatchFrame(final long timestamp) {
        if (frameListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    frameListener.onFrame(VideoDecoderBase.this, timestamp);
                }
            });
        }
    }

    /**
     * 获取当前帧
     *
     * @return 返回当前帧
     */
    public abstract VideoFrame getVideoBean();

    /**
     * 返回SurfaceTexture, 注意，不是一定返回SurfaceTexture
     *
     * @return SurfaceTexture/null
     */
    public SurfaceTexture getSurfaceTexture() {
        // Default for decoders without a SurfaceTexture; callers must handle null.
        return null;
    }

    /**
     * Seeking is reported as unsupported unless a subclass overrides this.
     */
    public boolean isSeekable() {
        return false;
    }
}
