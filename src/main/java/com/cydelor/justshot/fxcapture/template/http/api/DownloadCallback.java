package com.cydelor.justshot.fxcapture.template.http.api;

/**
 * Events of one package download. The network layer reports onStart, onProgress, onComplete,
 * onRequestFailed (no connection or no response) and onFailure (the file could not be written or
 * unpacked). Screens listen with onFinish and onConnectFailed, which onComplete and
 * onRequestFailed forward to unless they are overridden. Every method has an empty default so a
 * listener overrides only what it needs.
 */
public interface DownloadCallback {

    default void onStart() {
    }

    /**
     * @param progress percent of the file received, 0 to 100
     */
    default void onProgress(int progress) {
    }

    /**
     * The package is in place at path (for a 7z package, the unpacked folder).
     */
    default void onFinish(String path) {
    }

    /**
     * The request did not get through.
     */
    default void onConnectFailed(String msg) {
    }

    /**
     * The transfer or the unpacking failed.
     */
    default void onFailure(String msg) {
    }

    default void onComplete(String path) {
        onFinish(path);
    }

    default void onRequestFailed(String msg) {
        onConnectFailed(msg);
    }
}
