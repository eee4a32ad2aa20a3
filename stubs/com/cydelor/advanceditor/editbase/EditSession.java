/* Stand-in for the maker's native edit session: keeps the image, background and history as plain
   bitmaps and composes results with Canvas instead of native code. */
package com.cydelor.advanceditor.editbase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import com.cydelor.advanceditor.editbase.engine.EditEngine;
import com.cydelor.advanceditor.editbase.face.FaceDataManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * One photo being edited: the image (original and current), an optional background, an undo
 * history and the engine that produces the edit result.
 */
public class EditSession implements EditorController {
    /** Longest side an image is loaded with. */
    private static final int MAX_SIDE = 2048;
    private static final int MAX_HISTORY = 10;

    /** A bitmap slot that keeps the first image it was given next to the current one. */
    public static class ImageHolder {
        private Bitmap original;
        private Bitmap current;

        /** The current image. */
        public synchronized Bitmap getBitmap() {
            return current;
        }

        /** The original image (as first set) when asked, else the current one. */
        public synchronized Bitmap getBitmap(boolean original) {
            return original && this.original != null ? this.original : current;
        }

        /** Replaces the current image and keeps the original. */
        public synchronized void setImage(Bitmap bitmap) {
            current = bitmap;
            if (original == null) {
                original = bitmap;
            }
        }

        /** Starts over with a new image, which becomes the original too. */
        public synchronized void set(Bitmap bitmap) {
            original = bitmap;
            current = bitmap;
        }

        public synchronized void clear() {
            original = null;
            current = null;
        }

        public synchronized boolean isEmpty() {
            return current == null;
        }
    }

    /** Images before each applied edit, newest last. */
    public static class History {
        private final Deque<Bitmap> states = new ArrayDeque<>();

        public synchronized void push(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            states.addLast(bitmap);
            while (states.size() > MAX_HISTORY) {
                states.removeFirst();
            }
        }

        public synchronized Bitmap pop() {
            return states.pollLast();
        }

        public synchronized int getCount() {
            return states.size();
        }

        public synchronized void clear() {
            states.clear();
        }
    }

    private final Context context;
    private final ImageHolder image = new ImageHolder();
    private final ImageHolder background = new ImageHolder();
    private final ImageHolder resultImage = new ImageHolder();
    private final History history = new History();
    private final EditEngine engine = new EditEngine(image);
    private Activity activity;
    private FaceDataManager faceDataManager;
    private int mode;
    private int switchMode;
    private int editCount;
    private boolean released;

    /** Filter name applied to the background, kept for the screens that show it. */
    public String filterName;
    /** Strength of that filter, 0..1. */
    public float filterPercent;

    public EditSession(Context context) {
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Binds the session to the screen it runs in. */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds the session to its screen and lets the engine call back: face refresh from the
     * current image, and the screen as save listener when it is one.
     */
    public void setCallback(final Activity activity) {
        attach(activity);
        engine.setCallback(new EditEngine.Callback() {
            @Override
            public void updateFaceTracker() {
                if (faceDataManager != null && image.getBitmap() != null) {
                    faceDataManager.setImage(image.getBitmap());
                }
            }

            @Override
            public EditEngine.SaveListener getSaveListener() {
                return activity instanceof EditEngine.SaveListener ? (EditEngine.SaveListener) activity : null;
            }
        });
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public EditEngine getEngine() {
        return engine;
    }

    public Context getContext() {
        return context;
    }

    public ImageHolder getImage() {
        return image;
    }

    public ImageHolder getImageHolder() {
        return image;
    }

    public ImageHolder getBackgroundHolder() {
        return background;
    }

    /** The image made by the last {@link #render(EditEngine)}. */
    public ImageHolder getResultImage() {
        return resultImage;
    }

    public History getHistory() {
        return history;
    }

    public void setFaceDataManager(FaceDataManager manager) {
        this.faceDataManager = manager;
        if (manager != null && image.getBitmap() != null) {
            manager.init(image.getBitmap());
        }
    }

    public void setFaceProcessor(FaceDataManager manager) {
        setFaceDataManager(manager);
    }

    public FaceDataManager getFaceDataManager() {
        return faceDataManager;
    }

    /** An image is loaded and a face processor can work on it. */
    public boolean hasFaceData() {
        return isLoaded() && faceDataManager != null;
    }

    public boolean isLoaded() {
        return !released && image.getBitmap() != null;
    }

    /** Counts an edit applied to the image. */
    public void markEdited() {
        editCount++;
    }

    /** Edits applied since the image was loaded. */
    public int getEditCount() {
        return editCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    private void onLoaded(Bitmap bitmap) {
        image.set(bitmap);
        history.clear();
        editCount = 0;
        engine.clearResult();
        if (faceDataManager != null) {
            faceDataManager.init(bitmap);
        }
    }

    private static int sample(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /** Loads the image file; false when it is not a readable image. */
    public boolean loadFromPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample(bounds.outWidth, bounds.outHeight);
        options.inMutable = true;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        onLoaded(bitmap);
        return true;
    }

    /** Loads the image behind a content or file Uri; false on failure. */
    public boolean loadFromUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return loadFromPath(uri.getPath());
        }
        if (context == null) {
            return false;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return false;
                }
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample(Math.max(bounds.outWidth, 1), Math.max(bounds.outHeight, 1));
            options.inMutable = true;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return false;
            }
            onLoaded(bitmap);
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * Sets the picture the cut-out layers are placed on. The first one becomes the session image;
     * later ones replace the current image and keep the original.
     */
    public boolean setBackground(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || released) {
            return false;
        }
        if (image.getBitmap(true) == null) {
            image.set(bitmap);
            if (faceDataManager != null && !faceDataManager.isInitialized()) {
                faceDataManager.init(bitmap);
            }
        } else {
            image.setImage(bitmap);
        }
        engine.clearResult();
        return true;
    }

    /** Drops the background picture so a new one starts over. */
    public void resetBackground() {
        image.clear();
        engine.clearResult();
    }

    /** The edit result of the engine, or the current image when the engine has none. */
    public Bitmap getResultBitmap(EditEngine editEngine) {
        EditEngine e = editEngine != null ? editEngine : engine;
        Bitmap result = e.getResultBitmap();
        return result != null && !result.isRecycled() ? result : image.getBitmap();
    }

    /**
     * Composes the final picture: the current image with the engine result drawn over it (the
     * result covers the image when both have the same size).
     */
    public Bitmap render(EditEngine editEngine) {
        Bitmap base = image.getBitmap();
        Bitmap result = (editEngine != null ? editEngine : engine).getResultBitmap();
        Bitmap out;
        if (base == null) {
            out = result;
        } else if (result == null || result.isRecycled()) {
            out = base.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            out = base.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(result, null, new android.graphics.Rect(0, 0, out.getWidth(), out.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        resultImage.setImage(out);
        return out;
    }

    public void release() {
        released = true;
        history.clear();
        engine.clearResult();
        activity = null;
    }

    /** Decodes the file through a buffered stream (the plain stream path of the decoder); null when unreadable. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
