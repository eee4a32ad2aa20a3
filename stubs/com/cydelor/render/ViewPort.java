/* Stand-in for the render engines' viewport bean. */
package com.cydelor.render;

/**
 * A drawing rectangle in pixels: origin (x, y) and size (width, height).
 */
public class ViewPort {
    public int x;
    public int y;
    public int width;
    public int height;

    public ViewPort() {
    }

    public ViewPort(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "ViewPort{" + x + ", " + y + ", " + width + "x" + height + "}";
    }
}
