/*
 * Pill-shaped button built in code from a centred label and an optional end-aligned 24 dp tag
 * icon, painting its own rounded background and a progress overlay in onDraw. updateProgress is
 * the only writer of progress, keeping it at −1 for idle or within 0..100, and it sets the label
 * to the use string or a percentage; onDraw clips the overlay to that share of the width.
 */
package com.cydelor.fx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelor.fx.R;

import java.util.Locale;

/**
 * "Use template" button that doubles as a download progress bar: at -1 it shows the use label,
 * from 0 to 100 it fills from the left and shows the percentage. An optional tag icon (ad or
 * pro) sits at its right end.
 */
public class FxDownloadButton extends FrameLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final TextView label;
    private final ImageView tagView;
    private int progress = -1;

    public FxDownloadButton(Context context) {
        this(context, null);
    }

    public FxDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layouts skip onDraw unless this is cleared, and the whole background is painted there.
        setWillNotDraw(false);
        fillPaint.setColor(Color.parseColor("#FF3D5A"));
        // The overlay colour is painted only over the part already downloaded.
        progressPaint.setColor(Color.parseColor("#FF8A9C"));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tagView = new ImageView(context);
        tagView.setVisibility(View.GONE);
        int tagSize = Math.round(dp(24));
        // Centred vertically at the end edge, 12 dp in from it, so it sits to the right of the
        // centred label.
        LayoutParams tagParams = new LayoutParams(tagSize, tagSize, Gravity.CENTER_VERTICAL | Gravity.END);
        tagParams.setMarginEnd(Math.round(dp(12)));
        addView(tagView, tagParams);
        // Starts idle, showing the use label.
        updateProgress(-1);
    }

    /** Shows or hides the tag icon; the one-argument form keeps the current icon. */
    public void showAdTag(boolean show) {
        tagView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAdTag(boolean show, int iconRes) {
        // Hiding leaves the old icon in place, so a later one-argument show brings it back.
        if (show) {
            tagView.setImageResource(iconRes);
        }
        showAdTag(show);
    }

    /** -1 (or less): idle, showing the use label; 0..100: downloading. */
    public void updateProgress(int value) {
        // Any negative becomes −1 and values over 100 become 100: −5 gives −1, 42 gives 42, 130
        // gives 100.
        progress = value < 0 ? -1 : Math.min(100, value);
        if (progress < 0) {
            label.setText(R.string.str_fx_pre_use);
        } else {
            // "%%" prints a literal percent sign, so 42 shows "42%".
            label.setText(String.format(Locale.US, "%d%%", progress));
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius turns both ends into semicircles.
        float radius = getHeight() / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        if (progress >= 0) {
            // Saving and restoring limits the clip to the overlay so later drawing covers the
            // whole view again.
            int save = canvas.save();
            // Clips to the downloaded share of the width, for example 120 px of 300 at 40; drawing
            // the same rounded rect keeps the left end of the overlay rounded.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(bounds, radius, radius, progressPaint);
            canvas.restoreToCount(save);
        }
        super.onDraw(canvas);
    }

    private float dp(float value) {
        // Converts dp to pixels for the current screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
