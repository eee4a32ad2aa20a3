package com.melnetor.gallery.data;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video thumbnails for the gallery: the video's first frame, read with MediaMetadataRetriever off
 * the main thread, scaled to fit the requested size and kept in a small memory cache.
 */
public final class VideoThumbnails {

    private static final ExecutorService READER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private VideoThumbnails() {
    }

    /**
     * Shows the thumbnail of the video in the view once read; a view bound to another item
     * meanwhile (its tag changed) keeps what it shows.
     */
    public static void load(final ImageView view, final String path, final int maxSide) {
        final String key = path + "@" + maxSide;
        view.setTag(key);
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        READER.execute(() -> {
            final Bitmap thumb = read(path, maxSide);
            if (thumb == null) {
                return;
            }
            CACHE.put(key, thumb);
            MAIN.post(() -> {
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(thumb);
                }
            });
        });
    }

    /** The first frame scaled so that its longer side is at most maxSide (0: unscaled); null if unreadable. */
    static Bitmap read(String path, int maxSide) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || maxSide <= 0) {
                return frame;
            }
            int longer = Math.max(frame.getWidth(), frame.getHeight());
            if (longer <= maxSide) {
                return frame;
            }
            float scale = maxSide / (float) longer;
            return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
