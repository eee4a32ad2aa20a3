package com.cydelor.advanceditor.photoedit.sticker.core;

import android.graphics.Bitmap;

/**
 * A button shown at a corner of the selected sticker.
 */
public class StickerMenuItem {
    private final int id;
    private final StickerMenu.Button button;
    private final Bitmap icon;

    /**
     * @param id     action id reported when the button is pressed
     * @param button which corner button it is
     * @param icon   its image, may be null
     */
    public StickerMenuItem(int id, StickerMenu.Button button, Bitmap icon) {
        this.id = id;
        this.button = button;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public StickerMenu.Button getButton() {
        return button;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
