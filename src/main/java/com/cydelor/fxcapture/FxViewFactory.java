/*
 * Chooses the recorder view by model name. Exactly "hand" builds FxCaptureGestureView; anything
 * else, including null, builds FxCaptureView.
 */
package com.cydelor.fxcapture;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.fxcapture.interfaces.CaptureInfo;
import com.cydelor.fxcapture.interfaces.FxRecorder;

public class FxViewFactory {

    public static FxRecorder create(Context context, boolean onRendering, CaptureInfo captureInfo, String model) {
        if (TextUtils.equals(model, "hand")) {
            return new FxCaptureGestureView(context, onRendering, captureInfo);
        } else {
            return new FxCaptureView(context, onRendering, captureInfo);
        }
    }
}
