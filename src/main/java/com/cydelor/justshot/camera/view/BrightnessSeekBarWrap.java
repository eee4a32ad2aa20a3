/*
 * Wraps a SeekBarView for brightness with an arrow indicator that follows the thumb along the
 * vertical axis, placed by its top margin. Each progress change is reported to
 * OnBrightnessChangedListener at once as a fraction of the bar's span. The arrow's position and
 * colour are updated in a runnable posted to the arrow. When a drag stops, the arrow is set to
 * hide after 500 ms and the listener is told.
 */
package com.cydelor.justshot.camera.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelor.common.ui.view.SeekBarView;

import fx.camera.effects.R;

public class BrightnessSeekBarWrap extends FrameLayout {

    private SeekBarView seekBar;
    private ImageView indicator;
    private OnBrightnessChangedListener listener;
    private RelativeLayout.LayoutParams indicatorParams;
    private Handler handler;
    private SeekBarView.OnSeekBarChangeListener seekBarChangeHandler = new SeekBarView.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBarView seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBarView seekBar, final int progress, final int distance) {
            if (listener != null) {
                float f;
                // Both branches give |max − progress| / (max − min), so max maps to 0 and min to
                // 1. With min −100 and max 100, progress 0 gives 100 / 200 = 0.5.
                if (progress < 0) {
                    f = 1.0f * (Math.abs(progress - seekBar.getMax())) / (seekBar.getMax() - seekBar.getMin());
                } else {
                    f = 1.0f * (Math.abs(seekBar.getMax() - progress)) / (seekBar.getMax() - seekBar.getMin());
                }
                listener.onBrightnessChanged(f);
            }
            indicator.post(new Runnable() {
                @Override
                public void run() {
                    // The arrow is moved only once it has a measured height and the distance is
                    // positive, centred on the thumb: distance 300 and height 40 give topMargin
                    // 280. Clearing CENTER_VERTICAL lets that margin take effect.
                    if (distance > 0 && indicator.getMeasuredHeight() > 0) {
                        indicator.setVisibility(View.VISIBLE);
                        indicatorParams.topMargin = distance - indicator.getMeasuredHeight() / 2;
                        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        indicator.setLayoutParams(indicatorParams);
                    }
                    // The arrow is yellow while the bar reports adsorbed and white otherwise.
                    if (BrightnessSeekBarWrap.this.seekBar.isAdsorbed()) {
                        indicator.setImageResource(R.drawable.icon_triangle_right_yellow);
                    } else {
                        indicator.setImageResource(R.drawable.icon_triangle_right_white);
                    }
                }
            });
        }

        @Override
        public void onStopTrackingTouch(SeekBarView seekbar) {
            // The arrow hides 500 ms after a drag ends, but the listener is told at once.
            hideIndicatorDelayed();
            if (listener != null) {
                listener.onDragEnd();
            }
        }

        private void hideIndicatorDelayed() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicator.setVisibility(View.GONE);
                }
            }, 500);
        }
    };

    public BrightnessSeekBarWrap(Context context) {
        this(context, null);
    }

    public BrightnessSeekBarWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessSeekBarWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.bar_brightness_layout, this);
        handler = new Handler();
        seekBar = (SeekBarView) findViewById(R.id.bright_seekbar);
        seekBar.setSaveAdsorbState(false);
        indicator = (ImageView) findViewById(R.id.image_show);
        indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        seekBar.setOnSeekBarChangeListener(seekBarChangeHandler);
        // Snap range around 0 from −15 to 15. setSaveAdsorbState is false here, where
        // BeautySeekBarWrap uses true.
        seekBar.addAdsorbRange(new SeekBarView.AdsorbRange(0, -15, 15));
        // Measured with UNSPECIFIED so the arrow already has a height for its first positioning,
        // before layout.
        indicator.measure(MeasureSpec.makeMeasureSpec(0,
                                                      MeasureSpec.UNSPECIFIED),
                          MeasureSpec.makeMeasureSpec(0,
                                                      MeasureSpec.UNSPECIFIED));
    }

    public void setOnBrightNessChangedListener(OnBrightnessChangedListener listener) {
        this.listener = listener;
    }

    /**
     * onBrightnessChanged fires on every progress change with the fraction computed above;
     * onDragEnd fires when a drag stops.
     */
    public interface OnBrightnessChangedListener {

        void onDragEnd();

        void onBrightnessChanged(float position);
    }
}
