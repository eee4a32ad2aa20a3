package com.cydelor.justshot.gallery;

/**
 * EventBus event telling the gallery which editor it picks for ("cut" for the cut-out editor).
 */
public class GalleryModeEvent {
    private final String mode;

    public GalleryModeEvent(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
