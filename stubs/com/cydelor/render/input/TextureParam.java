/* Stand-in for the render engine's texture input. */
package com.cydelor.render.input;

import android.graphics.Point;

/**
 * A frame given as a texture: its id, its size in pixels and whether the engine should read from
 * the texture (true) rather than from its own input.
 */
public class TextureParam extends TransformParam {
    public int textureId;
    public Point size;
    public boolean useTexture;

    public TextureParam() {
    }
}
