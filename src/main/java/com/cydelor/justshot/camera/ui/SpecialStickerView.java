package com.cydelor.justshot.camera.ui;

import android.os.Bundle;

import com.cydelor.justshot.bean.SpecialSticker;

/**
 * Pushed (special) stickers of the camera screen.
 */
public interface SpecialStickerView {

    void start();

    void stop();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void addSpecialSticker(SpecialSticker sticker);

    /**
     * Remembers that the event camera was opened.
     */
    void markAprilFoolOpen();
}
