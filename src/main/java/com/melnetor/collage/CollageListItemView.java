/*
 * Builds two stacked children in the constructor: a centred image view of fixed 36dp height for
 * the layout icon, and a full-size overlay whose background draws a white rounded stroke only in
 * the selected state. setCollage loads the icon for the current theme and widens the image view to
 * keep the icon's proportions. setLightTheme repeats that step for the other icon set.
 * performSelect turns the overlay on and reports the layout, but the item never unselects its own
 * overlay.
 */
package com.melnetor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydelor.mediabridgelib.bean.Collage;

/**
 * One entry of the collage picker: the layout's outline icon with a frame shown while selected.
 */
public class CollageListItemView extends FrameLayout {

    /** Told which layout the user picked. */
    public interface CollageListener {
        void onCollageSelected(Collage collage);
    }

    private ImageView thumbView;
    private View selectView;
    private Collage collage;
    private CollageListener listener;
    private boolean lightTheme = true;
    private int thumbHeight;

    public CollageListItemView(Context context) {
        this(context, null);
    }

    public CollageListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbHeight = dp(36);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The width starts as WRAP_CONTENT and is replaced by the computed icon width in
        // setCollage.
        addView(thumbView, new LayoutParams(LayoutParams.WRAP_CONTENT, thumbHeight, Gravity.CENTER));
        selectView = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(2), Color.WHITE);
        frame.setCornerRadius(dp(4));
        StateListDrawable states = new StateListDrawable();
        // This is the only state added, so outside the selected state the drawable shows nothing.
        states.addState(new int[]{android.R.attr.state_selected}, frame);
        selectView.setBackground(states);
        // It is added after the icon so the frame draws on top of it.
        addView(selectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        // Converts dp to whole pixels. At density 3, dp(36) gives 108.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** White icons (the default, as in the camera's top bar); false gives dark ones. */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        // Rebuilds only when a layout is already set. The stored listener is passed back so it is
        // kept.
        if (collage != null) {
            setCollage(collage, listener);
        }
    }

    public void setCollage(Collage collage, CollageListener listener) {
        this.collage = collage;
        this.listener = listener;
        Bitmap icon = collage != null ? collage.getIcon(lightTheme) : null;
        thumbView.setImageBitmap(icon);
        // The cast relies on these being the FrameLayout params set in the constructor.
        LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        params.width = getThumbImageWidth();
        thumbView.setLayoutParams(params);
    }

    public Collage getCollage() {
        return collage;
    }

    /** Width the icon takes at the item's icon height. */
    public int getThumbImageWidth() {
        Bitmap icon = collage != null ? collage.getIcon(lightTheme) : null;
        if (icon == null || icon.getHeight() == 0) {
            return thumbHeight;
        }
        // Keeps the icon's aspect at the fixed height. A 200x100 icon at a thumbHeight of 108
        // gives round(108 * 200 / 100f) = 216. A missing icon or one of zero height falls back to
        // a square.
        return Math.round(thumbHeight * icon.getWidth() / (float) icon.getHeight());
    }

    /** The frame view whose selected state shows the selection. */
    public View getSelectView() {
        return selectView;
    }

    /** Marks the item selected and reports its layout. */
    public void performSelect() {
        // The frame is shown before the listener runs.
        selectView.setSelected(true);
        if (listener != null && collage != null) {
            listener.onCollageSelected(collage);
        }
    }
}
