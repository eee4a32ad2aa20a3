/*
 * Download progress ring for the record button; both shorter constructors chain to the
 * three-argument one, which fixes the maximum so setPercent values read as percentages.
 */
package com.cydelor.fx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download ring of the record button: progress in percent (0..100).
 */
public class FxDownloadProgress extends CircleProgress {

    public FxDownloadProgress(Context context) {
        this(context, null);
    }

    public FxDownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxDownloadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a maximum of 100, setPercent(25) means 25 out of 100.
        setMax(100f);
    }

    /**
     * The value is passed on unchanged; nothing here clamps it to 0..100.
     */
    public void setPercent(int percent) {
        setProgress(percent);
    }
}
