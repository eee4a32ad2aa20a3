/* Part of the stand-ins for the maker's native codec SDK: pixel conversions that the native code did (plain Java, BT.601). */
package com.cydelor.codecsdk.base.util;

import android.graphics.Bitmap;

/**
 * Conversions between ARGB pixels / bitmaps and I420 (planar YUV 4:2:0) or NV21 byte frames.
 * Odd sizes are handled by rounding the chroma planes up.
 */
public final class FrameConversions {

    private FrameConversions() {
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * ARGB pixels (row-major, width*height) to I420; each chroma sample is the mean of its 2x2
     * block.
     */
    public static byte[] argbToI420(int[] argb, int width, int height) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        byte[] out = new byte[width * height + 2 * cw * ch];
        int uBase = width * height;
        int vBase = uBase + cw * ch;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        for (int cy = 0; cy < ch; cy++) {
            for (int cx = 0; cx < cw; cx++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int y = cy * 2; y < Math.min(height, cy * 2 + 2); y++) {
                    for (int x = cx * 2; x < Math.min(width, cx * 2 + 2); x++) {
                        int c = argb[y * width + x];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                r /= n;
                g /= n;
                b /= n;
                int i = cy * cw + cx;
                out[uBase + i] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                out[vBase + i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
        return out;
    }

    /**
     * RGBA bytes (as read by glReadPixels) to I420.
     */
    public static byte[] rgbaToI420(byte[] rgba, int width, int height) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length && i * 4 + 3 < rgba.length; i++) {
            int r = rgba[i * 4] & 0xff;
            int g = rgba[i * 4 + 1] & 0xff;
            int b = rgba[i * 4 + 2] & 0xff;
            int a = rgba[i * 4 + 3] & 0xff;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        return argbToI420(argb, width, height);
    }

    public static byte[] bitmapToI420(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return argbToI420(argb, width, height);
    }

    /**
     * I420 or NV21 bytes to ARGB pixels. NV21 is assumed when nv21 is true.
     */
    public static int[] yuvToArgb(byte[] yuv, int width, int height, boolean nv21) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        int ySize = width * height;
        int[] argb = new int[ySize];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yy = (yuv[y * width + x] & 0xff) - 16;
                int u;
                int v;
                if (nv21) {
                    int i = ySize + (y / 2) * width + (x / 2) * 2;
                    v = (i < yuv.length ? yuv[i] & 0xff : 128) - 128;
                    u = (i + 1 < yuv.length ? yuv[i + 1] & 0xff : 128) - 128;
                } else {
                    int i = (y / 2) * cw + x / 2;
                    int ui = ySize + i;
                    int vi = ySize + cw * ch + i;
                    u = (ui < yuv.length ? yuv[ui] & 0xff : 128) - 128;
                    v = (vi < yuv.length ? yuv[vi] & 0xff : 128) - 128;
                }
                int c = Math.max(yy, 0) * 298;
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }
}
