package com.cydelor.justshot.camera.ui;

import android.os.Bundle;

import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.menu.StickerMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.shop.server.response.Scene;

/**
 * Stickers of the camera screen: connects the sticker menu to the controller, and shows pushed
 * stickers (the sticker becomes the special sticker of the list and the sticker menu opens its
 * scene, selects it and scrolls to it).
 */
public class SpecialStickerPresenter extends BasePresenter implements SpecialStickerView {

    private static final String KEY_APRIL_FOOL = "special_april_fool_open";

    private final CameraController controller;
    private boolean aprilFoolOpen;

    public SpecialStickerPresenter(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void start() {
        if (controller.getCameraMenu() != null) {
            controller.getCameraMenu().setStickerCallback(controller);
        }
    }

    @Override
    public void addSpecialSticker(SpecialSticker sticker) {
        if (sticker == null) {
            return;
        }
        StickerListManager.getInstance().setPushTag("push");
        StickerListManager.getInstance().setSpecialSticker(sticker);
        sticker.setScrollEnable(true);
        StickerMenu stickerMenu = controller.getCameraMenu() == null ? null
                : controller.getCameraMenu().getStickerMenu();
        if (stickerMenu != null) {
            stickerMenu.showPushScene(Scene.createById(sticker.getSceneId()));
        }
    }

    @Override
    public void markAprilFoolOpen() {
        aprilFoolOpen = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        aprilFoolOpen = savedInstanceState.getBoolean(KEY_APRIL_FOOL, aprilFoolOpen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_APRIL_FOOL, aprilFoolOpen);
    }
}
