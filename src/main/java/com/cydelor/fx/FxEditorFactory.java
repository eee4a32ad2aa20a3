/*
 * Picks the CaptureListener from the clip count: MultiCaptureViewModel for two or more clips,
 * SingleCaptureViewModel for anything lower, including zero or negative counts.
 */
package com.cydelor.fx;

import android.app.Activity;

import com.cydelor.fx.capture.MultiCaptureViewModel;
import com.cydelor.fx.capture.SingleCaptureViewModel;
import com.cydelor.fx.listener.CaptureListener;

public class FxEditorFactory {

    public static CaptureListener createEditor(Activity activity, int clipNum) {
        if (clipNum >= 2) {
            return new MultiCaptureViewModel(activity);
        } else {
            return new SingleCaptureViewModel(activity);
        }
    }
}
