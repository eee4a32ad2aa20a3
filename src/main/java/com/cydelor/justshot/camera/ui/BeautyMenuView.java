package com.cydelor.justshot.camera.ui;

import android.os.Bundle;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.shop.server.response.Sticker;

/**
 * Beauty and makeup menu of the camera screen.
 */
public interface BeautyMenuView {

    void start();

    void stop();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    /**
     * The filter to use with the current sticker, or null to keep the current one.
     */
    Filter getBeautyFilter();

    void onStickerChanged(Sticker sticker, String stickerPath);
}
