package com.cydelor.util;

import com.cydelor.shop.server.response.Sticker;

/**
 * Resolves sticker data from a sticker resource path.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * The sticker whose resource folder is {@code stickerPath}, or null for the empty sticker or an
     * unknown id (see {@link StickerUtils#getStickerFromPath(String)}). A path whose id part is
     * not a number also gives null.
     */
    public static Sticker parseSticker(String stickerPath) {
        try {
            return StickerUtils.getStickerFromPath(stickerPath);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }
}
