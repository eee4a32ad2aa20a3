/* Stand-in for the maker's render engine factory. */
package com.cydelor.render.engine;

import android.content.Context;

/**
 * Creates render engines: type 0 for still images, 2 for video.
 */
public class RenderEngineFactory {

    public static RenderEngine create(Context context, int type) {
        return new RenderEngine(type);
    }
}
