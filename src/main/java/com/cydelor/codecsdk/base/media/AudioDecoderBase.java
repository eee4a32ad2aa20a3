/*
 * Abstract base for audio decoders: subclasses implement the source, open, start, pause, seek and
 * release steps and report through the protected dispatch helpers, each of which forwards to the
 * progress listener or the init listener only when one is set. dispatchState maps code 1 to
 * onStart and code 7 to onProgress, and drops every other code.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.AudioInfo;
import com.cydelor.codecsdk.base.callback.ErrorCallback;
import com.cydelor.codecsdk.base.player.ProgressListener;
import com.cydelor.codecsdk.base.observer.ObservableComponent;
import com.cydelor.common.utils.LogUtils;

public abstract class AudioDecoderBase extends ObservableComponent {
    protected AudioInfo audioInfo;
    protected OnAudioProgressListener progressListener;
    private OnAudioInitListener initListener;
    protected volatile long position;
    protected Context context;

    protected int channelCount;

    /**
     * Defaults to 5 in the constructor.
     */
    protected int maxRetry;

    /**
     * 错误信息回调
     */
    public interface OnAudioInitListener extends ErrorCallback<AudioDecoderBase> {
    }

    /**
     * 进度/状态回调
     */
    public interface OnAudioProgressListener extends ProgressListener<AudioDecoderBase> {
        void onAudioProgress(AudioDecoderBase decoder, long timestamp);
    }

    public AudioDecoderBase(Context context) {
        this.audioInfo = new AudioInfo();
        this.position = 0;
        this.context = context;
        this.maxRetry = 5;
    }

    /**
     * Only codes 1 and 7 reach the listener; code 1 is also logged at error level with this
     * object's hash code to trace initialisation.
     */
    protected void dispatchState(String tag, int state, long timestamp) {
        if (progressListener != null) {
            if (state == 1) {
                LogUtils.error(tag, "lifecycle-onDecodeInitFinish, self: " + hashCode());
                progressListener.onStart(this);
            } else if (state == 7) {
                progressListener.onProgress(this, timestamp);
            }
        }
    }

    protected void dispatchError(int error, String message) {
        if (progressListener != null) {
            progressListener.onError(this, error, message);
        }
    }

    /**
     * Initialisation errors go to the separate init listener, not to the progress listener that
     * dispatchError uses.
     */
    protected void dispatchInitError(int error, String message) {
        if (initListener != null) {
            initListener.onCodecError(this, error, message);
        }
    }

    /**
     * Unlike dispatchState, this reports through the audio-specific onAudioProgress callback.
     */
    protected void dispatchProgress(long progress) {
        if (progressListener != null) {
            progressListener.onAudioProgress(this, progress);
        }
    }

    public abstract void setSource(Uri uri);

    public abstract void open();

    public abstract void start();

    public abstract void pause();

    public abstract void seek(long position);

    public abstract void release();

    public abstract long getDuration();

    public void setProgressListener(OnAudioProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setInitListener(OnAudioInitListener listener) {
        this.initListener = listener;
    }

}
