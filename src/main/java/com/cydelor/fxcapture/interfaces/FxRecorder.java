/*
 * Declares the recorder control a host screen uses: start and stop recording, report state,
 * forward Activity lifecycle calls, expose its view, and configure audio, flash, tips and
 * listeners.
 */
package com.cydelor.fxcapture.interfaces;

import android.view.View;

import com.cydelor.fxcapture.provider.ErrorListener;

/**
 * 影像特效录制控制器
 */
public interface FxRecorder {

    /**
     * 开始录制的操作，可通过事件状态响应到录制的开始/结束
     */
    void startRecord();

    /**
     * 停止录制的操作，可通过事件状态响应到录制的开始/结束
     */
    void stopRecord();

    /**
     * 录制是否在运行
     */
    boolean isRecording();

    /**
     * 透传一些Activity的生命周期
     */
    void onPause();
    void onResume();
    void onDestroy();


    /**
     * 当前控件的视图
     */
    View getView();

    /**
     * 录制的方向
     */
    int getOrientation();

    /**
     * 录制是否带有声音
     */
    void setRecordAudio(boolean isRecordAudio);

    /**
     * Receives overlay errors through the provider's ErrorListener type.
     */
    void setOverlayErrorListener(final ErrorListener listener);

    /**
     * Takes a template string and the clip index it applies to.
     */
    void showTip(String template, int clipIndex);

    void setFlash(boolean isFlashOn);

    void setStatusChangedListener(RecordStatusListener mListener);

    /**
     * Per-clip duration, matching the getDuration declared by EffectConfig and EffectRenderer.
     */
    long getDuration(int clipIndex);

    /**
     * Status callbacks: onClipSaved gives the saved path together with its clip index, while
     * onRecordingChanged reports the running state.
     */
    interface RecordStatusListener {
        // Record stopped.
        void onRecordStopped();

        // The clip of a take is saved at path.
        void onClipSaved(String path, int clipIndex);

        // Record failed.
        void onRecordFailed(String msg);

        // 回调是否在录制
        void onRecordingChanged(boolean isRecording);
    }
}
