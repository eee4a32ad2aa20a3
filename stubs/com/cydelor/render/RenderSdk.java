/* Stand-in for the render SDK's start-up hook. */
package com.cydelor.render;

import android.content.Context;

/**
 * Start-up entry of the render SDK; it shares the context with RenderManager.
 */
public class RenderSdk {

    public static void init(Context context) {
        RenderManager.init(context);
    }

    public static boolean isInitialized() {
        return RenderManager.isInitialized();
    }
}
