package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.state.EditState;
import com.cydelor.advanceditor.photoedit.font.TextStamp;
import com.cydelor.advanceditor.photoedit.sticker.core.BaseSticker;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerController;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editing state of the cut-out editor: the picture layers (cut-outs, at most 10) and the text
 * layers over the background image, each in its own {@link StickerController}.
 * {@link #mode} says what the editor works on: 0 the background, 1 the picture layers, 2 the
 * texts (or the final result).
 */
public class CutSession extends EditState {

    public static final int MAX_STAMPS = 10;

    public int mode;

    private final StickerController stampLayer = new StickerController();
    private final StickerController textLayer = new StickerController();
    private final Map<Integer, Bitmap> stampBitmaps = new HashMap<>();
    private final Renderer renderer = new Renderer();
    private int nextId = 1;
    private boolean cutMode;
    private boolean textEnabled;
    private int textColor = 0xFFFFFFFF;
    private Typeface font;
    private String pendingText;
    private int cutoutCount;
    private int eraseCount;

    public CutSession(Context context, EditSession editSession) {
        super(context, editSession);
    }

    public StickerController getStampLayer() {
        return stampLayer;
    }

    public StickerController getTextLayer() {
        return textLayer;
    }

    public void setStampListener(StickerController.Listener listener) {
        stampLayer.setListener(listener);
    }

    public void setTextListener(StickerController.Listener listener) {
        textLayer.setListener(listener);
    }

    public int getStampCount() {
        return stampLayer.size();
    }

    public int getTextCount() {
        return textLayer.size();
    }

    /**
     * Picture layers first, then text layers.
     */
    public List<StickerItem> getItems() {
        List<StickerItem> items = new ArrayList<>(stampLayer.getItems());
        items.addAll(textLayer.getItems());
        return items;
    }

    public int indexOf(StickerItem item) {
        return stampLayer.indexOf(item);
    }

    /**
     * Adds the picture as a new, selected layer. False for a missing picture or when the layer
     * limit is reached.
     */
    public boolean addStamp(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || stampLayer.size() >= MAX_STAMPS) {
            return false;
        }
        CutImageSticker sticker = new CutImageSticker(context, bitmap);
        placeOnImage(sticker, bitmap);
        FBEditorEffectInfo info = new FBEditorEffectInfo(stampLayer.size(), "Origin");
        sticker.setEffectInfo(info);
        FilterItem item = new FilterItem(nextId++, sticker, info);
        stampBitmaps.put(item.getId(), bitmap);
        stampLayer.add(item);
        stampLayer.select(item);
        cutoutCount++;
        setModified(true);
        return true;
    }

    /**
     * Fits a new picture layer into the image (nine tenths of it at most), centred and standing
     * on its bottom edge, as a cut-out person stands in the picture.
     */
    private void placeOnImage(BaseSticker sticker, Bitmap bitmap) {
        Bitmap base = editSession.getImageHolder().getBitmap();
        if (base == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float fit = Math.min(base.getWidth() * 0.9f / bitmap.getWidth(), base.getHeight() * 0.9f / bitmap.getHeight());
        sticker.setScale(fit, fit);
        sticker.getContent().setCenter(base.getWidth() / 2f, base.getHeight() - bitmap.getHeight() * fit / 2f);
        sticker.computeBounds();
    }

    /**
     * Picture of the layer at the index, or null.
     */
    public Bitmap getStampBitmap(int index) {
        List<StickerItem> items = stampLayer.getItems();
        return index < 0 || index >= items.size() ? null : stampBitmaps.get(items.get(index).getId());
    }

    /**
     * The layer at index now shows the filtered picture.
     */
    public void updateStampFilter(int index, Bitmap filtered, String filterName, int type, float percent) {
        List<StickerItem> items = stampLayer.getItems();
        if (index < 0 || index >= items.size()) {
            return;
        }
        StickerItem item = items.get(index);
        if (item.getSticker() != null) {
            item.getSticker().setBitmap(filtered);
        }
        if (item instanceof FilterItem) {
            ((FilterItem) item).getInfo().setFilter(filterName, type, percent);
        } else if (item instanceof EffectItem) {
            ((EffectItem) item).getInfo().setFilter(filterName, type, percent);
        }
        setModified(true);
    }

    /**
     * Adds a copy of the picture layer with this id.
     */
    public void copyItem(int id) {
        StickerItem item = stampLayer.find(id);
        Bitmap bitmap = stampBitmaps.get(id);
        if (item == null || bitmap == null || stampLayer.size() >= MAX_STAMPS) {
            return;
        }
        BaseSticker source = item.getSticker();
        CutImageSticker copy = new CutImageSticker(context, source != null ? source.getBitmap() : bitmap);
        FBEditorEffectInfo info = item instanceof FilterItem ? ((FilterItem) item).getInfo().clone()
                : new FBEditorEffectInfo(stampLayer.size(), "Origin");
        copy.setEffectInfo(info);
        if (source != null) {
            copy.setTransform(source.getTransform().clone());
            copy.getTransform().attachSticker(copy);
            copy.getContent().setViewport(source.getContent().getViewport());
            copy.getContent().offset(50f, 50f);
        }
        FilterItem added = new FilterItem(nextId++, copy, info);
        stampBitmaps.put(added.getId(), bitmap);
        stampLayer.add(added);
        stampLayer.select(added);
        setModified(true);
    }

    /**
     * Drops the picture layer with this id (already gone from the layer list is fine).
     */
    public void removeItem(int id) {
        stampLayer.remove(id);
        if (stampBitmaps.remove(id) != null) {
            eraseCount++;
        }
        setModified(true);
    }

    public void clearSelection() {
        stampLayer.setAllSelected(false, false);
        textLayer.setAllSelected(false, false);
    }

    /**
     * True while cut-outs are being placed (the background stays fixed).
     */
    public void setCutMode(boolean cutMode) {
        this.cutMode = cutMode;
    }

    /**
     * Remembers the text for the next text layer; false for an empty text.
     */
    public boolean prepareText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        pendingText = text;
        return true;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * The typeface of new text layers (a Typeface, else ignored).
     */
    public void setFont(Object font) {
        if (font instanceof Typeface) {
            this.font = (Typeface) font;
        }
    }

    /**
     * Enabling adds the prepared text as a new, selected text layer.
     */
    public void setTextEnabled(boolean enabled) {
        textEnabled = enabled;
        if (enabled && pendingText != null) {
            TextStamp stamp = new TextStamp(pendingText);
            stamp.setColor(textColor);
            if (font != null) {
                stamp.setTypeface(font);
            }
            StickerItem item = new StickerItem(nextId++, stamp);
            textLayer.add(item);
            textLayer.select(item);
            pendingText = null;
            setModified(true);
        }
    }

    /**
     * Scales every picture layer, e.g. when the background's aspect changes.
     */
    public void scale(float scaleX, float scaleY) {
        for (StickerItem item : stampLayer.getItems()) {
            BaseSticker sticker = item.getSticker();
            if (sticker != null) {
                sticker.getTransform().setScale(sticker.getTransform().getScaleX() * scaleX,
                        sticker.getTransform().getScaleY() * scaleY);
                sticker.computeBounds();
            }
        }
    }

    /**
     * Number of cut-outs placed.
     */
    public int getCutoutCount() {
        return cutoutCount;
    }

    /**
     * Number of cut-outs removed again.
     */
    public int getEraseCount() {
        return eraseCount;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * The image with every layer drawn on it, or null without an image. The edit is done: no layer
     * stays selected, so none brings its selection frame into the picture.
     */
    public Bitmap getResult() {
        Bitmap base = editSession.getImageHolder().getBitmap();
        if (base == null) {
            return null;
        }
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        stampLayer.setAllSelected(false, false);
        drawLayers(new Canvas(result));
        return result;
    }

    /**
     * Keeps the result as the current image.
     */
    public void applyResult(Bitmap result) {
        if (result != null) {
            editSession.getResultImage().setImage(result);
        }
    }

    public EditSession.ImageHolder getCurrentImage() {
        return editSession.getResultImage();
    }

    @Override
    public void draw(Canvas canvas, RectF imageRect, float scale) {
        canvas.save();
        canvas.translate(imageRect.left, imageRect.top);
        canvas.scale(scale, scale);
        drawLayers(canvas);
        canvas.restore();
    }

    /**
     * A tap selects the top picture layer under it.
     */
    @Override
    public boolean onTouch(MotionEvent event, RectF imageRect, float scale) {
        if (event.getAction() != MotionEvent.ACTION_UP || scale <= 0) {
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
        float x = (event.getX() - imageRect.left) / scale;
        float y = (event.getY() - imageRect.top) / scale;
        List<StickerItem> items = stampLayer.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseSticker sticker = items.get(i).getSticker();
            if (sticker != null && sticker.contains(x, y)) {
                stampLayer.select(items.get(i));
                return true;
            }
        }
        return false;
    }

    private void drawLayers(Canvas canvas) {
        for (StickerItem item : stampLayer.getItems()) {
            if (item.getSticker() != null) {
                item.getSticker().draw(canvas);
            }
        }
        if (textEnabled || textLayer.size() > 0) {
            for (StickerItem item : textLayer.getItems()) {
                if (item.getContent() instanceof TextStamp) {
                    ((TextStamp) item.getContent()).draw(canvas);
                }
            }
        }
    }

    /**
     * Drawing state of the layers.
     */
    public class Renderer {
        private final CutoutLayer cutoutLayer = new CutoutLayer();

        public CutoutLayer getCutoutLayer() {
            return cutoutLayer;
        }
    }

    /**
     * The cut-out layers as a whole.
     */
    public class CutoutLayer {
        /**
         * Back to plain cut-outs: nothing selected, cut mode on.
         */
        public void reset() {
            stampLayer.setAllSelected(false, false);
            cutMode = true;
        }
    }
}
