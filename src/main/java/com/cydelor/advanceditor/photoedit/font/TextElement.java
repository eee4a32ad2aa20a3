package com.cydelor.advanceditor.photoedit.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cydelor.advanceditor.photoedit.sticker.core.StickerContent;

/**
 * Text placed on an image: the string, its colour, typeface and size, drawn centred on the
 * content's centre and turned by its rotation. Multi-line text is split at line breaks.
 */
public class TextElement extends StickerContent {
    private String text = "";
    private int color = Color.WHITE;
    private Typeface typeface = Typeface.DEFAULT;
    private float textSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextElement() {
    }

    public TextElement(String text) {
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface != null ? typeface : Typeface.DEFAULT;
    }

    /** Text size in the units of the canvas it is drawn on; 0 until set. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isEmpty() {
        return text.trim().isEmpty();
    }

    private Paint preparePaint() {
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize > 0 ? textSize : 48f);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** Size of the text block (unrotated). */
    public RectF measure() {
        Paint p = preparePaint();
        String[] lines = text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, p.measureText(line));
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        return new RectF(0, 0, width, lineHeight * lines.length);
    }

    /** Unrotated bounds of the text block around its centre. */
    public RectF getBounds() {
        RectF size = measure();
        PointF c = getCenter();
        return new RectF(c.x - size.width() / 2f, c.y - size.height() / 2f,
                c.x + size.width() / 2f, c.y + size.height() / 2f);
    }

    /** Whether the point lies on the text block (rotation taken into account). */
    public boolean contains(float x, float y) {
        PointF c = getCenter();
        double angle = Math.toRadians(-getRotation());
        float dx = x - c.x;
        float dy = y - c.y;
        float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle)) + c.x;
        float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle)) + c.y;
        return getBounds().contains(rx, ry);
    }

    public void draw(Canvas canvas) {
        if (isEmpty()) {
            return;
        }
        Paint p = preparePaint();
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics fm = p.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        PointF c = getCenter();
        float top = c.y - lineHeight * lines.length / 2f;
        canvas.save();
        canvas.rotate(getRotation(), c.x, c.y);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], c.x, top + i * lineHeight - fm.ascent, p);
        }
        canvas.restore();
    }

    /** The text alone on a transparent bitmap just big enough for it. */
    public Bitmap render() {
        RectF size = measure();
        int w = Math.max(1, (int) Math.ceil(size.width()));
        int h = Math.max(1, (int) Math.ceil(size.height()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        TextElement copy = new TextElement(text);
        copy.setColor(color);
        copy.setTypeface(typeface);
        copy.setTextSize(textSize);
        copy.setCenter(w / 2f, h / 2f);
        copy.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Text bounds in whole pixels, for hit areas. */
    public Rect getPixelBounds() {
        RectF b = getBounds();
        return new Rect((int) Math.floor(b.left), (int) Math.floor(b.top),
                (int) Math.ceil(b.right), (int) Math.ceil(b.bottom));
    }
}
