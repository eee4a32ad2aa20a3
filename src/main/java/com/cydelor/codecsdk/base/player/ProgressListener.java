/*
 * Narrower callback that carries only start, error and progress events for a T.
 */
package com.cydelor.codecsdk.base.player;

public interface ProgressListener<T> {

    void onStart(T type);

    void onError(T type, int error, String message);

    void onProgress(T object, float percent);
}
