/*
 * Decodes image files on its own thread, one request at a time, and keeps each decoded bitmap in a
 * synchronized map keyed by path. Callers post a path with requestLoad and poll getBitmap;
 * stopLoading ends the loop, and the thread then recycles and drops every cached bitmap.
 */
package com.cydelor.component.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoaderThread extends Thread {
    private final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private String imagePath;
    private boolean pending;
    private volatile boolean running = true;
    private final Object lock = new Object();

    public Bitmap getBitmap(String filePath) {
        // Returns null until the worker has decoded this path. It also returns null when decoding
        // failed, because the failed result is stored as null.
        return bitmapCache.get(filePath);
    }

    public void requestLoad(String filePath) {
        synchronized (lock) {
            // There is a single request slot. A path posted before the worker takes the previous
            // one replaces it, so the earlier path is never loaded.
            this.imagePath = filePath;
            pending = true;
            lock.notify();
        }
    }

    public void stopLoading() {
        running = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            String path;
            try {
                synchronized (lock) {
                    while (running && !pending) {
                        lock.wait();
                    }
                    if (!running) {
                        break;
                    }
                    path = imagePath;
                    pending = false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt alone does not end the thread; only running turning false does.
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            bitmapCache.put(path, bitmap);
        }
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }
}
