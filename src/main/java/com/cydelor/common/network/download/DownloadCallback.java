package com.cydelor.common.network.download;

/**
 * Outcome of a {@link DownloadManager} download. {@code key} is the URL that was asked for.
 * Error codes are the ERROR_* constants of {@link DownloadManager}.
 */
public interface DownloadCallback {

    void onSuccess(String key);

    void onFailure(String key, int errorCode, String message);
}
