package com.cydelor.justshot.camera.ui;

import com.cydelor.mediabridgelib.bean.Filter;

/**
 * State of the camera screen: the sub-presenters and what is currently applied.
 */
public interface CameraSession {

    Filter getCurrentFilter();

    String getCurrentStickerPath();

    int getCurrentMode();

    float getAspectRatio();

    int getStickerHistorySize();

    /**
     * False while the current sticker still has to be unlocked.
     */
    boolean canRecord();

    boolean isStickerChanging();

    void setStickerChanging(boolean changing);

    FilterMenuView getFilterMenu();

    MainMenuControl getMainMenuControl();

    BeautyMenuView getBeautyMenuView();

    SpecialStickerView getSpecialStickerView();

    /**
     * The filter menu, which knows the filter of the current sticker.
     */
    default FilterMenuView getFilterState() {
        return getFilterMenu();
    }
}
