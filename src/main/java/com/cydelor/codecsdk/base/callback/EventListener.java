package com.cydelor.codecsdk.base.callback;

/**
 * Error events of a decoding core; T is the core. Implementations also receive them through
 * {@link #onDecodeError}, which the default onError forwards to.
 */
public interface EventListener<T> {

    default void onError(T source, int error, String message) {
        onDecodeError(source, error, message);
    }

    void onDecodeError(T source, int error, String message);
}
