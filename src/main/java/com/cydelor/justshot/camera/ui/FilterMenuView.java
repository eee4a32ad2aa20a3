package com.cydelor.justshot.camera.ui;

import com.cydelor.mediabridgelib.bean.Filter;

/**
 * Filter menu of the camera screen.
 */
public interface FilterMenuView {

    void start();

    /**
     * Selects the filter with this name in the menu.
     */
    void setFilterPath(String filterPath);

    /**
     * The filter that goes with the current sticker, or null.
     */
    Filter getFilter();

    /**
     * Re-applies the filter of the menu after a sticker change.
     */
    void applyFilterKey(String stickerPath);
}
