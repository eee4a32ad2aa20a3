/* Stand-in for the maker's face detection: finds the largest skin-coloured region of the image in
   plain Java instead of the native face tracker. */
package com.cydelor.advanceditor.editbase.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.cydelor.beautyedit.bean.FaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Face data of the image being edited: found in the image, or given by the user (face points
 * marked by hand arrive as {@link FaceInfo}).
 */
public class FaceDataManager {
    /** Longest side of the copy the detector scans. */
    private static final int SCAN_SIZE = 96;
    /** Smallest share of the scanned image a face region must cover. */
    private static final float MIN_AREA = 0.02f;

    /** One face: where it is in image pixels, and the face data it came from when given. */
    public static class Face {
        public final RectF bounds;
        public final FaceInfo info;

        public Face(RectF bounds, FaceInfo info) {
            this.bounds = bounds;
            this.info = info;
        }
    }

    private Bitmap image;
    private boolean initialized;
    private final List<Face> faces = new ArrayList<>();
    private FaceInfo manualInfo;

    public FaceDataManager() {
    }

    /** Takes the image and looks for faces in it. */
    public synchronized void init(Bitmap bitmap) {
        setImage(bitmap);
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void setImage(Bitmap bitmap) {
        this.image = bitmap;
        faces.clear();
        RectF found = detect(bitmap);
        if (found != null) {
            faces.add(new Face(found, null));
        }
        if (manualInfo != null) {
            addFaces(manualInfo);
        }
    }

    /** Adds one face per rectangle of the given face data, scaled to the current image. */
    private void addFaces(FaceInfo info) {
        if (info.faceRects == null) {
            return;
        }
        float sx = 1f;
        float sy = 1f;
        if (image != null && info.imageWidth > 0 && info.imageHeight > 0) {
            sx = image.getWidth() / (float) info.imageWidth;
            sy = image.getHeight() / (float) info.imageHeight;
        }
        for (RectF rect : info.faceRects) {
            if (rect != null) {
                faces.add(new Face(new RectF(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy), info));
            }
        }
    }

    public synchronized boolean hasImage() {
        return image != null && !image.isRecycled();
    }

    /** Replaces the faces with the one the user marked. */
    public synchronized void setFaceInfo(FaceInfo info) {
        manualInfo = info;
        faces.clear();
        if (info != null) {
            addFaces(info);
        }
    }

    /** Adds the face the user marked to those found. */
    public synchronized void updateFaceInfo(FaceInfo info) {
        if (info == null) {
            return;
        }
        manualInfo = info;
        addFaces(info);
    }

    /** The faces, or null when there is none. */
    public synchronized List<Face> getFaces() {
        return faces.isEmpty() ? null : Collections.unmodifiableList(new ArrayList<>(faces));
    }

    /** Same as {@link #getFaces()}: null means no face. */
    public synchronized Object getFaceResult() {
        return getFaces();
    }

    static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Bounds (image pixels) of the largest 4-connected skin region, when it covers enough of the
     * image and is roughly face-shaped; otherwise null.
     */
    static RectF detect(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        float scale = Math.min(1f, SCAN_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != bitmap) {
            small.recycle();
        }
        boolean[] skin = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) {
            skin[i] = isSkin(pixels[i]);
        }
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int bestCount = 0;
        int bestL = 0, bestT = 0, bestR = 0, bestB = 0;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int count = 0, l = w, t = h, r = -1, b = -1;
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int x = p % w, y = p / w;
                count++;
                l = Math.min(l, x);
                r = Math.max(r, x);
                t = Math.min(t, y);
                b = Math.max(b, y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n] && !seen[n]) {
                        seen[n] = true;
                        stack[top++] = n;
                    }
                }
            }
            if (count > bestCount) {
                bestCount = count;
                bestL = l;
                bestT = t;
                bestR = r;
                bestB = b;
            }
        }
        if (bestCount < MIN_AREA * w * h) {
            return null;
        }
        float bw = bestR - bestL + 1;
        float bh = bestB - bestT + 1;
        float ratio = bw / bh;
        if (ratio < 0.4f || ratio > 2.5f) {
            return null;
        }
        return new RectF(bestL / scale, bestT / scale, (bestR + 1) / scale, (bestB + 1) / scale);
    }
}
