package com.cydelor.advanceditor.editbase.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.EditorController;
import com.cydelor.advanceditor.editbase.engine.EditEngine;

/**
 * A tool layered over the preview of an editor screen (text, stickers...). It draws over the image
 * shown in the preview, takes touches there, and finally burns its work into the image.
 */
public class EditPanel {
    protected final Context context;
    protected final EditSession session;
    protected View hostView;
    protected boolean touchEnabled = true;
    protected boolean originalMode;

    public EditPanel(Context context, EditSession session) {
        this.context = context;
        this.session = session;
    }

    /**
     * The session the panel edits; without one, a stand-in that answers the activity of the
     * panel's context.
     */
    public EditorController getHost() {
        if (session != null) {
            return session;
        }
        return new EditorController() {
            @Override
            public Activity getActivity() {
                return context instanceof Activity ? (Activity) context : null;
            }

            @Override
            public EditEngine getEngine() {
                return null;
            }
        };
    }

    /** The view that shows the panel; it is invalidated when the panel changes. */
    public void attachView(View view) {
        this.hostView = view;
    }

    protected void invalidate() {
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** In original mode the panel draws nothing, so the untouched image can be compared. */
    public void setOriginalMode(boolean original) {
        this.originalMode = original;
        invalidate();
    }

    public boolean isOriginalMode() {
        return originalMode;
    }

    /**
     * Draws the panel's work over the image.
     *
     * @param imageRect where the image lies in the canvas
     * @param scale     canvas pixels per image pixel
     */
    public void draw(Canvas canvas, RectF imageRect, float scale) {
    }

    /** Handles a touch in canvas coordinates; returns whether it was used. */
    public boolean onTouch(MotionEvent event, RectF imageRect, float scale) {
        return false;
    }

    /** Whether the panel holds work that {@link #apply(Bitmap)} would draw. */
    public boolean hasContent() {
        return false;
    }

    /** Returns the image with the panel's work drawn in; the default returns it unchanged. */
    public Bitmap apply(Bitmap image) {
        return image;
    }

    public void release() {
        hostView = null;
    }
}
