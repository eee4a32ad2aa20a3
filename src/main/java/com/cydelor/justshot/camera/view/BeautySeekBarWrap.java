/*
 * Wraps a SeekBarView for beauty strength with a number label that floats over the thumb, and
 * makes the bar snap to a default value. Bar callbacks are forwarded to a
 * FilterSeekBarWrap.OnSeekChangeListener, which is given the default while the thumb is adsorbed.
 * Label text and position are updated in runnables posted to the label, and one shared Handler
 * hides the label 3 s after the last update. setProgress and the posted progress handler share
 * progressChangePending, so onSeekSettled follows a programmatic change of an enabled bar once its
 * progress callback has run. setSeekBarEnable switches both the bar's look and its touch handling.
 */
package com.cydelor.justshot.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.common.ui.view.SeekBarView;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.justshot.SnapConfig;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

public class BeautySeekBarWrap extends FrameLayout {

    private SeekBarView seekBar;
    private FilterSeekBarWrap.OnSeekChangeListener listener;
    private TextView levelText;
    /**
     * The value the bar snaps to. It is reported in place of the raw progress while adsorbed,
     * shown in the label, and is the centre of the snap range.
     */
    private int defaultProgress = 60;
    /**
     * Set by setProgress for an enabled bar and consumed by the next posted progress update, which
     * then fires onSeekSettled once.
     */
    private boolean progressChangePending = false;
    private Handler handler;
    private RelativeLayout.LayoutParams levelParams;
    private SeekBarView.OnSeekBarChangeListener seekBarChangeHandler = new SeekBarView.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBarView seekBar) {
            if (BeautySeekBarWrap.this.listener != null) {
                BeautySeekBarWrap.this.listener.onSeekStart(seekBar);
            }
        }

        // The listener gets defaultProgress whenever the bar reports adsorbed. If the bar is
        // adsorbed at raw 57 while the default is 60, the listener sees 60.
        @Override
        public void onProgressChanged(SeekBarView seekBar, final int progress, final int distance) {
            if (BeautySeekBarWrap.this.listener != null) {
                BeautySeekBarWrap.this.listener.onSeekProgress(seekBar,
                                                               BeautySeekBarWrap.this.seekBar.isAdsorbed() ?
                                                                       defaultProgress :
                                                                       progress, distance);
            }
            if (BeautySeekBarWrap.this.seekBar.isEnabled() && levelText != null) {
                // Label work is posted to the label's queue. A distance of zero or less leaves the
                // label hidden and unmoved, but the runnable still settles a pending change and
                // restarts the hide timer.
                levelText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (distance > 0) {
                            if (levelText.getVisibility() != View.VISIBLE) {
                                levelText.setVisibility(View.VISIBLE);
                            }
                            updateLevelText(progress);
                            updateLevelPosition(distance, levelText.getMeasuredWidth());
                        }
                        if (progressChangePending) {
                            if (listener != null) {
                                listener.onSeekSettled();
                            }
                            progressChangePending = false;
                        }
                        scheduleHideLevel();
                    }
                });
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBarView seekBar) {
            scheduleHideLevel();
            if (BeautySeekBarWrap.this.listener != null) {
                BeautySeekBarWrap.this.listener.onSeekStop(seekBar);
            }
        }
    };
    private Runnable hideLevelTask = new Runnable() {
        @Override
        public void run() {
            if (levelText != null && levelText.getVisibility() == View.VISIBLE) {
                levelText.setVisibility(View.GONE);
            }
        }
    };

    public BeautySeekBarWrap(Context context) {
        this(context, null);
    }

    public BeautySeekBarWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautySeekBarWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The usable track length is the given width minus both paddings and the thumb's width: 300 -
     * 10 - 10 - 40 = 240.
     */
    private int trackWidth(int parentWidth) {
        return parentWidth
                - seekBar.getPaddingLeft()
                - seekBar.getPaddingRight()
                - seekBar.getThumb()
                .getIntrinsicWidth();
    }

    private void scheduleHideLevel() {
        // Removing the pending task first means only the latest call counts, so the label hides 3
        // s after the last update.
        handler.removeCallbacks(hideLevelTask);
        handler.postDelayed(hideLevelTask, 3000);
    }

    private void initView() {
        inflate(getContext(), R.layout.bar_beauty_makeup_layout, this);
        handler = new Handler();
        seekBar = (SeekBarView) findViewById(R.id.bright_seekbar);
        seekBar.setSaveAdsorbState(true);
        levelText = (TextView) findViewById(R.id.tv_level);
        levelParams = (RelativeLayout.LayoutParams) levelText.getLayoutParams();
        seekBar.setOnSeekBarChangeListener(seekBarChangeHandler);
        // Initial snap range around 60, spanning 55 to 65.
        seekBar.addAdsorbRange(new SeekBarView.AdsorbRange(defaultProgress, defaultProgress - 5, defaultProgress + 5));
        seekBar.setHasProgressColor(true);
        // Measuring with UNSPECIFIED gives the label a width before layout, which
        // updateLevelPosition needs to centre it.
        levelText.measure(MeasureSpec.makeMeasureSpec(0,
                                                      MeasureSpec.UNSPECIFIED),
                          MeasureSpec.makeMeasureSpec(0,
                                                      MeasureSpec.UNSPECIFIED));
    }

    private void updateLevelText(int progress) {
        if (levelText == null) {
            return;
        }
        // The default value is shown only when the bar is snapped and enabled; otherwise the raw
        // progress is shown.
        if (seekBar.isAdsorbed() && seekBar.isEnabled()) {
            levelText.setText("" + defaultProgress);
        } else {
            levelText.setText("" + progress);
        }
    }

    private void updateLevelPosition(int distance, int levelWidth) {
        // An unmeasured label falls back to the dp_22 width. With dp_12 = 36 px, distance 200 and
        // width 60, leftMargin = 36 + 200 - 30 = 206.
        int initInvisibleWidth = getResources().getDimensionPixelSize(R.dimen.dp_22);
        if (levelWidth <= 0) {
            levelWidth = initInvisibleWidth;
        }
        //distance + padding - real_measure_length / 2
        levelParams.leftMargin =
                getResources().getDimensionPixelSize(R.dimen.dp_12) + distance - (levelWidth) / 2;
        if (levelText != null) {
            levelText.setLayoutParams(levelParams);
        }
    }

    public int getMax() {
        return seekBar.getMax();
    }

    /**
     * Estimates a value's pixel x without layout, using the screen width minus fixed margins
     * instead of the bar's own width; l is half the thumb minus half a 6 dp slot. The two ends are
     * special cases. In between, min 0, max 100, progress 50, track 200, l 10 and padding 8 give
     * 0.5 × 200 + 10 + 8 = 118.
     */
    public int positionForValue(int progress) {
        if (seekBar == null) {
            return 0;
        }
        int thumbHalfWidth = seekBar.getThumb(). getIntrinsicWidth() / 2;
        int slotHalfWidth = DensityUtil.dpToPx(getContext(), 6.0f) / 2;
        int l = thumbHalfWidth - slotHalfWidth;
        int r = SnapConfig.getInstance().screenWidth
                - DensityUtil.dpToPx(getContext(), 30.0f)
                - getResources().getDimensionPixelSize(R.dimen.dp_60)
                - getResources().getDimensionPixelSize(R.dimen.dp_12) * 2;
        if (progress == seekBar.getMin()) {
            return seekBar.getPaddingLeft() + l;
        } else if (progress == seekBar.getMax()) {
            return r - seekBar.getPaddingRight() - l;
        } else {
            float l1 = (progress - seekBar.getMin()) * 1.0f / (seekBar.getMax() - seekBar.getMin());
            return (int) (l1 * trackWidth(r) + l + seekBar.getPaddingLeft());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar swallows every touch here; an enabled or missing bar keeps the default
        // handling.
        if (seekBar == null || seekBar.isEnabled()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void setListRange(int progress) {
        if (progress == defaultProgress) {
            return;
        }
        if (seekBar == null) {
            return;
        }
        defaultProgress = progress;
        List<SeekBarView.AdsorbRange> listRange = new ArrayList<>();
        int downLimit = defaultProgress - 5;
        int upLimit = defaultProgress + 5;
        // A repeated value has already returned early and kept the current range. Near the ends
        // the range shrinks to the value itself: 60 gives 55–65, while both 3 and 97 give a range
        // of just that value.
        if (downLimit <= 0 || upLimit >= 100) {
            downLimit = defaultProgress;
            upLimit = downLimit;
        }
        listRange.add(new SeekBarView.AdsorbRange(progress, downLimit, upLimit));
        seekBar.setListRange(listRange);
    }

    public void refreshLevelLabel() {
        if (levelText == null) {
            return;
        }
        // Posted to the label's queue: the label is shown with the current progress, moved only
        // when the distance is positive, and the hide timer is restarted.
        levelText.post(new Runnable() {
            @Override
            public void run() {
                if (levelText.getVisibility() != View.VISIBLE) {
                    levelText.setVisibility(View.VISIBLE);
                }
                updateLevelText(seekBar.getProgress());
                int distance = seekBar.getCurrentLeftDistance();
                if (distance > 0) {
                    updateLevelPosition(distance, levelText.getMeasuredWidth());
                }
                scheduleHideLevel();
            }
        });
    }

    public void setOnSeekBarChangeListener(FilterSeekBarWrap.OnSeekChangeListener l) {
        this.listener = l;
    }

    public void setProgress(int progress) {
        // The same value settles and refreshes the label right away. A new value defers the settle
        // to the posted progress handler while enabled, and settles right away while disabled.
        if (progress == seekBar.getProgress()) {
            if (listener != null) {
                listener.onSeekSettled();
            }
            refreshLevelLabel();
        } else if (seekBar.isEnabled()) {
            progressChangePending = true;
        } else if (listener != null) {
            listener.onSeekSettled();
        }
        // Runs after the pending flag is set, so any progress callback this causes already sees
        // it.
        seekBar.setProgress(progress);
    }

    public void setSeekBarEnable(boolean enable) {
        // Disabling swaps in the disabled colours and thumb and turns the bar off; a posted
        // runnable then moves the label to the thumb and hides it. Enabling posts a label refresh,
        // then restores the normal colours and thumb.
        if (!enable) {
            seekBar.setNormalColor(Color.parseColor("#D8D8D8"));
            seekBar.setAdSorbColor(Color.parseColor("#999999"));
            seekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_disable));
            seekBar.setEnabled(false);
            if (levelText != null) {
                levelText.post(new Runnable() {
                    @Override
                    public void run() {
                        int distance = seekBar.getCurrentLeftDistance();
                        if (distance > 0) {
                            updateLevelPosition(distance, levelText.getMeasuredWidth());
                        }
                        if (levelText.getVisibility() == View.VISIBLE) {
                            levelText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            refreshLevelLabel();
            seekBar.setNormalColor(Color.parseColor("#4dffffff"));
            seekBar.setAdSorbColor(Color.parseColor("#FFFFFF"));
            seekBar.setThumb(getResources().getDrawable(R.drawable.selector_beauty_seekbar));
            seekBar.setEnabled(true);
        }
    }
}
