package com.cydelor.justshot.gallery;

/**
 * EventBus event posted when an editor reopens the gallery, naming the editor ("cut"). It is a
 * {@link GalleryModeEvent}, so an open gallery's mode subscriber receives it.
 */
public class GalleryRecoverEvent extends GalleryModeEvent {

    public GalleryRecoverEvent(String mode) {
        super(mode);
    }
}
