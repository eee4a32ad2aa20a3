/* Stand-in for the render engine's byte-buffer input. */
package com.cydelor.render.input;

import android.graphics.Point;

/**
 * A frame given as YUV bytes with its size.
 */
public class ByteBufferParam extends TransformParam {
    public byte[] data;
    public Point size;

    public ByteBufferParam() {
    }
}
