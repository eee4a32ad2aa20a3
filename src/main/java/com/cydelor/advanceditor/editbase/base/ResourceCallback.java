package com.cydelor.advanceditor.editbase.base;

/**
 * Progress of one resource download. Every method has an empty default so callers override only
 * what they need.
 */
public interface ResourceCallback {

    default void onStart() {
    }

    /** Download progress, 0 to 100. */
    default void onProgress(int progress) {
    }

    /** The resource is ready at the given local path. */
    default void onSuccess(String localPath) {
    }

    default void onFailure(String message) {
    }
}
