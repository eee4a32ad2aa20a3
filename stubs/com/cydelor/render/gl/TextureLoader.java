/* Stand-in for the maker's GL texture loader: keeps uploaded bitmaps in an in-memory texture table instead of GL memory. */
package com.cydelor.render.gl;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads bitmaps as textures and frees them. Texture ids start at 1; {@link #NO_TEXTURE} marks
 * "no texture".
 */
public final class TextureLoader {

    public static final int NO_TEXTURE = -1;

    private static final Map<Integer, Bitmap> TEXTURES = new HashMap<>();
    private static int nextId = 1;

    private TextureLoader() {
    }

    /** Returns a new texture id holding the bitmap, or {@link #NO_TEXTURE} for a null or recycled bitmap. */
    public static synchronized int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return NO_TEXTURE;
        }
        int id = nextId++;
        TEXTURES.put(id, bitmap);
        return id;
    }

    /** Frees the texture; unknown ids and {@link #NO_TEXTURE} are ignored. */
    public static synchronized void deleteTexture(int textureId) {
        TEXTURES.remove(textureId);
    }

    /** The bitmap held by a texture id, or null. */
    public static synchronized Bitmap getBitmap(int textureId) {
        return TEXTURES.get(textureId);
    }
}
