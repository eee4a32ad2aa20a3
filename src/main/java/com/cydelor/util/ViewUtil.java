package com.cydelor.util;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Waits for a view's measured size, and small list helpers.
 */
public final class ViewUtil {

    /**
     * Receives a view's width and height in pixels. Implement the one method you need; the
     * default of each passes the size on: onSizeReady to onSizeChanged to onSize.
     */
    public interface SizeListener {

        default void onSizeReady(int width, int height) {
            onSizeChanged(width, height);
        }

        default void onSizeChanged(int width, int height) {
            onSize(width, height);
        }

        default void onSize(int width, int height) {
        }
    }

    private ViewUtil() {
    }

    /**
     * Reports the view's size after each layout pass until a non-zero width and height have been
     * reported (a zero size may be reported first). A view already laid out reports at once.
     */
    public static void getViewSize(final View view, final SizeListener listener) {
        if (view == null || listener == null) {
            return;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onSizeReady(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = view.getWidth();
                int h = view.getHeight();
                if (w > 0 && h > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                listener.onSizeReady(w, h);
            }
        });
    }

    public static void observeSize(View view, SizeListener listener) {
        getViewSize(view, listener);
    }

    /** Scrolls the list so the item at the position comes into view. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null && position < adapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
