package com.cydelor.justshot.camera.ui;

import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.shop.server.response.Sticker;

/**
 * Sticker events of the camera screen.
 */
public interface CameraStickerCallback {

    void onStickerApplied(Sticker sticker, String stickerPath);

    void onSpecialStickerSelected(SpecialSticker sticker);

    /**
     * Stops recommended and pushed stickers from reaching the menus.
     */
    void blockStickerCallback();

    void setStickerDir(String path);

    void dismissTips(boolean hasActionEffect, boolean hasTouchScreen);
}
