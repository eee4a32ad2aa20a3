package com.cydelor.shop.server.response;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * A sticker as the shop server lists it. Field names follow the server's JSON. Stickers are equal
 * when their ids are.
 */
public class Sticker implements Cloneable {
    /** Type of a plain sticker. */
    public static final int TYPE_NORMAL = 0;
    /** Type of a group scene (several cells, each with its own content). */
    public static final int TYPE_GROUP_SCENE = 1;
    /** Type of a cut-out sticker. */
    public static final int TYPE_CUTOUT = 2;

    private int res_id;
    private String res_name;
    private String res_thumb;
    private String res_package;
    private String res_local;
    private int res_type;
    private int bgm_type;
    private int is_new;
    private int need_lock;
    private int need_share;
    private String ab_key;
    /** Id of the scene the sticker was listed under, set by the client. */
    public String scene_id;
    /** When the sticker was saved on the device (ms); newest first in the downloaded list. */
    public Long time;
    /** Campaign type of the screen that applied the sticker; not sent by the server. */
    public transient int mActivityType;

    public Sticker() {
    }

    /**
     * @param resId   id; negative ids are local placeholders
     * @param name    display name
     * @param thumb   thumbnail URL, or a local "sticker/..." path for bundled ones
     * @param resType {@link #TYPE_NORMAL}, {@link #TYPE_GROUP_SCENE} or {@link #TYPE_CUTOUT}
     */
    public Sticker(int resId, String name, String thumb, int resType) {
        this.res_id = resId;
        this.res_name = name;
        this.res_thumb = thumb;
        this.res_type = resType;
    }

    public int getRes_id() {
        return res_id;
    }

    public String getRes_name() {
        return res_name;
    }

    public String getRes_thumb() {
        return res_thumb == null ? "" : res_thumb;
    }

    /** URL of the sticker's package. */
    public String getRes_package() {
        return res_package;
    }

    /** Folder of the unpacked sticker on the device. */
    public String getRes_local() {
        return res_local;
    }

    public void setRes_local(String resLocal) {
        this.res_local = resLocal;
    }

    public int getRes_type() {
        return res_type;
    }

    /** 1 when the sticker plays background music. */
    public int getBgm_type() {
        return bgm_type;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int isNew) {
        this.is_new = isNew;
    }

    public String getAb_key() {
        return ab_key;
    }

    public boolean isABTest() {
        return ab_key != null && !ab_key.isEmpty();
    }

    /**
     * Applies the variant the remote configuration gives for the A/B key: a JSON object whose
     * "res_thumb", "res_package" and "res_name" replace the sticker's own.
     *
     * @return whether a variant was applied
     */
    public boolean checkAbTest(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            JsonObject variant = JsonParser.parseString(value).getAsJsonObject();
            boolean applied = false;
            if (variant.has("res_thumb")) {
                res_thumb = variant.get("res_thumb").getAsString();
                applied = true;
            }
            if (variant.has("res_package")) {
                res_package = variant.get("res_package").getAsString();
                applied = true;
            }
            if (variant.has("res_name")) {
                res_name = variant.get("res_name").getAsString();
                applied = true;
            }
            return applied;
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            return false;
        }
    }

    public boolean isGroupScene() {
        return res_type == TYPE_GROUP_SCENE;
    }

    public boolean isCutout() {
        return res_type == TYPE_CUTOUT;
    }

    /** A placeholder made on the device (negative id) rather than a sticker from the server. */
    public boolean isFakeSticker() {
        return res_id < 0 || "FAKE".equals(res_thumb);
    }

    /** The server marks the sticker as locked for users who have not paid. */
    public boolean isNeedLockSticker() {
        return need_lock == 1;
    }

    /** The server marks the sticker as unlocked by a share for users who have not paid. */
    public boolean isNeedShareSticker() {
        return need_share == 1;
    }

    @Override
    public Sticker clone() {
        try {
            return (Sticker) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Sticker && ((Sticker) o).res_id == res_id;
    }

    @Override
    public int hashCode() {
        return res_id;
    }

    @Override
    public String toString() {
        return "Sticker{" + res_id + ", " + res_name + "}";
    }
}
