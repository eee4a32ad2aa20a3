/*
 * Holds a collage, one bitmap per cell, an optional watermark and a selected cell, and draws them
 * all in drawCollage. onDraw calls it with a frame fitted to the view, 2dp gaps and the selection
 * frame. render calls it on a white 1080 px wide bitmap with gaps of width/360 and no selection
 * frame. onMeasure takes the height from the collage's aspect unless the height is exact.
 * onCollageReady fires once after each setCollage or setImages, as soon as a layout, a non-empty
 * photo array and a non-zero width all exist; whichever of setImages or onSizeChanged comes last
 * triggers it. saveToFile renders the collage, encodes it as JPEG at quality 95 and recycles the
 * rendered bitmap.
 */
package com.melnetor.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows photos in a collage layout, one photo per cell (centre-cropped to the cell), with an
 * optional watermark. A tap selects a cell; a tap on the selected cell asks to replace its photo.
 * {@link #saveToFile(String)} writes the collage as a JPEG.
 */
public class CollageView extends View {
    /** Width in pixels of a saved collage. */
    public static final int OUTPUT_WIDTH = 1080;

    public interface OnCollageClickListener {
        /** The user asks to replace the photo of a cell. */
        void onImageReplace(CollageView view, int index);

        /** Photos are set and the collage is laid out. */
        void onCollageReady();

        void onError(String message);
    }

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint emptyPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Collage collage;
    /**
     * Never null; it stays empty until setImages is called.
     */
    private Bitmap[] images = new Bitmap[0];
    private Watermark watermark;
    private OnCollageClickListener listener;
    /**
     * -1 or an index that was in range when it was set.
     */
    private int selectedCell = -1;
    /**
     * Keeps onCollageReady to at most one call until setCollage or setImages clears this flag.
     */
    private boolean readyReported;
    /**
     * 2dp in pixels, for example 6 px at density 3. cellRect insets each side by half of it, so
     * neighbouring cells are one full gap apart and the outer edges get half a gap.
     */
    private float gap;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        gap = 2 * density;
        emptyPaint.setColor(Color.DKGRAY);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.WHITE);
        selectPaint.setStrokeWidth(3 * density);
    }

    public void setCollage(Collage collage) {
        this.collage = collage;
        // A new layout needs a new ready report. requestLayout is needed because the measured
        // height depends on the layout's aspect.
        readyReported = false;
        requestLayout();
        invalidate();
    }

    public Collage getCollage() {
        return collage;
    }

    /** The photos, one per cell in cell order; a count other than the cell count is reported. */
    public void setImages(Bitmap[] bitmaps) {
        // The clone keeps later writes to the caller's array from changing the cells, though the
        // bitmaps themselves are shared.
        images = bitmaps != null ? bitmaps.clone() : new Bitmap[0];
        readyReported = false;
        // A mismatch is reported but the photos are kept: cells without a photo draw grey, and
        // extra photos are never drawn.
        if (collage != null && images.length != collage.getCellsCount() && listener != null) {
            listener.onError("expected " + collage.getCellsCount() + " images, got " + images.length);
        }
        invalidate();
        // Fires now if the view already has a width; otherwise onSizeChanged fires it later.
        reportReady();
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
        invalidate();
    }

    public void setOnCollageClickListener(OnCollageClickListener listener) {
        this.listener = listener;
    }

    /** Selects a cell; -1 selects none. */
    public void setSelectedCell(int index) {
        // Out-of-range indexes, or any index while no collage is set, become -1.
        selectedCell = collage != null && index >= 0 && index < collage.getCellsCount() ? index : -1;
        invalidate();
    }

    public int getSelectedCell() {
        return selectedCell;
    }

    private void reportReady() {
        if (!readyReported && collage != null && images.length > 0 && getWidth() > 0 && listener != null) {
            readyReported = true;
            listener.onCollageReady();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (collage != null && width > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A 4:3 frame at width 1080 wants 1080 / (4/3) = 810 px.
            int wanted = Math.round(width / CollageLayout.frameAspect(collage));
            // AT_MOST caps the wanted height at the space offered; UNSPECIFIED takes it whole.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        // The width is always the spec's size, whatever its mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reportReady();
    }

    private RectF frameRect(float width, float height) {
        // When the view's shape differs from the collage's, for example with an exact height, the
        // frame is centred with empty bands on the sides or at top and bottom.
        return CollageLayout.fitFrame(CollageLayout.frameAspect(collage), width, height);
    }

    /** Draws photos and watermark into a frame of the given size. */
    private void drawCollage(Canvas canvas, RectF frame, float cellGap, boolean withSelection) {
        if (collage == null) {
            return;
        }
        for (int i = 0; i < collage.getCellsCount(); i++) {
            RectF cell = CollageLayout.cellRect(collage, i, frame, cellGap);
            Bitmap image = i < images.length ? images[i] : null;
            // Missing, recycled or zero-size photos leave the cell filled dark grey.
            if (image == null || image.isRecycled() || image.getWidth() == 0 || image.getHeight() == 0) {
                canvas.drawRect(cell, emptyPaint);
                continue;
            }
            // Centre-crop: the larger of the two scales makes the photo cover the cell. A 400x300
            // photo in a 200x200 cell gets max(0.5, 0.667) = 0.667, becomes about 267x200, and
            // about 33 px is cut off each side.
            float scale = Math.max(cell.width() / image.getWidth(), cell.height() / image.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(cell.centerX() - image.getWidth() * scale / 2f,
                    cell.centerY() - image.getHeight() * scale / 2f);
            int save = canvas.save();
            // The clip keeps the cropped overflow from spilling into neighbouring cells.
            canvas.clipRect(cell);
            canvas.drawBitmap(image, matrix, bitmapPaint);
            canvas.restoreToCount(save);
        }
        if (watermark != null) {
            // The rectangle comes back relative to a frame at 0,0, so it is moved by the frame's
            // origin below.
            RectF mark = CollageLayout.watermarkRect(getResources(), watermark,
                    Math.round(frame.width()), Math.round(frame.height()));
            Bitmap markImage = mark == null ? null : watermark.getImage(getResources());
            if (markImage != null) {
                mark.offset(frame.left, frame.top);
                canvas.drawBitmap(markImage, null, mark, bitmapPaint);
            }
        }
        // setCollage does not reset selectedCell, so the range is checked again here against the
        // current layout.
        if (withSelection && selectedCell >= 0 && selectedCell < collage.getCellsCount()) {
            canvas.drawRect(CollageLayout.cellRect(collage, selectedCell, frame, cellGap), selectPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCollage(canvas, frameRect(getWidth(), getHeight()), gap, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (collage == null || listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a touch that hits no cell goes on to the container underneath
            return CollageLayout.hitCell(collage, frameRect(getWidth(), getHeight()), event.getX(), event.getY()) >= 0;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only reached after an ACTION_DOWN that hit a cell, because a DOWN that returns false
            // receives no further events.
            int cell = CollageLayout.hitCell(collage, frameRect(getWidth(), getHeight()), event.getX(), event.getY());
            if (cell >= 0) {
                if (cell == selectedCell) {
                    // The first tap on a cell only selects it; a second tap on the same cell asks
                    // for a replacement photo.
                    listener.onImageReplace(this, cell);
                } else {
                    setSelectedCell(cell);
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The collage at {@link #OUTPUT_WIDTH} pixels wide, without the selection frame. */
    public Bitmap render() {
        float aspect = CollageLayout.frameAspect(collage);
        int width = OUTPUT_WIDTH;
        // A 4:3 layout gives 1080x810. Math.max keeps createBitmap from getting a height of 0 when
        // a very tall shape rounds down.
        int height = Math.max(1, Math.round(width / aspect));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The white shows through the gaps between cells.
        canvas.drawColor(Color.WHITE);
        // The gap is 1080 / 360 = 3 px.
        drawCollage(canvas, new RectF(0, 0, width, height), width / 360f, false);
        return out;
    }

    /** Writes the collage as a JPEG; false (and an error report) when it cannot be written. */
    public boolean saveToFile(String path) {
        if (collage == null || path == null) {
            if (listener != null) {
                listener.onError("nothing to save");
            }
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folder cannot be made, the FileOutputStream below throws, and the IOException
            // branch reports it.
            parent.mkdirs();
        }
        Bitmap bitmap = render();
        try (OutputStream out = new FileOutputStream(file)) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            if (!written && listener != null) {
                listener.onError("could not encode " + path);
            }
            return written;
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return false;
        } finally {
            // Runs on every path, including errors. The bitmap is a fresh one from render and is
            // used only here.
            bitmap.recycle();
        }
    }
}
