package com.cydelor.justshot.menu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Capture style selector of the camera's main menu: video (0), photo (1), boomerang (2) and gif
 * (3). Styles not used yet carry a dot until they are picked for the first time.
 */
public class WheelMenu extends LinearLayout {

    private static final String[] LABELS = {"VIDEO", "PHOTO", "BOOMERANG", "GIF"};
    private static final int DEFAULT_ITEM = 1;

    private final TextView[] items = new TextView[LABELS.length];
    private final boolean[] firstTime = new boolean[LABELS.length];
    private int selectedItem = DEFAULT_ITEM;
    private boolean selectedState = true;
    private OnItemSelectedListener listener;

    public WheelMenu(Context context) {
        this(context, null);
    }

    public WheelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            final int style = i;
            TextView item = new TextView(context);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                if (isEnabled()) {
                    setSelectedItem(style);
                    if (listener != null) {
                        listener.onItemSelected(style);
                    }
                }
            });
            items[i] = item;
            addView(item);
        }
        refresh();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the style as selected without telling the listener.
     */
    public void setSelectedItem(int style) {
        if (style < 0 || style >= LABELS.length) {
            return;
        }
        selectedItem = style;
        firstTime[style] = false;
        refresh();
    }

    public void resetSelection() {
        setSelectedItem(DEFAULT_ITEM);
    }

    /**
     * Light (selected state) or dark text.
     */
    public void setSelectedState(boolean selected) {
        selectedState = selected;
        refresh();
    }

    public void setIsFirstTimeUseVideo(boolean first) {
        firstTime[0] = first;
        refresh();
    }

    public void setIsFirstTimeUseBoomerang(boolean first) {
        firstTime[2] = first;
        refresh();
    }

    public void setIsFirstTimeUseMeme(boolean first) {
        firstTime[3] = first;
        refresh();
    }

    private void refresh() {
        int normal = selectedState ? Color.WHITE : Color.DKGRAY;
        for (int i = 0; i < items.length; i++) {
            items[i].setText(firstTime[i] ? LABELS[i] + " \u2022" : LABELS[i]);
            items[i].setTextColor(i == selectedItem ? Color.YELLOW : normal);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int style);
    }
}
