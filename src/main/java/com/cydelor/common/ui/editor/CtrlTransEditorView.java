/*
 * Holds a z-ordered list of text stamps, where the last entry is both drawn on top and treated as
 * the selected one. On ACTION_DOWN, pickMode decides among the delete handle, the rotate/scale
 * handle and a stamp hit, and a hit moves that stamp to the end of the list. ACTION_MOVE then
 * changes the top stamp's placement matrix, and ACTION_UP runs handleUp for a delete or a tap. The
 * handles can only be hit while showFrame is true. A touch that hits nothing clears showFrame, so
 * the next touch must select a stamp before its handles work again.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor layer for text stamps. Each stamp can be dragged; the selected (top) one shows a frame
 * with a delete handle at its top-left corner and a rotate/scale handle at its bottom-right
 * corner. Tapping a stamp selects it and reports it to the {@link OnWidgetClickListener}.
 * {@link #getOverlayBitmap()} renders all stamps, without the frame, for export.
 */
public class CtrlTransEditorView extends View {

    /** Most stamps the editor takes. */
    public static final int MAX_STAMP = 5;

    /**
     * These limits apply when a stamp is added and during a handle drag. The scale is read back
     * from the matrix by currentScale.
     */
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 6f;

    /**
     * ACTION_DOWN sets the mode, and ACTION_UP or ACTION_CANCEL resets it to MODE_NONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_TRANSFORM = 2;
    private static final int MODE_DELETE = 3;

    private final List<EditorWidget> widgets = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final float textSize;
    private final float textPadding;
    /**
     * This offset is added to both x and y of the top stamp's centre when a stamp is cascaded.
     */
    private final float cascadeOffset;
    /**
     * A pointer that stays within this distance of the down point counts as a tap, not a drag.
     */
    private final int touchSlop;

    private int color = Color.WHITE;
    /**
     * This flag controls drawing of the frame and handles, and pickMode only tests the handles
     * while it is set.
     */
    private boolean showFrame;
    private int mode = MODE_NONE;
    /**
     * downX/downY hold the start of the gesture for the slop test, while lastX/lastY hold the
     * previous event so each move applies only the new delta.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private OnWidgetClickListener widgetClickListener;

    public CtrlTransEditorView(Context context) {
        this(context, null);
    }

    public CtrlTransEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtrlTransEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleRadius = dp(11);
        // The size is in sp, so stamp text follows the system font scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics());
        textPadding = dp(8);
        cascadeOffset = dp(16);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1.5f));
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.BLACK);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(dp(1.5f));
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Text colour of new stamps and of the selected one. */
    public void setColor(int color) {
        this.color = color;
        // Only the selected stamp is recoloured, and other stamps keep their colour. The stored
        // colour is also used by later addWidget calls.
        EditorWidget top = getTopWidget();
        if (top != null && top.getEditor() instanceof TextEditor) {
            ((TextEditor) top.getEditor()).setColor(color);
            invalidate();
        }
    }

    public void setWidgetClickListener(OnWidgetClickListener listener) {
        this.widgetClickListener = listener;
    }

    public int getCount() {
        return widgets.size();
    }

    public int getMaxStamp() {
        return MAX_STAMP;
    }

    /** The selected stamp (the one drawn on top), or null when there is none. */
    public EditorWidget getTopWidget() {
        return widgets.isEmpty() ? null : widgets.get(widgets.size() - 1);
    }

    /** Adds a text stamp centred on the view, scaled by {@code scale}, and selects it. */
    public void addText(String text, float scale) {
        addWidget(text, scale, false);
    }

    /**
     * Adds a text stamp and selects it; with {@code cascade} it is placed a little below and to
     * the right of the current top stamp so the two do not cover each other.
     */
    public void appendText(String text, float scale, boolean cascade) {
        addWidget(text, scale, cascade);
    }

    /** Replaces the text of the selected stamp; an empty text removes the stamp. */
    public void setText(String text) {
        EditorWidget top = getTopWidget();
        if (top == null || !(top.getEditor() instanceof TextEditor)) {
            return;
        }
        // An empty text deletes the selected stamp instead of leaving a zero-width box.
        if (text == null || text.isEmpty()) {
            widgets.remove(top);
        } else {
            TextEditor editor = (TextEditor) top.getEditor();
            PointF center = top.getCenter();
            float oldWidth = editor.getContentWidth();
            float oldHeight = editor.getContentHeight();
            editor.setText(text);
            // keep the stamp centred where it was
            editor.getMatrix().preTranslate((oldWidth - editor.getContentWidth()) / 2f,
                    (oldHeight - editor.getContentHeight()) / 2f);
            // The preTranslate above works in content units, so it is scaled and rotated with the
            // stamp. For example, width 100→140 shifts the content by -20, which maps the new
            // centre (70) onto the old one (50). The postTranslate then removes any offset that
            // still remains between the two centres.
            PointF newCenter = top.getCenter();
            editor.getMatrix().postTranslate(center.x - newCenter.x, center.y - newCenter.y);
        }
        invalidate();
    }

    /**
     * All stamps drawn at the view's size on a transparent bitmap; null before layout or when
     * there is no stamp. (Named apart from {@link View#getOverlay()}, which returns the view's
     * ViewOverlay.)
     */
    public Bitmap getOverlayBitmap() {
        // The bitmap needs a laid-out size, and with no stamps there is nothing to export.
        if (getWidth() <= 0 || getHeight() <= 0 || widgets.isEmpty()) {
            return null;
        }
        // Only widget.draw runs on this transparent ARGB canvas, so the frame and handles never
        // appear in the export.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (EditorWidget widget : widgets) {
            widget.draw(canvas);
        }
        return bitmap;
    }

    private void addWidget(String text, float scale, boolean cascade) {
        // Adds beyond MAX_STAMP are dropped silently, so callers compare getCount() with
        // getMaxStamp() first.
        if (widgets.size() >= MAX_STAMP) {
            return;
        }
        TextEditor editor = new TextEditor(text, textSize, color, textPadding);
        // A scale of zero or below becomes 1, and the result is then clamped; for example, 10
        // gives 6 and 0.1 gives 0.3.
        float s = clampScale(scale <= 0 ? 1f : scale);
        // Before layout the view size is 0, so the centre falls back to half the content size. At
        // s = 1 this puts the stamp's top-left on the view origin.
        float centerX = getWidth() > 0 ? getWidth() / 2f : editor.getContentWidth() / 2f;
        float centerY = getHeight() > 0 ? getHeight() / 2f : editor.getContentHeight() / 2f;
        EditorWidget top = getTopWidget();
        // Cascading ignores the view size and offsets from the top stamp. For example, a centre of
        // (540, 960) with a 48 px offset gives (588, 1008).
        if (cascade && top != null) {
            PointF topCenter = top.getCenter();
            centerX = topCenter.x + cascadeOffset;
            centerY = topCenter.y + cascadeOffset;
        }
        // The content is scaled about its origin, then moved so the scaled box is centred. For
        // example, content 200×80 at s = 1.5 around (540, 960) is translated by (390, 900).
        editor.getMatrix().setScale(s, s);
        editor.getMatrix().postTranslate(centerX - editor.getContentWidth() * s / 2f,
                centerY - editor.getContentHeight() * s / 2f);
        widgets.add(new EditorWidget(editor));
        showFrame = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is paint order, and the frame is drawn after every stamp so it sits above
        // them all.
        for (EditorWidget widget : widgets) {
            widget.draw(canvas);
        }
        EditorWidget top = getTopWidget();
        if (showFrame && top != null) {
            drawFrame(canvas, top);
        }
    }

    private void drawFrame(Canvas canvas, EditorWidget widget) {
        // The corners are mapped through the matrix, so the frame is drawn as a path that follows
        // rotation. The delete cross sits at c[0],c[1] (top-left) and the rotate ring at c[4],c[5]
        // (bottom-right).
        float[] c = widget.getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        float arm = handleRadius * 0.45f;
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, iconPaint);
        canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, iconPaint);
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        canvas.drawCircle(c[4], c[5], arm, iconPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // pickMode may reorder widgets and show the frame as a side effect.
                mode = pickMode(x, y);
                // Returning false gives up the gesture, so no later events of this touch arrive,
                // and the frame is hidden.
                if (mode == MODE_NONE) {
                    if (showFrame) {
                        showFrame = false;
                        invalidate();
                    }
                    return false;
                }
                // This stops a scrolling parent from taking over the drag once it has started
                // here.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the pointer passes the slop, moved stays true until the next ACTION_DOWN,
                // even if it returns near the start.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                EditorWidget top = getTopWidget();
                if (top != null && mode == MODE_MOVE) {
                    // The delta is post-applied in view coordinates, so the drag follows the
                    // finger whatever the stamp's rotation or scale.
                    top.getEditor().getMatrix().postTranslate(x - lastX, y - lastY);
                    invalidate();
                } else if (top != null && mode == MODE_TRANSFORM) {
                    transform(top, lastX, lastY, x, y);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // handleUp must run before the reset because it reads mode.
                handleUp(x, y);
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture neither deletes a stamp nor reports a click.
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /** Chooses what a touch at (x, y) does and brings a touched stamp to the top. */
    private int pickMode(float x, float y) {
        EditorWidget top = getTopWidget();
        // Handles are hit-tested before stamp bodies, with a radius 1.5× the drawn one; for
        // example, a drawn radius of 11 dp gives 16.5 dp.
        if (top != null && showFrame) {
            float[] c = top.getCorners();
            if (Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f) {
                return MODE_DELETE;
            }
            if (Math.hypot(x - c[4], y - c[5]) <= handleRadius * 1.5f) {
                return MODE_TRANSFORM;
            }
        }
        // The search runs from the topmost stamp down, so overlapping stamps resolve to the
        // visible one. Re-adding the hit stamp at the end both raises it and selects it.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            EditorWidget widget = widgets.get(i);
            if (widget.contains(x, y)) {
                widgets.remove(i);
                widgets.add(widget);
                showFrame = true;
                invalidate();
                return MODE_MOVE;
            }
        }
        return MODE_NONE;
    }

    private void handleUp(float x, float y) {
        EditorWidget top = getTopWidget();
        if (top == null) {
            return;
        }
        // The deletion only happens if the finger is still within the delete handle when it lifts,
        // so sliding off the handle abandons it.
        if (mode == MODE_DELETE) {
            float[] c = top.getCorners();
            if (Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f) {
                widgets.remove(top);
                invalidate();
            }
        } else if (mode == MODE_MOVE && !moved && widgetClickListener != null) {
            widgetClickListener.onWidgetClick(top);
        }
    }

    /** Rotates and scales the stamp about its centre by the handle's move from (x0,y0) to (x1,y1). */
    private void transform(EditorWidget widget, float x0, float y0, float x1, float y1) {
        PointF center = widget.getCenter();
        // Distances under 1 px are skipped, because dividing by them or taking their angle would
        // make the stamp jump.
        double before = Math.hypot(x0 - center.x, y0 - center.y);
        double after = Math.hypot(x1 - center.x, y1 - center.y);
        if (before < 1 || after < 1) {
            return;
        }
        float factor = (float) (after / before);
        float current = currentScale(widget);
        float target = clampScale(current * factor);
        // The factor is recomputed from the clamped target, so scaling stops at the limits while
        // rotation still applies. For example, 5.5 × 1.2 = 6.6 clamps to 6, giving a factor of
        // about 1.09.
        factor = target / current;
        // The angle is the handle's angular change around the centre. A crossing of ±180° yields
        // about ±360°, which ends in the same orientation.
        float degrees = (float) Math.toDegrees(Math.atan2(y1 - center.y, x1 - center.x)
                - Math.atan2(y0 - center.y, x0 - center.x));
        // Both operations pivot on the centre, so the stamp's centre stays put.
        widget.getEditor().getMatrix().postScale(factor, factor, center.x, center.y);
        widget.getEditor().getMatrix().postRotate(degrees, center.x, center.y);
    }

    private static float currentScale(EditorWidget widget) {
        float[] values = new float[9];
        widget.getEditor().getMatrix().getValues(values);
        // For a uniform scale s with rotation θ, values[0] = s·cosθ and values[3] = s·sinθ, so
        // their length is s. For example, s = 2 at 30° gives (1.732, 1) → 2.
        return (float) Math.hypot(values[0], values[3]);
    }

    private static float clampScale(float scale) {
        // This clamps the scale to MIN_SCALE..MAX_SCALE.
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told when a stamp is tapped (not dragged).
     */
    public interface OnWidgetClickListener {
        void onWidgetClick(EditorWidget widget);
    }
}
