package com.cydelor.callback;

/**
 * Supplies a value on demand (despite the name, any type: callers use Boolean flags and an
 * Integer height).
 *
 * @param <T> type of the supplied value
 */
public interface BooleanCallback<T> {

    T get();
}
