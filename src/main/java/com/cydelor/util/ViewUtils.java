package com.cydelor.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons: while a view is pressed it shrinks and dims, and it springs back
 * when released. The code attaches it under many names; all of them do the same. The touch
 * listener does not consume events, so click listeners still fire. Attaching replaces any touch
 * listener the view had.
 */
public final class ViewUtils {

    private static final float PRESSED_SCALE = 0.9f;
    private static final float PRESSED_ALPHA = 0.7f;
    private static final long DURATION_MS = 50L;

    private static final View.OnTouchListener PRESS_LISTENER = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(PRESSED_ALPHA)
                            .setDuration(DURATION_MS).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION_MS).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private ViewUtils() {
    }

    /** Attaches the press animation; a null view is ignored. */
    public static void addPressAnimation(View view) {
        if (view != null) {
            view.setOnTouchListener(PRESS_LISTENER);
        }
    }

    public static void addClickEffect(View view) {
        addPressAnimation(view);
    }

    public static void addTouchAnim(View view) {
        addPressAnimation(view);
    }

    public static void addTouchAnimation(View view) {
        addPressAnimation(view);
    }

    public static void addTouchFeedback(View view) {
        addPressAnimation(view);
    }

    public static void adjustForStatusBar(View view) {
        addPressAnimation(view);
    }

    public static void adjustView(View view) {
        addPressAnimation(view);
    }

    public static void applyClickEffect(View view) {
        addPressAnimation(view);
    }

    public static void applyPressAnim(View view) {
        addPressAnimation(view);
    }

    public static void applyPressAnimation(View view) {
        addPressAnimation(view);
    }

    public static void applyPressEffect(View view) {
        addPressAnimation(view);
    }

    public static void applyRipple(View view) {
        addPressAnimation(view);
    }

    public static void attach(View view) {
        addPressAnimation(view);
    }

    public static void initButton(View view) {
        addPressAnimation(view);
    }

    public static void prepare(View view) {
        addPressAnimation(view);
    }

    public static void pulse(View view) {
        addPressAnimation(view);
    }

    public static void reset(View view) {
        addPressAnimation(view);
    }

    public static void setTouchFeedback(View view) {
        addPressAnimation(view);
    }

    public static void setTouchListenerWithAnim(View view) {
        addPressAnimation(view);
    }
}
