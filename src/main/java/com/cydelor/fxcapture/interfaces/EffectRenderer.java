/*
 * Declares the effect runtime a recorder drives. It covers setup through prepare and initialize,
 * per-clip queries matching EffectConfig's getters, and surface attachment. It also covers the
 * recording flag and a pause, resume, stop, release and destroy lifecycle.
 */
package com.cydelor.fxcapture.interfaces;

import android.graphics.SurfaceTexture;

/**
 * 效果渲染/运行时
 */
public interface EffectRenderer {
    void prepare();

    void setRecording(boolean isRecording);

    void setView(EffectOverlayView effectView);

    void initialize();

    float getVersion();

    int getClipNum();

    long getDuration(int clipIndex);

    boolean isClipActive(int clipIndex);

    void setClipIndex(int clipIndex);

    int getClipIndex();

    boolean isFaceDetectEnable(int clipIndex);

    String getOverrideAudio();

    String getCameraId(int clipIndex);

    int getOrientation();

    String getBGM(int clipIndex);

    /**
     * setSurfaceTexture, attachSurface and clearSurface all take or drop SurfaceTexture targets;
     * the interface fixes no order among them.
     */
    void setSurfaceTexture(SurfaceTexture texture);

    void attachSurface(SurfaceTexture surface);

    void clearSurface();

    void setCaptureInfo(CaptureInfo captureInfo);

    boolean isReady();

    /**
     * isRecord selects which output path is returned.
     */
    String getOutputPath(boolean isRecord);

    boolean needHandDetect();

    void pause();

    void resume();

    void stop();

    void release();

    void destroy();
}
