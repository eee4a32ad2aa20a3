/* Stand-in for the media bridge's collage layout bean. */
package com.cydelor.mediabridgelib.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout named by its folder, e.g. "collage/16_9_1_1": frame height and width ratio,
 * then columns and rows of equal cells. Names with only two numbers ("c_1_1") are square frames
 * with that grid; anything else is one square cell.
 */
public class Collage {
    private final String path;
    private final float frameWidth;
    private final float frameHeight;
    private final int columns;
    private final int rows;

    public Collage(Context context, String path) {
        this.path = path == null ? "" : path;
        String name = this.path.substring(this.path.lastIndexOf('/') + 1);
        List<Integer> numbers = new ArrayList<>();
        for (String part : name.split("_")) {
            try {
                numbers.add(Integer.parseInt(part));
            } catch (NumberFormatException ignored) {
                // non-numeric parts such as the "c" prefix are skipped
            }
        }
        if (numbers.size() >= 4 && numbers.get(0) > 0 && numbers.get(1) > 0) {
            frameHeight = numbers.get(0);
            frameWidth = numbers.get(1);
            columns = Math.max(1, numbers.get(2));
            rows = Math.max(1, numbers.get(3));
        } else if (numbers.size() >= 2) {
            frameHeight = 1;
            frameWidth = 1;
            columns = Math.max(1, numbers.get(0));
            rows = Math.max(1, numbers.get(1));
        } else {
            frameHeight = 1;
            frameWidth = 1;
            columns = 1;
            rows = 1;
        }
    }

    public String getPath() {
        return path;
    }

    public int getCellsCount() {
        return columns * rows;
    }

    /**
     * Width over height of a cell (all cells are equal); -1 for an index out of range.
     */
    public double getAspectRatio(int cellIndex) {
        if (cellIndex < 0 || cellIndex >= getCellsCount()) {
            return -1;
        }
        return (frameWidth / columns) / (frameHeight / rows);
    }

    /**
     * Cell bounds in frame units (0..1), row by row.
     */
    public RectF getCellRect(int cellIndex) {
        int col = cellIndex % columns;
        int row = cellIndex / columns;
        return new RectF(col / (float) columns, row / (float) rows, (col + 1) / (float) columns,
                (row + 1) / (float) rows);
    }

    /**
     * A 96-pixel-high drawing of the layout, each cell a solid block: white for the light theme
     * (the camera's top bar and collage list, over the preview), dark otherwise.
     */
    public Bitmap getIcon(boolean lightTheme) {
        int height = 96;
        int width = Math.max(1, Math.round(height * frameWidth / frameHeight));
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lightTheme ? Color.WHITE : Color.DKGRAY);
        for (int i = 0; i < getCellsCount(); i++) {
            RectF cell = getCellRect(i);
            canvas.drawRect(cell.left * width + 2, cell.top * height + 2, cell.right * width - 2,
                    cell.bottom * height - 2, paint);
        }
        return icon;
    }

    @Override
    public String toString() {
        return "Collage{" + path + "}";
    }
}
