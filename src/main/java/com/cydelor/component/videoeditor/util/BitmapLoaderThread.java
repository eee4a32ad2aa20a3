package com.cydelor.component.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes requested files on its own thread. All cached bitmaps are recycled when run ends, so
 * callers must stop using them after stopLoading.
 */
public class BitmapLoaderThread extends Thread {
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    private String imagePath;
    private volatile boolean running = true;
    private final Object lock = new Object();

    /**
     * Null until the loader thread has decoded that path, or if decoding failed.
     */
    public Bitmap getBitmap(String filePath) {
        return bitmapCache.get(filePath);
    }

    public void requestLoad(String filePath) {
        synchronized (lock) {
            // Only the latest requested path is kept.
            this.imagePath = filePath;
            lock.notify();
        }
    }

    public void stopLoading() {
        // Set before notifying so the woken thread sees it and leaves the loop.
        running = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            try {
                synchronized (lock) {
                    lock.wait();
                    if (!running) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            bitmapCache.put(imagePath, bitmap);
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
