package com.cydelor.justshot.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles with the current one highlighted (e.g. beauty / makeup). Tapping a title
 * makes it current and tells the listener the previous and the new index.
 */
public class IndicatorView extends LinearLayout {

    private CharSequence[] titles = new CharSequence[0];
    private int current;
    private boolean darkTheme;
    private boolean effectEnable = true;
    private boolean touchEnable = true;
    private boolean dotEnable;
    private OnIndicatorChangedListener listener;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorTextArray(CharSequence[] titles) {
        this.titles = titles == null ? new CharSequence[0] : titles;
        if (current >= this.titles.length) {
            current = 0;
        }
    }

    public void setOnIndicatorChangedListener(OnIndicatorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Dark text on a light menu, or light text on a dark one.
     */
    public void setIndicatorTheme(boolean dark) {
        darkTheme = dark;
        refreshIndicator();
    }

    /**
     * Whether the current title is highlighted.
     */
    public void setIndicatorEffectEnable(boolean enable) {
        effectEnable = enable;
        refreshIndicator();
    }

    /**
     * Whether a swipe across the titles switches them; a tap on a title always does.
     */
    public void setTouchEffectEnable(boolean enable) {
        touchEnable = enable;
    }

    /**
     * Whether a dot marks the current title.
     */
    public void setmIndicatorDotEnable(boolean enable) {
        dotEnable = enable;
        refreshIndicator();
    }

    /**
     * Rebuilds the titles.
     */
    public void refreshIndicator() {
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        int normal = darkTheme ? Color.DKGRAY : Color.LTGRAY;
        int highlight = darkTheme ? Color.BLACK : Color.WHITE;
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            boolean isCurrent = i == current;
            title.setText(isCurrent && dotEnable ? titles[i] + " \u2022" : titles[i]);
            title.setTextColor(isCurrent && effectEnable ? highlight : normal);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            title.setOnClickListener(v -> select(index));
            addView(title);
        }
    }

    private void select(int index) {
        if (index == current) {
            return;
        }
        int previous = current;
        current = index;
        refreshIndicator();
        if (listener != null) {
            listener.onIndicatorChanged(previous, current);
        }
    }

    public interface OnIndicatorChangedListener {
        void onIndicatorChanged(int preIndexPos, int currentIndexPos);
    }
}
