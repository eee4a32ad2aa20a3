package com.melnetor.gallery;

import android.content.Intent;

/**
 * Gives the gallery the screen to open for a picked item.
 *
 * @param <T> type of the picked item
 */
public interface IntentProvider<T> {

    /** @return the intent to start for the item, or null to start nothing */
    Intent provideIntent(T data);
}
