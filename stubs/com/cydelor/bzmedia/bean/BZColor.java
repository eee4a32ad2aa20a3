/* Stand-in for the BZMedia engine's colour bean. */
package com.cydelor.bzmedia.bean;

/**
 * An RGBA colour with components in 0..1.
 */
public class BZColor {
    public final float r;
    public final float g;
    public final float b;
    public final float a;

    public BZColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
