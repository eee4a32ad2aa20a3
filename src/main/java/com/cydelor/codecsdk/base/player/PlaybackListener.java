/*
 * Callback for the lifecycle of a T: start, resume, pause, stop, destroy, errors with codes, and
 * progress.
 */
package com.cydelor.codecsdk.base.player;

public interface PlaybackListener<T> {

    void onStart(T type);

    void onResume(T type);

    void onError(T type, int error, String message);

    void onDestroy(T type);

    void onProgress(T object, float percent);

    void onStop(T object);

    void onPause(T object);
}
