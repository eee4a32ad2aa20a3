/*
 * Shows one item of the beauty list. It inflates item_beauty_list and keeps the icon, the
 * "changed" marker and the name label, plus a "new" badge that it toggles by id. The BeautyMode
 * the item stands for is stored only through setBeautyMode; the view never sets it itself.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fx.camera.effects.R;

public class BeautyListItemView extends RelativeLayout {

    /**
     * Kept for inflating the layout and for looking up color resources in setBeautyName.
     */
    private Context context = null;
    private ImageView iconView = null;
    private View changedView = null;
    private TextView nameView = null;

    private BeautyManager.BeautyMode beautyMode = null;

    /**
     * True while the "new" badge is visible; setAsNew sets it and clearNewFlag clears it.
     */
    private boolean isNew = false;


    public BeautyListItemView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public BeautyListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    /**
     * Returns the flag's value from before the call, so the caller can tell whether this call
     * removed the badge. The badge is hidden only in that case.
     */
    public boolean clearNewFlag() {
        boolean b = isNew;
        if (isNew) {
            isNew = false;
            findViewById(R.id.iv_new_filter).setVisibility(View.GONE);
        }
        return b;
    }

    protected void initView() {
        inflate(context, R.layout.item_beauty_list, this);
        iconView = findViewById(R.id.iv_beauty_icon);
        changedView = findViewById(R.id.iv_beauty_changed);
        nameView = findViewById(R.id.tv_beauty_name);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end once it is running.
        nameView.setMarqueeRepeatLimit(-1);
    }

    public void setIconSelected(boolean iconSelected) {
        if (iconView != null) {
            iconView.setSelected(iconSelected);
        }
    }

    public void setChangedVisible(boolean isVisible) {
        if(changedView != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
            // when it toggles.
            changedView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    public BeautyManager.BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public String getBeautyName() {
        if (nameView != null) {
            return nameView.getText().toString();
        }

        return null;
    }

    public void setAsNew() {
        isNew = true;
        findViewById(R.id.iv_new_filter).setVisibility(View.VISIBLE);
    }

    public void setBeautyMode(BeautyManager.BeautyMode beautyMode) {
        this.beautyMode = beautyMode;
    }

    public void setBeautyName(String beautyName) {
        if (nameView != null) {
            nameView.setText(beautyName);
        }
    }

    /**
     * If the color string cannot be parsed, the current color stays; the text is still set.
     */
    public void setBeautyName(String beautyName, String color) {
        if(nameView != null) {
            try {
                nameView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                //do nothing
            }
            nameView.setText(beautyName);
        }
    }

    /**
     * If the color resource cannot be loaded, the current color stays; the text is still set.
     */
    public void setBeautyName(String beautyName, int colorId) {
        if(nameView != null) {
            try {
                nameView.setTextColor(context.getResources().getColorStateList(colorId));
            } catch (Exception e) {
                //do nothing
            }
            nameView.setText(beautyName);
        }
    }

    public void setBeautyTheme(boolean isBeautyTheme) {
        // The activated state is the inverse of the flag: a beauty theme leaves the icon not
        // activated.
        iconView.setActivated(!isBeautyTheme);
    }

    public void setBeautyThumb(Bitmap beautyThumb) {
        // A null bitmap is ignored and the current image stays.
        if (beautyThumb == null) {
            return;
        }

        if (iconView != null) {
            iconView.setImageBitmap(beautyThumb);
        }
    }
    public void setBeautyThumb(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }

        if (nameView != null) {
            nameView.setEnabled(enabled);
        }
    }
}
