package com.cydelor.shop.server.response;

import com.google.gson.annotations.SerializedName;

/**
 * A recommended sticker pushed by the server: which sticker of which scene, its preview and
 * whether the recommendation is still shown.
 */
public class StickerMessage {
    @SerializedName(value = "res_id", alternate = {"resId"})
    private int resId;
    @SerializedName(value = "scene_id", alternate = {"sceneId"})
    private int sceneId;
    @SerializedName(value = "res_name", alternate = {"resName"})
    private String resName;
    /** Preview image URL. */
    private String url;
    @SerializedName(value = "gif_url", alternate = {"gifUrl"})
    private String gifUrl;
    /** Package format, e.g. "zip". */
    @SerializedName(value = "res_type", alternate = {"resType"})
    private String resType;
    private boolean enable = true;

    public int getResId() {
        return resId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getResName() {
        return resName;
    }

    public String getUrl() {
        return url;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    /** The package is a zip file. */
    public boolean isZipType() {
        return "zip".equalsIgnoreCase(resType) || (url != null && url.toLowerCase().endsWith(".zip"));
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
