package com.cydelor.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar, horizontal or (with {@code android:orientation="vertical"}, min at the top) vertical,
 * with "adsorb" (snap) ranges: when the value falls inside a range, the thumb snaps to that
 * range's value and {@link #isAdsorbed()} turns true. With
 * {@link #setSaveAdsorbState(boolean)} on, the raw value is kept as the progress and only the
 * snapped state is reported (callers substitute the snap value); otherwise the progress itself
 * becomes the snap value.
 * <p>
 * Range and start value come from {@code android:min} (default 0), {@code android:max} (default
 * 100) and {@code android:progress}; the thumb from {@code android:thumb} (default: a white dot).
 * The "distance" given to listeners is the thumb centre's x offset from the view's left edge (y
 * offset from its top edge when vertical).
 */
public class SeekBarView extends View {

    private static final int[] ATTRS = {
            android.R.attr.orientation, android.R.attr.max, android.R.attr.progress, android.R.attr.thumb,
            android.R.attr.min
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<AdsorbRange> adsorbRanges = new ArrayList<>();
    private final float trackHeight;
    private final float markRadius;

    private int min = 0;
    private int max = 100;
    private int progress;
    private Drawable thumb;
    private int normalColor = Color.parseColor("#4dffffff");
    private int adsorbColor = Color.WHITE;
    private boolean hasProgressColor;
    private boolean saveAdsorbState;
    private boolean vertical;
    private AdsorbRange adsorbedRange;
    private OnSeekBarChangeListener listener;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackHeight = dp(2);
        markRadius = dp(3);
        int startProgress = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            vertical = a.getInt(0, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL;
            max = a.getInt(1, max);
            startProgress = a.getInt(2, startProgress);
            thumb = a.getDrawable(3);
            min = a.getInt(4, min);
            a.recycle();
        }
        if (max < min) {
            max = min;
        }
        if (thumb == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            int size = Math.round(dp(20));
            dot.setSize(size, size);
            thumb = dot;
        }
        thumb.setCallback(this);
        progress = clamp(startProgress);
        updateAdsorbed(progress);
    }


    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /** True while the value lies in an adsorb range (the thumb shows that range's value). */
    public boolean isAdsorbed() {
        return adsorbedRange != null;
    }

    /**
     * Sets the value (clamped to min..max, snapped like a drag) and tells the listener when it
     * changed.
     */
    public void setProgress(int value) {
        applyValue(value);
    }


    public void addAdsorbRange(AdsorbRange range) {
        if (range != null) {
            adsorbRanges.add(range);
            updateAdsorbed(progress);
            invalidate();
        }
    }

    /** Replaces all adsorb ranges. */
    public void setListRange(List<AdsorbRange> ranges) {
        adsorbRanges.clear();
        if (ranges != null) {
            for (AdsorbRange range : ranges) {
                if (range != null) {
                    adsorbRanges.add(range);
                }
            }
        }
        updateAdsorbed(progress);
        invalidate();
    }

    public void setSaveAdsorbState(boolean save) {
        saveAdsorbState = save;
    }


    public Drawable getThumb() {
        return thumb;
    }

    public void setThumb(Drawable drawable) {
        if (drawable == null || drawable == thumb) {
            return;
        }
        if (thumb != null) {
            thumb.setCallback(null);
        }
        thumb = drawable;
        thumb.setCallback(this);
        thumb.setState(getDrawableState());
        requestLayout();
        invalidate();
    }

    /** Colour of the track. */
    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    /** Colour of the snap marks and, with {@link #setHasProgressColor(boolean)}, of the filled part. */
    public void setAdSorbColor(int color) {
        adsorbColor = color;
        invalidate();
    }

    /** Fills the track from its start to the thumb. */
    public void setHasProgressColor(boolean hasProgressColor) {
        this.hasProgressColor = hasProgressColor;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Offset of the thumb centre from the view's left (top when vertical) edge; 0 before the first
     * layout.
     */
    public int getCurrentLeftDistance() {
        if (length() == 0) {
            return 0;
        }
        return Math.round(thumbCenterX());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbHeight = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : Math.round(dp(20));
        int wantedHeight = thumbHeight + getPaddingTop() + getPaddingBottom();
        int wantedWidth = Math.round(dp(200)) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(vertical ? wantedHeight : wantedWidth, widthMeasureSpec),
                resolveSize(vertical ? wantedWidth : wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saved = canvas.save();
        if (vertical) {
            // drawn as the horizontal bar turned a quarter clockwise: its start is at the top
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
        }
        float centerY = vertical ? getWidth() / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = trackStart();
        float end = start + trackWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(normalColor);
        canvas.drawRect(start, centerY - trackHeight / 2, end, centerY + trackHeight / 2, paint);
        float thumbX = thumbCenterX();
        paint.setColor(adsorbColor);
        if (hasProgressColor) {
            canvas.drawRect(start, centerY - trackHeight / 2, thumbX, centerY + trackHeight / 2, paint);
        }
        for (AdsorbRange range : adsorbRanges) {
            canvas.drawCircle(xForValue(range.value), centerY, markRadius, paint);
        }
        int thumbWidth = thumbWidth();
        int thumbHeight = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : thumbWidth;
        int left = Math.round(thumbX - thumbWidth / 2f);
        int top = Math.round(centerY - thumbHeight / 2f);
        thumb.setBounds(left, top, left + thumbWidth, top + thumbHeight);
        thumb.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) {
            thumb.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == thumb || super.verifyDrawable(who);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                applyValue(valueForX(along(event)));
                return true;
            case MotionEvent.ACTION_MOVE:
                applyValue(valueForX(along(event)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    applyValue(valueForX(along(event)));
                }
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }


    private void applyValue(int raw) {
        int value = clamp(raw);
        AdsorbRange range = findRange(value);
        int newProgress = (range != null && !saveAdsorbState) ? range.value : value;
        boolean changed = newProgress != progress || range != adsorbedRange;
        progress = newProgress;
        adsorbedRange = range;
        if (changed) {
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, getCurrentLeftDistance());
            }
        }
    }

    private void updateAdsorbed(int value) {
        adsorbedRange = findRange(value);
    }

    private AdsorbRange findRange(int value) {
        for (AdsorbRange range : adsorbRanges) {
            if (value >= range.from && value <= range.to) {
                return range;
            }
        }
        return null;
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private int thumbWidth() {
        return thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : Math.round(dp(20));
    }

    /** The touch's offset along the track. */
    private float along(MotionEvent event) {
        return vertical ? event.getY() : event.getX();
    }

    /** The view's size along the track. */
    private int length() {
        return vertical ? getHeight() : getWidth();
    }

    private float trackStart() {
        return (vertical ? getPaddingTop() : getPaddingLeft()) + thumbWidth() / 2f;
    }

    private float trackWidth() {
        int padding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        return Math.max(0, length() - padding - thumbWidth());
    }

    private float xForValue(int value) {
        float fraction = max == min ? 0f : (value - min) / (float) (max - min);
        return trackStart() + fraction * trackWidth();
    }

    private float thumbCenterX() {
        return xForValue(adsorbedRange != null ? adsorbedRange.value : progress);
    }

    private int valueForX(float x) {
        float width = trackWidth();
        if (width <= 0) {
            return progress;
        }
        float fraction = (x - trackStart()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return min + Math.round(fraction * (max - min));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A snap range: values from {@code from} to {@code to} (inclusive) snap to {@code value}.
     */
    public static class AdsorbRange {
        public final int value;
        public final int from;
        public final int to;

        public AdsorbRange(int value, int from, int to) {
            this.value = value;
            this.from = Math.min(from, to);
            this.to = Math.max(from, to);
        }
    }

    /**
     * Drag and value callbacks; {@code distance} is {@link #getCurrentLeftDistance()}.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBarView seekBar);

        void onProgressChanged(SeekBarView seekBar, int progress, int distance);

        void onStopTrackingTouch(SeekBarView seekBar);
    }
}
