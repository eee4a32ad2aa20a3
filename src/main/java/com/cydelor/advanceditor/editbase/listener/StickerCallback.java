package com.cydelor.advanceditor.editbase.listener;

/**
 * Told when the state of the applied sticker effect changes (for example face found or lost).
 */
public interface StickerCallback {
    void onStateChanged(int state);
}
