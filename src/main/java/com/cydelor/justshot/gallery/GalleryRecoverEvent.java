package com.cydelor.justshot.gallery;

/**
 * EventBus event posted when an editor reopens the gallery, naming the editor ("cut").
 */
public class GalleryRecoverEvent {
    private final String mode;

    public GalleryRecoverEvent(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
