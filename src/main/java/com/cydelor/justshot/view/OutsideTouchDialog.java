/*
 * Extends Dialog so that a touch outside its window can run a listener and hide the soft keyboard
 * before the dialog cancels. setCanceledOnTouchOutside mirrors its flag into a local field,
 * because onTouchEvent uses that field to decide whether to act. When an ACTION_DOWN lands outside
 * the decor view's bounds (widened by the window touch slop), onOutsideTouch runs first and cancel
 * follows.
 */
package com.cydelor.justshot.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

public class OutsideTouchDialog extends Dialog {

    /**
     * Copy of the flag passed to setCanceledOnTouchOutside; it stays false until that method is
     * called.
     */
    private boolean cancelOnTouchOutside;
    private View.OnClickListener outsideClickListener;

    public OutsideTouchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only if the input method is active and some view in this dialog holds
        // focus, since the focused view supplies the window token.
        if (inputMethodManager.isActive()) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Event coordinates are relative to the dialog window, so anything below zero or past the
     * decor view's size is outside it. With a slop of 16 and a width of 600, x = -10 counts as
     * inside and x = 620 as outside.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return x < -slop
                || y < -slop
                || x > (decorView.getWidth() + slop)
                || y > (decorView.getHeight() + slop);
    }

    @CallSuper
    protected void onOutsideTouch() {
        if (this.outsideClickListener != null) {
            // The listener receives the focused view, which may be null.
            this.outsideClickListener.onClick(this.getCurrentFocus());
        }
        hideKeyboard();
    }

    public void setOutsideClickListener(View.OnClickListener outsideClickListener) {
        this.outsideClickListener = outsideClickListener;
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only the initial ACTION_DOWN triggers the outside handling; later events of the same
        // gesture fall through.
        if ( cancelOnTouchOutside
                && isTouchOutside(this.getContext(), event)
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            // onOutsideTouch runs before cancel, so the listener still sees the dialog's current
            // focus.
            onOutsideTouch();
            cancel();
            return true;
        }
        // Returns false without calling Dialog's own touch handling, so the check above is the
        // only outside-touch path.
        return false;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        cancelOnTouchOutside = cancel;
    }
}
