/* Stand-in for the BZMedia engine's GIF preview surface: a plain FrameLayout (the native GL preview is not available). */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container the GIF editor previews its video in.
 */
public class BZVideo4GifView extends FrameLayout {

    public BZVideo4GifView(Context context) {
        super(context);
    }

    public BZVideo4GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
