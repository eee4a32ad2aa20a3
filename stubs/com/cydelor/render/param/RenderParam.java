/* Stand-in for the render view's frame node parameters. */
package com.cydelor.render.param;

import android.util.Pair;

/**
 * Parameters of a frame node (type 107): the resource path, whether it is encrypted and the last
 * key/value pair handed to it ("frame" with a Bitmap, "mat" with a matrix).
 */
public class RenderParam {
    public boolean enabled;
    public boolean encrypt;
    public String path;
    public Pair<String, ?> data;
    /** The source matrix pair ("matSource" with its values). */
    public Pair<String, float[]> matrixParam;
}
