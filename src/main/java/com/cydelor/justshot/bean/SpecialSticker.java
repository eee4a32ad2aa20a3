package com.cydelor.justshot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelor.shop.server.response.StickerMessage;

/**
 * A sticker that reaches the camera from outside the sticker list: a pushed sticker, a sticker
 * link, or a recommendation (built from a {@link StickerMessage}). The flags say what the sticker
 * menu still has to do with it: open its scene, scroll to it. The message is not parcelled.
 */
public class SpecialSticker implements Parcelable {

    private int sceneId;
    private int stickerId;
    private boolean pushSticker;
    private boolean recommendSticker;
    private boolean enable = true;
    private boolean sceneEnable;
    private boolean scrollEnable;
    private transient StickerMessage stickerMessage;

    public SpecialSticker(int sceneId, int stickerId, boolean pushSticker) {
        this.sceneId = sceneId;
        this.stickerId = stickerId;
        this.pushSticker = pushSticker;
    }

    /**
     * A recommendation.
     */
    public SpecialSticker(StickerMessage message) {
        this(message.getSceneId(), message.getResId(), false);
        this.recommendSticker = true;
        this.stickerMessage = message;
    }

    protected SpecialSticker(Parcel in) {
        sceneId = in.readInt();
        stickerId = in.readInt();
        pushSticker = in.readByte() != 0;
        recommendSticker = in.readByte() != 0;
        enable = in.readByte() != 0;
        sceneEnable = in.readByte() != 0;
        scrollEnable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sceneId);
        dest.writeInt(stickerId);
        dest.writeByte((byte) (pushSticker ? 1 : 0));
        dest.writeByte((byte) (recommendSticker ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (sceneEnable ? 1 : 0));
        dest.writeByte((byte) (scrollEnable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecialSticker> CREATOR = new Creator<SpecialSticker>() {
        @Override
        public SpecialSticker createFromParcel(Parcel in) {
            return new SpecialSticker(in);
        }

        @Override
        public SpecialSticker[] newArray(int size) {
            return new SpecialSticker[size];
        }
    };

    public int getSceneId() {
        return sceneId;
    }

    public int getStickerId() {
        return stickerId;
    }

    public boolean isPushSticker() {
        return pushSticker;
    }

    public boolean isRecommendSticker() {
        return recommendSticker;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * True once the sticker menu has opened the sticker's scene.
     */
    public boolean isSceneEnable() {
        return sceneEnable;
    }

    public void setSceneEnable(boolean sceneEnable) {
        this.sceneEnable = sceneEnable;
    }

    /**
     * True while the sticker menu should scroll to the sticker.
     */
    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public StickerMessage getStickerMessage() {
        return stickerMessage;
    }

    public void setStickerMessage(StickerMessage stickerMessage) {
        this.stickerMessage = stickerMessage;
    }
}
