/* Stand-in for the segmentation library's base view. */
package com.cydelor.facesegment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the segmentation views: tells a listener when a touch stroke ends.
 */
public class FaceSegmentView extends View {

    /**
     * Told when the finger is lifted after a stroke.
     */
    public interface ActionUpListener {
        void onActionUp();
    }

    protected ActionUpListener actionUpListener;

    public FaceSegmentView(Context context) {
        super(context);
    }

    public FaceSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionUpListener(ActionUpListener listener) {
        actionUpListener = listener;
    }

    protected void notifyActionUp() {
        if (actionUpListener != null) {
            actionUpListener.onActionUp();
        }
    }
}
