package com.cydelor.codecsdk.base.callback;

/**
 * Error callback of a codec component; T is the component reporting the error. Components report
 * through {@link #onCodecError}, which hands the error to {@link #onError}.
 */
public interface ErrorCallback<T> {

    void onError(T source, int error, String message);

    default void onCodecError(T source, int error, String message) {
        onError(source, error, message);
    }
}
