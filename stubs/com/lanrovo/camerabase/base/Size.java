/* Stand-in for the camera library's size bean. */
package com.lanrovo.camerabase.base;

/**
 * A width and height in pixels; sizes compare by area.
 */
public class Size implements Comparable<Size> {
    public int mWidth;
    public int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int compareTo(Size other) {
        long area = (long) mWidth * mHeight;
        long otherArea = (long) other.mWidth * other.mHeight;
        return Long.compare(area, otherArea);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return mWidth == size.mWidth && mHeight == size.mHeight;
    }

    @Override
    public int hashCode() {
        return mWidth * 31 + mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
