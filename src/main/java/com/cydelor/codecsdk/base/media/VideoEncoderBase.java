/*
 * Abstract base for video encoders: subclasses check frame support, prepare with an EncodeParam
 * and run the encode, while this class holds counters and listeners and sends errors out to them.
 * It implements the state-observer methods of CodecComponent by forwarding to the inherited
 * observable, and each method does nothing once that field is null.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.codecsdk.base.bean.VideoFrame;
import com.cydelor.codecsdk.base.callback.ErrorCallback;
import com.cydelor.codecsdk.base.codec.CodecComponent;
import com.cydelor.codecsdk.base.observer.ObservableComponent;
import com.cydelor.codecsdk.base.observer.StateObserver;
import com.cydelor.codecsdk.base.param.EncodeParam;

public abstract class VideoEncoderBase extends ObservableComponent implements CodecComponent {
    protected EncodeParam param;

    protected int state;
    protected int width;

    protected boolean enabled;

    protected int encodedFrames;
    protected VideoEncodeListener stateListener;
    protected VideoEncodeErrorListener errorListener;
    protected Context context;

    public VideoEncoderBase(Context context) {
        this.context = context;
        Handler handler = new Handler(Looper.getMainLooper());
    }

    public interface VideoEncodeErrorListener {
        void onError(VideoEncoderBase encoder, int error, String message);
    }

    public interface VideoEncodeListener extends ErrorCallback<VideoEncoderBase> {
    }

    @Override
    public void addStateObserver(StateObserver observer) {
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }

    @Override
    public void notifyStateChanged() {
        if (observable != null) {
            observable.dispatchStateChanged();
        }
    }

    @Override
    public void notifyStateReset() {
        if (observable != null) {
            observable.dispatchStateReset();
        }
    }

    /**
     * Sets observable to null after deleting its observers, so later add and notify calls become
     * no-ops.
     */
    @Override
    public void removeStateObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }
        observable = null;
    }

    public abstract boolean isSupported(VideoFrame videoFrame);

    public abstract boolean prepare(EncodeParam param);

    /**
     * Example: 1920x1080 gives 1920*1080*4.5/1048576 ≈ 8.90, which is not below 3, so the result
     * is 8.90*1.1*1048576 ≈ 10,264,320. For 640x480 the estimate is ≈ 1.32, so 3.8 is used, giving
     * about 4,383,047.
     */
    protected int estimateBitrate(int width, int height) {
        // 按每像素4.5估算码率，不足3M时取3.8M，再放大1.1倍
        float mbps = width * height * 4.5f / 1024f / 1024f;
        mbps = (mbps < 3 ? 3.8f : mbps) * 1.1f * 1024f * 1024f;
        return (int) mbps;
    }

    public abstract void startEncode();

    public abstract void finish();

    public void pause() {
    }

    public void resume() {
    }

    public int getEncodedFrames() {
        return encodedFrames;
    }

    public EncodeParam getParam() {
        return param;
    }

    /**
     * Notifies the state listener first and then the error listener, each only if it is set.
     */
    protected void dispatchError(String tag, int error, String message) {
        if (stateListener != null) {
            stateListener.onCodecError(this, error, message);
        }
        if (errorListener != null) {
            errorListener.onError(this, error, message);
        }
    }

    public void setStateListener(VideoEncodeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setErrorListener(VideoEncodeErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
