package com.cydelor.justshot.camera.ui;

import com.cydelor.facial.FacialParameters;
import com.cydelor.justshot.menu.BeautyMenu;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.shop.server.response.Sticker;

/**
 * Connects the beauty and makeup menu to the camera: its levels go to the renderer as facial
 * parameters; holding the compare button shows the face without them.
 */
public class BeautyMenuPresenter extends BasePresenter implements BeautyMenuView,
        BeautyMenu.BeautyControlListener {

    private final CameraController controller;
    private BeautyMenu beautyMenu;
    private FacialParameters parameters;

    public BeautyMenuPresenter(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void start() {
        beautyMenu = controller.getCameraMenu().getBeautyMenu();
        if (beautyMenu != null) {
            beautyMenu.setBeautyMenuControlListener(this);
            beautyMenu.reloadFacialParameters();
            beautyMenu.applyDefaultBeautyParams();
            beautyMenu.applyDefaultMakeupParams();
        }
    }

    /**
     * The camera editor is created after start(), which drops the stored levels start() hands on,
     * so they are handed on again here, once it exists.
     */
    @Override
    public void onResume() {
        controller.setEffectConfig(parameters);
    }

    @Override
    public void stop() {
        if (beautyMenu != null) {
            beautyMenu.setBeautyMenuControlListener(null);
        }
    }

    /**
     * The filter the current sticker asks for.
     */
    @Override
    public Filter getBeautyFilter() {
        FilterMenuView filterMenu = controller.getFilterMenu();
        return filterMenu == null ? null : filterMenu.getFilter();
    }

    @Override
    public void onStickerChanged(Sticker sticker, String stickerPath) {
        if (beautyMenu != null) {
            beautyMenu.onStickerChanged(sticker, stickerPath);
        }
    }

    @Override
    public void onStateChanged(boolean enable, boolean current) {
    }

    @Override
    public void onDiffTouch(boolean isTouched) {
        controller.setEffectConfig(isTouched ? new FacialParameters() : parameters);
    }

    @Override
    public FacialParameters getFacialParameters() {
        if (parameters == null) {
            parameters = controller.getEffectConfig();
        }
        return parameters;
    }

    @Override
    public void onParametersChanged(FacialParameters parameters) {
        this.parameters = parameters;
        controller.setEffectConfig(parameters);
    }
}
