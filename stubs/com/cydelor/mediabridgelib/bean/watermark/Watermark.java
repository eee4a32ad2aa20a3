/* Stand-in for the media bridge's watermark bean. */
package com.cydelor.mediabridgelib.bean.watermark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A watermark image. Its drawn height is (2 * frame width + frame height) / mScale.
 */
public class Watermark {
    public float mScale = 56f;

    private final int imageRes;
    private final int smallImageRes;

    private Watermark(Builder builder) {
        this.imageRes = builder.imageRes;
        this.smallImageRes = builder.smallImageRes;
        this.mScale = builder.scale;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getSmallImageRes() {
        return smallImageRes;
    }

    /**
     * The watermark image, decoded (or drawn, for non-bitmap drawables); null when the resource
     * cannot be read.
     */
    public Bitmap getImage(Resources resources) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, imageRes);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            Drawable drawable = resources.getDrawable(imageRes, null);
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public int getWidth(Resources resources) {
        int[] size = measure(resources);
        return size[0];
    }

    public int getHeight(Resources resources) {
        int[] size = measure(resources);
        return size[1];
    }

    private int[] measure(Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, imageRes, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return new int[]{options.outWidth, options.outHeight};
        }
        try {
            Drawable drawable = resources.getDrawable(imageRes, null);
            return new int[]{Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight())};
        } catch (Resources.NotFoundException e) {
            return new int[]{1, 1};
        }
    }

    /**
     * Builds a watermark from its image and its small variant.
     */
    public static class Builder {
        private final int imageRes;
        private final int smallImageRes;
        private float scale = 56f;

        public Builder(int imageRes, int smallImageRes) {
            this.imageRes = imageRes;
            this.smallImageRes = smallImageRes;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Watermark build() {
            return new Watermark(this);
        }
    }
}
