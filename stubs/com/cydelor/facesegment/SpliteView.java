/* Stand-in for the segmentation library's cut-out view: the automatic segmentation is a plain
 * colour rule (pixels unlike the image border are the subject); the user refines it by painting. */
package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image with its selection mask tinted by the paint colour. Strokes add to the mask in
 * paint mode and remove from it in erase mode; each finished stroke is an undo step. initSegment
 * selects every pixel whose colour is far from the mean colour of the image border.
 * getResultBitmap cuts the selected pixels out, cropped to their bounds.
 */
public class SpliteView extends FaceSegmentView {
    private static final int MAX_HISTORY = 20;
    private static final int COLOR_DISTANCE = 60;

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageToView = new Matrix();
    private final Matrix viewToImage = new Matrix();
    private final List<Bitmap> history = new ArrayList<>();

    private Bitmap image;
    private Bitmap mask;
    private Canvas maskCanvas;
    private int historyIndex = -1;
    private boolean paintMode = true;
    private boolean previewMode = false;
    private boolean boundsCheck = true;
    private boolean showPaintSize = false;
    private float paintWidth = 40f;
    private float lastX;
    private float lastY;
    private boolean stroking = false;

    public SpliteView(Context context) {
        this(context, null);
    }

    public SpliteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.WHITE);
        sizePaint.setStyle(Paint.Style.STROKE);
        sizePaint.setColor(Color.WHITE);
        sizePaint.setStrokeWidth(2f);
    }

    public synchronized void setImage(Bitmap bitmap) {
        image = bitmap;
        clearHistory();
        if (bitmap == null) {
            mask = null;
            maskCanvas = null;
        } else {
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(mask);
            pushHistory();
        }
        updateMatrix();
        postInvalidate();
    }

    /**
     * Selects the pixels unlike the colours at both ends of their row; safe to call off the main thread.
     */
    public void initSegment() {
        Bitmap source;
        synchronized (this) {
            source = image;
        }
        if (source == null || source.isRecycled()) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // A portrait's background reaches the left and right edges; it may change down the
        // picture (sky, then ground), so each row is compared with its own two ends.
        int[] maskPixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int left = pixels[y * width];
            int right = pixels[y * width + width - 1];
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                boolean subject = distance(p, left) > COLOR_DISTANCE && distance(p, right) > COLOR_DISTANCE;
                maskPixels[y * width + x] = subject ? Color.WHITE : Color.TRANSPARENT;
            }
        }
        synchronized (this) {
            if (mask == null || image != source) {
                return;
            }
            mask.setPixels(maskPixels, 0, width, 0, 0, width, height);
            // The segmentation is where the user's history starts: undo cannot go before it.
            clearHistory();
            pushHistory();
        }
        postInvalidate();
    }

    private static double distance(int a, int b) {
        int dr = Color.red(a) - Color.red(b);
        int dg = Color.green(a) - Color.green(b);
        int db = Color.blue(a) - Color.blue(b);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /**
     * true paints the selection, false erases it.
     */
    public void setMode(boolean paint) {
        paintMode = paint;
    }

    public void setPreviewMode(boolean preview) {
        previewMode = preview;
        invalidate();
    }

    public void setBoundsCheckEnabled(boolean enabled) {
        boundsCheck = enabled;
    }

    public void setPaintColor(int color) {
        maskPaint.setColor(color);
        invalidate();
    }

    /**
     * Brush width in view pixels.
     */
    public void setPaintWidth(float width) {
        paintWidth = width;
        invalidate();
    }

    public void showPaintSize(boolean show) {
        showPaintSize = show;
        invalidate();
    }

    /**
     * step 1: whether undo is possible; step 2: whether redo is possible.
     */
    public synchronized boolean canStep(int step) {
        if (step == 1) {
            return historyIndex > 0;
        }
        if (step == 2) {
            return historyIndex >= 0 && historyIndex < history.size() - 1;
        }
        return false;
    }

    public synchronized void undo() {
        if (canStep(1)) {
            historyIndex--;
            restore(history.get(historyIndex));
        }
    }

    public synchronized void redo() {
        if (canStep(2)) {
            historyIndex++;
            restore(history.get(historyIndex));
        }
    }

    private void restore(Bitmap state) {
        if (maskCanvas == null) {
            return;
        }
        mask.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawBitmap(state, 0, 0, null);
        postInvalidate();
    }

    private void pushHistory() {
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1).recycle();
        }
        history.add(mask.copy(Bitmap.Config.ARGB_8888, false));
        if (history.size() > MAX_HISTORY) {
            history.remove(0).recycle();
        }
        historyIndex = history.size() - 1;
    }

    private void clearHistory() {
        for (Bitmap state : history) {
            state.recycle();
        }
        history.clear();
        historyIndex = -1;
    }

    /**
     * The selected pixels of the image, cropped to their bounds; null when nothing is selected.
     */
    public synchronized Bitmap getResultBitmap() {
        if (image == null || mask == null || image.isRecycled()) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        int[] alpha = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        mask.getPixels(alpha, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int a = Color.alpha(alpha[i]) * Color.alpha(pixels[i]) / 255;
                pixels[i] = (pixels[i] & 0x00FFFFFF) | (a << 24);
                if (a > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        Bitmap cropped = Bitmap.createBitmap(full, left, top, right - left + 1, bottom - top + 1);
        if (cropped != full) {
            full.recycle();
        }
        return cropped;
    }

    public synchronized void release() {
        clearHistory();
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
        maskCanvas = null;
        image = null;
    }

    private void updateMatrix() {
        imageToView.reset();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        imageToView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageToView.invert(viewToImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maskCanvas == null || previewMode) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        viewToImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (boundsCheck && !new Rect(0, 0, image.getWidth(), image.getHeight())
                        .contains((int) point[0], (int) point[1])) {
                    return false;
                }
                stroking = true;
                lastX = point[0];
                lastY = point[1];
                drawStroke(point[0], point[1]);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (stroking) {
                    drawStroke(point[0], point[1]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroking) {
                    stroking = false;
                    synchronized (this) {
                        pushHistory();
                    }
                    notifyActionUp();
                }
                return true;
            default:
                return false;
        }
    }

    private void drawStroke(float x, float y) {
        float scale = viewToImage.mapRadius(paintWidth);
        strokePaint.setStrokeWidth(Math.max(1f, scale));
        strokePaint.setXfermode(paintMode ? null : new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        synchronized (this) {
            maskCanvas.drawLine(lastX, lastY, x, y, strokePaint);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap source = image;
        if (source == null || source.isRecycled()) {
            return;
        }
        if (previewMode) {
            Bitmap result = getResultBitmap();
            if (result != null) {
                canvas.drawBitmap(result, imageToView, imagePaint);
            }
            return;
        }
        canvas.drawBitmap(source, imageToView, imagePaint);
        if (mask != null) {
            Bitmap alphaMask = mask.extractAlpha();
            canvas.drawBitmap(alphaMask, imageToView, maskPaint);
        }
        if (showPaintSize) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, paintWidth / 2f, sizePaint);
        }
    }
}
