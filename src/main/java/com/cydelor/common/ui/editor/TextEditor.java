/*
 * Draws one line of text inside a box whose width is the measured text plus padding on each side,
 * and whose height is the font's ascent-to-descent span plus padding. Because the box size follows
 * the text, changing the text resizes the stamp.
 */
package com.cydelor.common.ui.editor;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A single line of text drawn with a fixed padding around it.
 */
public class TextEditor extends WidgetEditor {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private CharSequence text;

    public TextEditor(CharSequence text, float textSize, int color, float padding) {
        this.text = text == null ? "" : text;
        this.padding = padding;
        paint.setTextSize(textSize);
        paint.setColor(color);
        // The shadow scales with the text; for example, 84 px text gives a blur radius of 7 and a
        // y offset of 3.5 in semi-transparent black.
        paint.setShadowLayer(textSize / 12f, 0, textSize / 24f, 0x80000000);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public float getContentWidth() {
        // The width is re-measured on every call, so it always reflects the current text.
        return paint.measureText(text, 0, text.length()) + padding * 2;
    }

    @Override
    public float getContentHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent + padding * 2;
    }

    @Override
    public void drawContent(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so a baseline at padding − ascent puts the glyph tops at the padding
        // line.
        canvas.drawText(text, 0, text.length(), padding, padding - metrics.ascent, paint);
    }
}
