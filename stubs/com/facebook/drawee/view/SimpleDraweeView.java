/* Stand-in for Fresco's SimpleDraweeView: an ImageView whose image comes from a controller. */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Setting a controller detaches the previous one and starts the new one's request at once.
 */
public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(DraweeController draweeController) {
        if (controller == draweeController) {
            return;
        }
        if (controller != null) {
            controller.detach();
        }
        controller = draweeController;
        if (controller != null) {
            controller.attachTo(this);
        } else {
            setImageDrawable(null);
        }
    }

    public DraweeController getController() {
        return controller;
    }

    /** Loads the image of the uri through a new controller; null or empty shows nothing. */
    public void setImageURI(String uriString) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uriString)
                .setOldController(controller)
                .build());
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(controller)
                .build());
    }
}
