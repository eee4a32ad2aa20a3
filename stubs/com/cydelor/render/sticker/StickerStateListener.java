/* Stand-in for the render engine's sticker listener. */
package com.cydelor.render.sticker;

/**
 * Sticker events from the camera renderer.
 */
public interface StickerStateListener {
    void onStickerInit(String path, int voiceMagicType);

    void onStickerStateChanged(StickerState state, int[][] params);
}
