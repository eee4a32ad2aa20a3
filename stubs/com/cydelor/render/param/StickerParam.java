/* Stand-in for the render engine's sticker effect parameters. */
package com.cydelor.render.param;

import android.util.Pair;

/**
 * Parameters of a sticker effect (tool 107).
 */
public class StickerParam {
    public boolean enable;
    public boolean encrypt;
    public float intensity;
    public String path;
    /** The last key/value pair handed to the effect ("frame", "mat" or "matSource"). */
    public Pair<String, ?> keyValue;
}
