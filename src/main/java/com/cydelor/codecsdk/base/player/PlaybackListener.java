package com.cydelor.codecsdk.base.player;

/**
 * Callbacks for a running task; T is the object reporting it.
 */
public interface PlaybackListener<T> {

    void onStart(T type);

    void onComplete(T type);

    void onError(T type, int error, String message);

    void onCancel(T type);

    void onProgress(T object, float percent);

    void onResume2(T object);

    void onPause2(T object);
}
