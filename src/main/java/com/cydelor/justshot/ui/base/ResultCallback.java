/*
 * A generic one-method callback that delivers a single result of type T.
 */
package com.cydelor.justshot.ui.base;

public interface ResultCallback<T> {
    void onResult(T result);
}
