package com.melnetor.gallery.event;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * Posted on the EventBus when a picture or video changed (edited, saved or deleted) so an open
 * gallery can refresh it.
 */
public class PhotoEvent {

    private final PhotoInfo photoInfo;

    public PhotoEvent(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }
}
