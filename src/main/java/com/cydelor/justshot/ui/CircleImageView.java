/*
 * Draws the image as a circle: the drawable is turned into a bitmap, set as a BitmapShader on
 * imagePaint and painted with drawCircle, with an optional border ring and outer border ring
 * stroked around it. setup derives every bound, radius and the shader matrix from the current
 * bitmap, view size and border settings. The image setters, the geometry setters and onSizeChanged
 * therefore call it again. Calls made before init only set setupPending, and init replays them.
 * Scale type is fixed to CENTER_CROP, and adjustViewBounds cannot be turned on.
 */
package com.cydelor.justshot.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydelor.justshot.R;

public class CircleImageView extends AppCompatImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * The bounds nest: viewBounds is the whole view, borderBounds is inset by outerBorderWidth,
     * and imageBounds is inset by borderWidth more unless borderOverlay is set.
     */
    private final RectF imageBounds = new RectF();
    private final RectF borderBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint outerBorderPaint = new Paint();
    /**
     * ready stays false until init; image setters reached from the superclass constructor run
     * before this class's field initializers, so setup only records them here.
     */
    private boolean setupPending;
    private boolean ready;
    private boolean borderOverlay;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private int bitmapWidth, bitmapHeight;
    private int borderColor = Color.BLACK;//图片边框颜色
    private int outerBorderColor = Color.BLACK;//图片外层边框颜色
    int borderWidth = 0;//图片边框大小
    int outerBorderWidth = 0;//图片外层边框大小
    private float circleRadius;
    private float borderRadius;
    private float outerBorderRadius;
    private ColorFilter colorFilter;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A null drawable yields a null bitmap, which setup treats as nothing to draw.
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // Other drawables are rendered once into an ARGB_8888 bitmap at their intrinsic size;
            // an OutOfMemoryError returns null instead of crashing.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0) {
                // A ColorDrawable, like any drawable without an intrinsic size, gets a 2x2 bitmap
                // drawn from it for the shader.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;
        // Replays a setup that was requested while ready was false.
        if (setupPending) {
            setup();
            setupPending = false;
        }
    }

    private void setup() {
        if (!ready) {
            setupPending = true;
            return;
        }
        // Without a bitmap, the paints and bounds stay as they were.
        if (bitmap == null) {
            return;
        }
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        outerBorderPaint.setAntiAlias(true);
        outerBorderPaint.setColor(outerBorderColor);
        outerBorderPaint.setStrokeWidth(outerBorderWidth);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        viewBounds.set(0, 0, getWidth(), getHeight());
        borderBounds.set(viewBounds);
        // Example: with a 100x100 view, outerBorderWidth 4, borderWidth 6 and no overlay,
        // borderBounds spans 4..96 and imageBounds spans 10..90.
        borderBounds.inset(outerBorderWidth, outerBorderWidth);
        imageBounds.set(borderBounds);
        if (!borderOverlay) {
            imageBounds.inset(borderWidth, borderWidth);
        }
        // Strokes are centred on their radius, so subtracting the stroke width keeps half of it
        // inside the bounds: the example gives outerBorderRadius (100-4)/2 = 48, borderRadius
        // (92-6)/2 = 43 and circleRadius 80/2 = 40.
        outerBorderRadius = Math.min((viewBounds.height() - outerBorderWidth) / 2.0f,
                (viewBounds.width() - outerBorderWidth) / 2.0f);
        borderRadius = Math.min((borderBounds.height() - borderWidth) / 2.0f,
                (borderBounds.width() - borderWidth) / 2.0f);
        circleRadius = Math.min(imageBounds.height() / 2.0f, imageBounds.width() / 2.0f);
        // The matrix needs the final imageBounds, so it is built only after they are set.
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        shaderMatrix.set(null);
        // Centre-crop by cross-multiplied aspect ratios: the bitmap scales until it covers the
        // bounds and is centred; e.g. a 200x100 bitmap in 80x80 bounds scales by 80/100 = 0.8 to
        // 160x80 and gets dx = (80-160)/2 = -40.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageBounds.width() / bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, then moved to the top-left corner of imageBounds.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left, (int) (dy + 0.5f) + imageBounds.top);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getOuterBorderColor() {
        return outerBorderColor;
    }

    public int getOuterBorderWidth() {
        return outerBorderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    //绘制显示图片内容
    @Override
    protected void onDraw(Canvas canvas) {
        // Circles are drawn around the view centre, which matches the bounds centre because every
        // inset is applied equally on all sides.
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, imagePaint);
        //绘制边框
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }
        //绘制外层边框
        if (outerBorderWidth != 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, outerBorderRadius, outerBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and it has no effect.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        setup();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        setup();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so passing the same filter object again does nothing.
        if (cf == this.colorFilter) {
            return;
        }
        this.colorFilter = cf;
        imagePaint.setColorFilter(this.colorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each image setter lets the superclass update first, then rebuilds the shader from the
        // new bitmap.
        bitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    public void setOuterBorderColor(int outerBorderColor) {
        if (outerBorderColor == this.outerBorderColor) {
            return;
        }
        this.outerBorderColor = outerBorderColor;
        outerBorderPaint.setColor(this.outerBorderColor);
        invalidate();
    }

    public void setOuterBorderWidth(int outerBorderWidth) {
        if (outerBorderWidth == this.outerBorderWidth) {
            return;
        }
        this.outerBorderWidth = outerBorderWidth;
        setup();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted and ignored, and any other type throws; init goes through
        // super.setScaleType to set it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by styleable index before init runs, so the values are in place when
        // init replays a pending setup.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        borderWidth = ta.getDimensionPixelSize(2, 0);
        borderColor = ta.getColor(0, Color.BLACK);
        borderOverlay = ta.getBoolean(1, false);
        outerBorderWidth = ta.getDimensionPixelSize(4, 0);
        outerBorderColor = ta.getColor(3, Color.BLACK);
        ta.recycle();
        init();
    }
}
