package com.cydelor.advanceditor.photoedit.sticker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel of sticker layers drawn over an image: holds the layers, the corner buttons they share,
 * the viewport they are placed in, and moves, scales and selects them by touch. Subclasses set up
 * their buttons in {@link #initMenuItems()} and act on them in {@link #onMenuItemClick}.
 */
public abstract class StickerManager {
    protected final Context mContext;
    protected final List<BaseSticker> mStickers = new ArrayList<>();
    protected final List<StickerMenuItem> mMenuItems = new ArrayList<>();
    protected RectF mViewport;
    protected int mStyle = BaseSticker.STYLE_DEFAULT;
    protected BaseSticker mSelected;
    private View hostView;
    private float lastX;
    private float lastY;
    private StickerMenuItem pressedItem;
    private boolean dragging;

    public StickerManager(Context context) {
        this.mContext = context;
        initMenuItems();
    }

    /** Adds the corner buttons with {@link #addMenuItem}. */
    protected abstract void initMenuItems();

    public void addMenuItem(StickerMenuItem item) {
        if (item != null) {
            mMenuItems.add(item);
        }
    }

    public List<StickerMenuItem> getMenuItems() {
        return mMenuItems;
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    public void setViewport(RectF viewport) {
        mViewport = viewport == null ? null : new RectF(viewport);
    }

    public RectF getViewport() {
        return mViewport;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public BaseSticker getSelectedSticker() {
        return mSelected;
    }

    /** Selects the layer (null clears the selection). */
    public void selectSticker(BaseSticker sticker) {
        if (mSelected != null) {
            mSelected.setSelected(false);
        }
        mSelected = sticker;
        if (sticker != null) {
            sticker.setSelected(true);
        }
        invalidate();
    }

    /** The view the panel draws in; it is invalidated on changes. */
    public void attachView(View view) {
        hostView = view;
    }

    public void invalidate() {
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        for (BaseSticker sticker : mStickers) {
            sticker.draw(canvas);
        }
    }

    /** The top-most layer under the point, or null. */
    protected BaseSticker findSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    /** A corner button of the selected layer was pressed; the default does nothing. */
    protected void onMenuItemClick(StickerMenuItem item, BaseSticker sticker) {
    }

    /** Touch in view coordinates: press a button, select and drag a layer, or clear selection. */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float radius = 16f * mContext.getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                dragging = false;
                pressedItem = mSelected == null ? null
                        : StickerMenu.hit(mSelected.getBounds(), mSelected.getMenuItems(), x, y, radius);
                if (pressedItem == null) {
                    BaseSticker hit = findSticker(x, y);
                    selectSticker(hit);
                    dragging = hit != null;
                }
                return pressedItem != null || dragging;
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null) {
                    return false;
                }
                if (pressedItem != null && pressedItem.getButton() == StickerMenu.Button.ADJUST) {
                    RectF b = mSelected.getBounds();
                    float before = (float) Math.hypot(lastX - b.centerX(), lastY - b.centerY());
                    float after = (float) Math.hypot(x - b.centerX(), y - b.centerY());
                    if (before > 1f) {
                        mSelected.getTransform().postScale(after / before);
                    }
                } else if (dragging) {
                    mSelected.getContent().offset(x - lastX, y - lastY);
                    mSelected.computeBounds();
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedItem != null && mSelected != null) {
                    onMenuItemClick(pressedItem, mSelected);
                }
                pressedItem = null;
                dragging = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
