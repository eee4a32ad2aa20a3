package com.cydelor.shop.resource.api;

/**
 * Result of a shop server request.
 *
 * @param <T> the parsed payload
 */
public interface ResourceCallback<T> {

    /**
     * @param data      the payload; null when nothing changed since the last request
     * @param unchanged true when the server (or the local timestamps) said nothing changed
     */
    void onSuccess(T data, boolean unchanged);

    void onFailure(String message);
}
