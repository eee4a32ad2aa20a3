package com.cydelor.justshot.advanceedit.util;

import android.content.Context;
import android.net.Uri;

/**
 * Runs the loading of the editor's image off the main thread.
 */
public class ImageLoader {

    /**
     * Starts a thread that calls callback.onLoad() and returns it. uri and path name the image
     * when the caller wants them recorded on the thread; both may be null.
     */
    public static Thread load(Context context, Uri uri, String path, LoadCallback callback) {
        String name = "ImageLoader" + (path != null ? "-" + path : uri != null ? "-" + uri : "");
        Thread thread = new Thread(callback::onLoad, name);
        thread.start();
        return thread;
    }

    public interface LoadCallback {
        /**
         * Runs on the loader thread.
         */
        void onLoad();
    }
}
