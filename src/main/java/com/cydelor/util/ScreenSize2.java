package com.cydelor.util;

/**
 * An immutable width/height pair in pixels (the screen size returned by
 * {@link AppSettings#getScreenSize}).
 */
public class ScreenSize2 {

    private final int width;
    private final int height;

    public ScreenSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "ScreenSize{width=" + width + ", height=" + height + "}";
    }
}
