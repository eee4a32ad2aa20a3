/* Stand-in for Fresco's DraweeController: loads one image into a drawee view. */
package com.facebook.drawee.interfaces;

import android.widget.ImageView;

/**
 * A controller is attached to one view at a time; attaching starts its image request and
 * detaching cancels it.
 */
public interface DraweeController {
    String getContentDescription();

    void setContentDescription(String contentDescription);

    /** Starts loading the image into the view. */
    void attachTo(ImageView view);

    /** Cancels the request and releases the view. */
    void detach();
}
