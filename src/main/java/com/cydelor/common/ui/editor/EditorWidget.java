package com.cydelor.common.ui.editor;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One movable, scalable and rotatable item on a {@link CtrlTransEditorView}.
 */
public class EditorWidget {

    private final WidgetEditor editor;

    public EditorWidget(WidgetEditor editor) {
        this.editor = editor;
    }

    public WidgetEditor getEditor() {
        return editor;
    }

    /** True when the view point (x, y) lies on the widget's content. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!editor.getMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= editor.getContentWidth() && point[1] <= editor.getContentHeight();
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] getCorners() {
        float w = editor.getContentWidth();
        float h = editor.getContentHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        editor.getMatrix().mapPoints(corners);
        return corners;
    }

    /** Centre of the content in view coordinates. */
    public PointF getCenter() {
        float[] center = {editor.getContentWidth() / 2f, editor.getContentHeight() / 2f};
        editor.getMatrix().mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(editor.getMatrix());
        editor.drawContent(canvas);
        canvas.restoreToCount(save);
    }
}
