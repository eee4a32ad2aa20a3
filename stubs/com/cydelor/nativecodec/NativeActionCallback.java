/* Stand-in for the maker's native codec callback interface (com.cydelor.nativecodec). */
package com.cydelor.nativecodec;

/**
 * Outcome and progress (0..1) of a native editing command.
 */
public interface NativeActionCallback {
    void onSuccess();

    void onFail();

    void onProgress(float progress);
}
