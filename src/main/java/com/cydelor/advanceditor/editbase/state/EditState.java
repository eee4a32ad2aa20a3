package com.cydelor.advanceditor.editbase.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.EditSession;

/**
 * The working state of one editor screen over a session: what the user changed since the screen
 * opened. Screens with their own layers extend it and draw them (and take touches) through
 * {@link #draw} and {@link #onTouch}, which the screen's preview calls.
 */
public class EditState {
    protected final Context context;
    protected final EditSession editSession;
    private boolean modified;

    public EditState(Context context, EditSession editSession) {
        this.context = context;
        this.editSession = editSession;
    }

    public Context getContext() {
        return context;
    }

    public EditSession getEditSession() {
        return editSession;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Forgets the changes, e.g. when the user cancels. */
    public void reset() {
        modified = false;
    }

    /**
     * Draws the state's layers over the preview.
     *
     * @param imageRect where the image lies in the canvas
     * @param scale     canvas pixels per image pixel
     */
    public void draw(Canvas canvas, RectF imageRect, float scale) {
    }

    /** A touch on the preview in canvas coordinates; returns whether it was used. */
    public boolean onTouch(MotionEvent event, RectF imageRect, float scale) {
        return false;
    }

    public void release() {
    }
}
