/* Stand-in for the photo beauty editor's manager. */
package com.cydelor.beautyedit;

import android.content.Context;

/**
 * Process-wide set-up of the photo beauty editor; it keeps the application context.
 */
public class BeautyEditManager {
    private static final BeautyEditManager INSTANCE = new BeautyEditManager();

    private volatile Context appContext;

    private BeautyEditManager() {
    }

    public static BeautyEditManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isInitialized() {
        return appContext != null;
    }
}
