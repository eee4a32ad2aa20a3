package com.cydelor.justshot.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cydelor.common.ui.view.SeekBarView;

/**
 * Strength slider of the filter menu: a {@link SeekBarView} whose events go to an
 * {@link OnSeekBarChangeListener}. The slider becomes visible when the user starts dragging it.
 */
public class FilterSeekBarWrap extends FrameLayout {

    private final SeekBarView seekBar;
    private OnSeekBarChangeListener listener;

    public FilterSeekBarWrap(Context context) {
        this(context, null);
    }

    public FilterSeekBarWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBarWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        seekBar = new SeekBarView(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
        seekBar.setOnSeekBarChangeListener(new SeekBarView.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBarView view) {
                if (listener != null) {
                    listener.onTrackingVisible();
                    listener.onSeekStart(view);
                }
            }

            @Override
            public void onProgressChanged(SeekBarView view, int progress, int distance) {
                if (listener != null) {
                    listener.onSeekProgress(view, progress, distance);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBarView view) {
                if (listener != null) {
                    listener.onSeekStop(view);
                    listener.onSeekSettled();
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * X of the thumb's centre for the value, in this view's coordinates.
     */
    public int getProgressPositionX(int progress) {
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int range = Math.max(1, seekBar.getMax() - seekBar.getMin());
        return seekBar.getLeft() + seekBar.getPaddingLeft()
                + (int) ((progress - seekBar.getMin()) * 1.0f / range * width);
    }

    /**
     * Events of a slider in the seek vocabulary of the slider wraps; all are optional.
     */
    public interface OnSeekChangeListener {
        default void onSeekStart(SeekBarView seekBar) {
        }

        default void onSeekProgress(SeekBarView seekBar, int progress, int distance) {
        }

        default void onSeekStop(SeekBarView seekBar) {
        }

        /**
         * The value stopped changing (after a drag or a jump to a value).
         */
        default void onSeekSettled() {
        }
    }

    /**
     * Slider events in the menus' vocabulary. Only onProgressChanged is required; the seek events
     * are forwarded to the matching tracking events.
     */
    public interface OnSeekBarChangeListener extends OnSeekChangeListener {
        void onProgressChanged(SeekBarView seekBarView, int progress, int extra);

        default void onStartTrackingTouch(SeekBarView seekBarView) {
        }

        default void onStopTrackingTouch(SeekBarView seekBarView) {
        }

        /**
         * The finger touched the slider.
         */
        default void onTouchDown() {
        }

        /**
         * The slider is about to be dragged and should be shown.
         */
        default void onTrackingVisible() {
        }

        default void onTrackingStarted(SeekBarView seekBarView) {
        }

        default void onTrackingStopped(SeekBarView seekBarView) {
        }

        @Override
        default void onSeekStart(SeekBarView seekBar) {
            onTouchDown();
            onStartTrackingTouch(seekBar);
            onTrackingStarted(seekBar);
        }

        @Override
        default void onSeekProgress(SeekBarView seekBar, int progress, int distance) {
            onProgressChanged(seekBar, progress, distance);
        }

        @Override
        default void onSeekStop(SeekBarView seekBar) {
            onStopTrackingTouch(seekBar);
            onTrackingStopped(seekBar);
        }
    }
}
