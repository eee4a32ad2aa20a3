package com.cydelor.advanceditor.photoedit.font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over a colour strip: white at the start, the hues in between, black at the end. Each
 * progress value stands for one colour, and the thumb can take that colour.
 */
public class ColorSeekBar extends AppCompatSeekBar {
    /** Share of the strip at each end that is pure white or black. */
    private static final float END_SHARE = 0.05f;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getMax() <= 0) {
            setMax(100);
        }
        int[] strip = new int[9];
        for (int i = 0; i < strip.length; i++) {
            strip[i] = colorAt(i / (float) (strip.length - 1));
        }
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, strip);
        track.setCornerRadius(dp(context, 3));
        setProgressDrawable(track);
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Colour at a position 0..1 of the strip. */
    static int colorAt(float position) {
        float p = Math.max(0f, Math.min(1f, position));
        if (p <= END_SHARE) {
            return Color.WHITE;
        }
        if (p >= 1f - END_SHARE) {
            return Color.BLACK;
        }
        float hue = (p - END_SHARE) / (1f - 2 * END_SHARE) * 360f;
        return Color.HSVToColor(new float[]{hue, 1f, 1f});
    }

    /** The colour a progress value stands for. */
    public int colorForProgress(int progress) {
        int max = Math.max(1, getMax());
        return colorAt(progress / (float) max);
    }

    /** A round thumb filled with the progress value's colour and ringed in white. */
    public Drawable thumbForProgress(Context context, int progress) {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(colorForProgress(progress));
        thumb.setStroke(Math.round(dp(context, 2)), Color.WHITE);
        int size = Math.round(dp(context, 22));
        thumb.setSize(size, size);
        return thumb;
    }
}
