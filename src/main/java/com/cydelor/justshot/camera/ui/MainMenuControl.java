package com.cydelor.justshot.camera.ui;

import android.os.Bundle;

import com.cydelor.justshot.bean.SpecialSticker;

/**
 * Main menu of the camera screen (gallery, stickers, beauty, filters, capture style).
 */
public interface MainMenuControl {

    void start();

    void stop();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onRecommendDismissed();

    void showRecommendSticker(SpecialSticker sticker);

    void onStyleChanged(int style);

    /**
     * The camera screen became the active page.
     */
    default void onActivate() {
    }

    /**
     * A recommended sticker arrived; null is ignored.
     */
    default void showSpecialSticker(SpecialSticker sticker) {
        if (sticker != null) {
            showRecommendSticker(sticker);
        }
    }

    /**
     * Menu index and capture style are the same number.
     */
    default void scrollToMenu(int index) {
        onStyleChanged(index);
    }
}
