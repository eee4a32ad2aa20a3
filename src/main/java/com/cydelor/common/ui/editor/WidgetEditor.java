package com.cydelor.common.ui.editor;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Content of one {@link EditorWidget}: it draws itself in its own coordinates (0, 0, width,
 * height) and {@link #getMatrix()} places it on the editor view.
 */
public abstract class WidgetEditor {

    private final Matrix matrix = new Matrix();

    /** The live placement matrix (content coordinates to view coordinates). */
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract boolean isText();

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    public abstract void drawContent(Canvas canvas);
}
