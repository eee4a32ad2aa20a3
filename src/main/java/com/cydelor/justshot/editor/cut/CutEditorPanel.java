/*
 * Manages the cut editor's image layers on top of StickerManager. addImage wraps a bitmap in a
 * CutImageSticker and records that bitmap in sourceBitmaps, and the sticker's effect info stores
 * the bitmap's index in that list. getLayerBitmap and duplicateLayer read that index back to find
 * the source bitmap, so the sticker list and sourceBitmaps have to be kept in step. duplicateLayer
 * relies on copyLayer removing the last sticker, and puts it back before adding the copy.
 * initMenuItems supplies the copy, delete, adjust and edit buttons that new stickers receive.
 */
package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydelor.advanceditor.photoedit.font.TextElement;
import com.cydelor.advanceditor.photoedit.sticker.core.BaseSticker;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerManager;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerMenu;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerMenuItem;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer management for the cut editor
 */

public class CutEditorPanel extends StickerManager {

    /**
     * Source bitmaps in the order they were added. The source indexes stored in sticker effect
     * info point into this list. addImage and duplicateLayer append to it, and clearSourceBitmaps
     * empties it.
     */
    public List<Bitmap> sourceBitmaps = new ArrayList<>();

    public CutEditorPanel(Context context) {
        super(context);
    }

    /**
     * Returns false without changing anything when the bitmap is null or recycled, when ten layers
     * already exist, or when no viewport is set. Otherwise it appends one sticker and one source
     * bitmap and returns true.
     */
    public boolean addImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // at most 10 layers
        if (getStickerCount() >= 10) {
            return false;
        }
        if (mViewport == null) {
            return false;
        }

        float density = mContext.getResources().getDisplayMetrics().density;
        // The starting scale is density divided by 2 for bitmaps narrower than 250 px, and by 4
        // otherwise. At density 3.0, a 200 px wide bitmap gets 1.5 and a 1000 px wide one gets
        // 0.75.
        float scale = density / (bitmap.getWidth() < 250 ? 2 : 4);

        CutImageSticker sticker = new CutImageSticker(mContext, bitmap);
        sticker.setMenuItems(mMenuItems);
        sticker.setViewport(mViewport);
        sticker.setScale(scale, scale);
        sticker.setStyle(mStyle);
        sticker.setStickerManager(this);

        // The source index is the list size before the append below, which is the position the
        // bitmap takes, e.g. 0 for the first image.
        FBEditorEffectInfo editEffectInfo = new FBEditorEffectInfo(sourceBitmaps.size(), "Origin");
        sticker.setEffectInfo(editEffectInfo);

        mStickers.add(sticker);

        sourceBitmaps.add(bitmap);

        return true;
    }

    /**
     * As a side effect, removes the last sticker from the list; duplicateLayer restores it. Builds
     * a sticker of the same cut type from the original's bitmap with a cloned effect info, then
     * copies viewport, style, rotation and a cloned transform, and shifts the content by 50 on
     * each axis so the copy does not sit exactly on the original.
     */
    protected BaseSticker copyLayer(BaseSticker oriSticker) {
        if (!mStickers.isEmpty()) {
            mStickers.remove(mStickers.size() - 1);
        }

        BaseSticker sticker = null;
        if (oriSticker.getBitmap() != null) {
            if (oriSticker instanceof CutImageSticker) {
                sticker = new CutImageSticker(mContext, oriSticker.getBitmap());
                ((CutImageSticker) sticker).setEffectInfo(((CutImageSticker) oriSticker).getEffectInfo().clone());
            } else if (oriSticker instanceof CutEffectSticker) {
                sticker = new CutEffectSticker(mContext, oriSticker.getBitmap());
                ((CutEffectSticker) sticker).setEffectInfo(((CutEffectSticker) oriSticker).getEffectInfo().clone());
            }
        }

        sticker.setViewport(oriSticker.getContent().getViewport());
        sticker.setStyle(oriSticker.getStyle());
        sticker.setRotation(oriSticker.getContent().getRotation());
        sticker.setTransform(oriSticker.getTransform().clone());
        // Binds the cloned transform to the copy rather than leaving it tied to the original
        // sticker.
        sticker.getTransform().attachSticker(sticker);
        sticker.getContent().offset(50.0F, 50.0F);
        // Bounds are recomputed after the offset so they match the moved content.
        sticker.computeBounds();
        sticker.invalidate();
        sticker.setStickerManager(this);
        return sticker;
    }

    /**
     * Example: with stickers [A, B, C] and index 0, last is C and copyLayer leaves [A, B] and
     * returns A'. The two adds give [A, B, C, A'], so the copy always ends up at the top, after
     * the previous last sticker.
     */
    public void duplicateLayer(int index) {
        BaseSticker sticker = mStickers.get(index);
        BaseSticker last = mStickers.get(mStickers.size() - 1);
        BaseSticker copy = copyLayer(sticker);
        mStickers.add(last);
        mStickers.add(copy);

        FBEditorEffectInfo effectInfo = null;
        int doodleId = -1;

        if (sticker instanceof CutImageSticker) {
            effectInfo = ((CutImageSticker) sticker).getEffectInfo();
            doodleId = effectInfo.getSourceIndex();
        } else if (sticker instanceof CutEffectSticker) {
            effectInfo = ((CutEffectSticker) sticker).getEffectInfo();
            doodleId = effectInfo.getSourceIndex();
        }

        // doodleId stays -1 for other sticker types, and this check then skips them. The copy's
        // cloned effect info keeps the original's index, and the appended entry is the same bitmap
        // object as the one at that index.
        if (sourceBitmaps.size() > doodleId && doodleId > -1) {
            Bitmap bm = sourceBitmaps.get(doodleId);
            sourceBitmaps.add(bm);
        }
    }

    public void clearSourceBitmaps() {
        if (sourceBitmaps != null) {
            sourceBitmaps.clear();
        }
    }

    /**
     * Only the sticker leaves the list. sourceBitmaps is not touched, so the source indexes of the
     * remaining stickers still resolve to the same entries.
     */
    public void removeLayer(int index) {
        BaseSticker sticker = mStickers.get(index);

        if (sticker instanceof CutImageSticker) {
            ((CutImageSticker) sticker).getEffectInfo().getSourceIndex();
        } else if (sticker instanceof CutEffectSticker) {
            ((CutEffectSticker) sticker).getEffectInfo().getSourceIndex();
        }

        mStickers.remove(sticker);
    }

    public List<BaseSticker> getLayers() {
        return mStickers;
    }

    /**
     * Returns null when the list is empty, when the index is past the end, when the content is a
     * TextElement, or when the sticker is neither cut type. Otherwise it looks up sourceBitmaps by
     * the stored source index, giving the bitmap recorded for that source rather than the
     * sticker's current bitmap.
     */
    public Bitmap getLayerBitmap(int index) {
        if (mStickers == null || mStickers.isEmpty()) {
            return null;
        }

        if (index >= mStickers.size()) {
            return null;
        }

        if (mStickers.get(index).getContent() instanceof TextElement) {
            return null;
        }
        Bitmap doodleBitmap = null;
        BaseSticker sticker = mStickers.get(index);

        if (sticker instanceof CutImageSticker) {
            doodleBitmap = sourceBitmaps.get(((CutImageSticker) sticker).getEffectInfo().getSourceIndex());
        } else if (sticker instanceof CutEffectSticker) {
            doodleBitmap = sourceBitmaps.get(((CutEffectSticker) sticker).getEffectInfo().getSourceIndex());
        }

        return doodleBitmap;
    }

    /**
     * Does nothing when the list is empty or the index is past the end. Otherwise it replaces the
     * sticker's bitmap and stores text, colour and size in its effect info. sourceBitmaps is left
     * unchanged.
     */
    public void updateLayer(int index, Bitmap bitmap, String text, int textColor, float textSize) {
        if (mStickers == null || mStickers.isEmpty()) {
            return;
        }

        if (index >= mStickers.size()) {
            return;
        }

        BaseSticker sticker = mStickers.get(index);

        sticker.setBitmap(bitmap);
        if (sticker instanceof CutImageSticker) {
            FBEditorEffectInfo info = ((CutImageSticker) sticker).getEffectInfo();
            info.setText(text);
            info.setTextColor(textColor);
            info.setTextSize(textSize);
        } else if (sticker instanceof CutEffectSticker) {
            FBEditorEffectInfo info = ((CutEffectSticker) sticker).getEffectInfo();
            info.setText(text);
            info.setTextColor(textColor);
            info.setTextSize(textSize);
        }

        // Stores back the same instance, which was already changed in place above.
        mStickers.set(index, sticker);
    }

    @Override
    protected void initMenuItems() {
        if (mMenuItems != null) {
            mMenuItems.clear();
        }

        Bitmap copy = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.editor_cut_fore_copy);
        Bitmap delete = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.editor_cut_delete);
        Bitmap adjust = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.editor_cut_fore_adjust);
        Bitmap editText = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.editor_cut_edit);

        addMenuItem(new StickerMenuItem(4, StickerMenu.Button.COPY, copy));
        addMenuItem(new StickerMenuItem(5, StickerMenu.Button.DELETE, delete));
        addMenuItem(new StickerMenuItem(2, StickerMenu.Button.ADJUST, adjust));
        addMenuItem(new StickerMenuItem(7, StickerMenu.Button.EDIT, editText));
    }

}
