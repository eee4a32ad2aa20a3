package com.cydelor.advanceditor.editbase.listener;

/**
 * Told when a face sticker finds or loses the face it follows.
 */
public interface StickerListener {
    /** Face found in the frame. */
    int STATE_FACE_FOUND = 4096;
    /** No face in the frame. */
    int STATE_NO_FACE = 4097;

    void onFaceStateChanged(int state);
}
