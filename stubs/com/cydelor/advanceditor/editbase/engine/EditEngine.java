/* Stand-in for the maker's native photo edit engine: works on the session image in plain Java
   (colour matrices and Canvas drawing) instead of native code. */
package com.cydelor.advanceditor.editbase.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.cydelor.advanceditor.editbase.EditSession;

/**
 * Holds the image being edited and the latest edit result, and applies edits to bitmaps.
 */
public class EditEngine {
    private static Context appContext;

    private final EditSession.ImageHolder image;
    private Bitmap result;
    private Callback callback;

    /** Hooks the engine calls back into the host. */
    public interface Callback {
        /** Face data should be refreshed from the current image. */
        void updateFaceTracker();

        /** Who wants the image after a save, or null. */
        SaveListener getSaveListener();
    }

    public interface SaveListener {
        void onSaved(Bitmap bitmap);
    }

    /** Loads the engine; the stand-in only keeps the application context. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public EditEngine(EditSession.ImageHolder image) {
        this.image = image != null ? image : new EditSession.ImageHolder();
    }

    public EditSession.ImageHolder getImage() {
        return image;
    }

    public synchronized void setResultBitmap(Bitmap bitmap) {
        this.result = bitmap;
    }

    /** The last edit result, or null when nothing was produced since the last clear. */
    public synchronized Bitmap getResultBitmap() {
        return result;
    }

    public synchronized void clearResult() {
        result = null;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns a copy of the source with the 4x5 colour matrix applied, blended with the source by
     * strength (0 keeps the source, 1 is the full effect).
     */
    public static Bitmap applyColorMatrix(Bitmap source, float[] matrix, float strength) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        float s = Math.max(0f, Math.min(1f, strength));
        float[] identity = new ColorMatrix().getArray();
        float[] mixed = new float[20];
        for (int i = 0; i < 20; i++) {
            float target = matrix != null && matrix.length >= 20 ? matrix[i] : identity[i];
            mixed[i] = identity[i] + (target - identity[i]) * s;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mixed)));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    /**
     * The colour matrix standing in for a named filter: grey, sepia, warm, cool and fade looks by
     * name, any other name a colour rotation and saturation change derived from the name.
     */
    public static float[] matrixFor(String filterName) {
        ColorMatrix m = new ColorMatrix();
        String name = filterName == null ? "" : filterName.toLowerCase();
        if (name.isEmpty() || name.equals("origin")) {
            return m.getArray();
        }
        if (name.contains("mono") || name.contains("gray") || name.contains("grey") || name.contains("bw")) {
            m.setSaturation(0f);
        } else if (name.contains("sepia") || name.contains("vintage") || name.contains("retro")) {
            m.setSaturation(0f);
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1.07f, 0.94f, 0.78f, 1f);
            m.postConcat(tint);
        } else if (name.contains("warm") || name.contains("sun")) {
            m.setScale(1.1f, 1.0f, 0.85f, 1f);
        } else if (name.contains("cool") || name.contains("cold") || name.contains("ice")) {
            m.setScale(0.88f, 1.0f, 1.12f, 1f);
        } else if (name.contains("fade") || name.contains("soft")) {
            m.setSaturation(0.6f);
            ColorMatrix lift = new ColorMatrix(new float[]{
                    0.9f, 0, 0, 0, 20,
                    0, 0.9f, 0, 0, 20,
                    0, 0, 0.9f, 0, 20,
                    0, 0, 0, 1, 0});
            m.postConcat(lift);
        } else {
            int hash = name.hashCode();
            float degrees = (hash & 0x3f) - 32;
            float saturation = 0.8f + ((hash >>> 6) & 0x7) * 0.08f;
            m.setSaturation(saturation);
            ColorMatrix hue = new ColorMatrix();
            hue.setRotate(0, degrees);
            m.postConcat(hue);
        }
        return m.getArray();
    }

    /** A copy of the source with the named filter's colour matrix at the given strength. */
    public Bitmap applyFilter(Bitmap source, String filterName, float strength) {
        return applyColorMatrix(source, matrixFor(filterName), strength);
    }

    /** Returns a copy of the base with the overlay drawn through the matrix (image coordinates). */
    public Bitmap drawOverlay(Bitmap base, Bitmap overlay, Matrix matrix) {
        if (base == null || base.isRecycled()) {
            return null;
        }
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null && !overlay.isRecycled()) {
            new Canvas(out).drawBitmap(overlay, matrix != null ? matrix : new Matrix(),
                    new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        return out;
    }
}
