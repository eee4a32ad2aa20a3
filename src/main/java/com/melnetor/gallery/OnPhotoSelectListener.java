package com.melnetor.gallery;

import android.content.Intent;

/**
 * Called by the gallery when the user picks a photo or video.
 *
 * @param <T> type of the picked item
 */
public interface OnPhotoSelectListener<T> {

    /**
     * @return an intent for the gallery to start next, or null to start nothing
     */
    Intent onPhotoSelected(T data);
}
