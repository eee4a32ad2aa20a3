/* Stand-in for the sticker camera SDK's camera module base view. */
package com.cydelor.stickersdk.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.render.ViewPort;
import com.cydelor.render.param.ParamFace;

/**
 * Base of the camera views: holds the state listener.
 */
public class CameraModuleView extends FrameLayout {

    /**
     * Camera and preview state events.
     */
    public interface OnStateChangeListener {
        void onViewPortChanged(ViewPort viewPort);

        void onStartPreviewSuccess();

        void onScreenFlashFinish(boolean restoreBrightness);

        void onCaptureCancel();

        void onFaceDetected(ParamFace face, boolean hasFace, boolean changed);

        void onScreenFlash(float alpha);

        void onStopPreview();
    }

    protected OnStateChangeListener stateChangeListener;

    public CameraModuleView(Context context) {
        super(context);
    }

    public CameraModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return stateChangeListener;
    }
}
