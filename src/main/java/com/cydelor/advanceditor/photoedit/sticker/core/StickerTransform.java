package com.cydelor.advanceditor.photoedit.sticker.core;

/**
 * The user's scaling of a sticker layer. A transform acts on the sticker it is attached to: a
 * change recomputes that sticker's bounds.
 */
public class StickerTransform implements Cloneable {
    private float scaleX = 1f;
    private float scaleY = 1f;
    private BaseSticker sticker;

    public StickerTransform() {
    }

    public StickerTransform(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void attachSticker(BaseSticker sticker) {
        this.sticker = sticker;
        changed();
    }

    public BaseSticker getSticker() {
        return sticker;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        changed();
    }

    /** Multiplies the scale, kept between 0.05 and 20. */
    public void postScale(float factor) {
        scaleX = Math.max(0.05f, Math.min(20f, scaleX * factor));
        scaleY = Math.max(0.05f, Math.min(20f, scaleY * factor));
        changed();
    }

    private void changed() {
        if (sticker != null) {
            sticker.computeBounds();
        }
    }

    /** A copy with the same scale, attached to no sticker. */
    @Override
    public StickerTransform clone() {
        return new StickerTransform(scaleX, scaleY);
    }
}
