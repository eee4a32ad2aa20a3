/* Stand-in for the render engine's preview-ratio bean. */
package com.cydelor.render;

/**
 * Placement of a preview of one aspect ratio: its top offset and its size in pixels.
 */
public class RatioInfo {
    public int top;
    public int width;
    public int height;

    public RatioInfo() {
    }

    public RatioInfo(int top, int width, int height) {
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
