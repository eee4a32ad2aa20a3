/* Stand-in for the BZMedia engine's GIF preview surface: a plain FrameLayout on a plain dark ground (the native GL preview, which shows the video's frames, is not available). */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container the GIF editor previews its video in. It shows a plain dark ground where the real
 * view shows the frames, so the editor's white text reads over it.
 */
public class BZVideo4GifView extends FrameLayout {

    public BZVideo4GifView(Context context) {
        this(context, null);
    }

    public BZVideo4GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
