package com.cydelor.codecsdk.base.bean;

/**
 * Common state of a decoded frame: presentation time, whether it holds usable content, and
 * whether the content lives in a GL texture instead of a byte array.
 */
public abstract class BaseFrame {
    protected long pts;
    protected int textureId;
    protected boolean valid;
    protected boolean stillImage;

    public long getPts() {
        return pts;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * A frame is a texture frame once a texture id has been set.
     */
    public boolean isTexture() {
        return textureId > 0;
    }

    /**
     * A decoded frame is valid once marked; a still image's frame, once it holds the image's
     * texture.
     */
    public boolean isValid() {
        return valid || (stillImage && isTexture());
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * A frame can be consumed once it is marked valid.
     */
    public boolean isAvailable() {
        return valid;
    }

    public boolean isStillImage() {
        return stillImage;
    }

    public void setStillImage(boolean stillImage) {
        this.stillImage = stillImage;
    }
}
