package com.cydelor.codecsdk.base.listener;

/**
 * Reports an error of a player or task; T is the object reporting it.
 */
public interface ErrorReporter<T> {

    void onError(T source, int code, String message);
}
