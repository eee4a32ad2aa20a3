/* Stand-in for the ad SDK's placeholder image settings. */
package com.cydelor.ad;

/**
 * Drawable resources shown in place of a native ad's image and icon.
 */
public class PlaceHoldBitmap {
    private static volatile int placeHoldImage = 0;
    private static volatile int placeHoldIcon = 0;

    public static void setPlaceHoldImage(int drawableRes) {
        placeHoldImage = drawableRes;
    }

    public static void setPlaceHoldIcon(int drawableRes) {
        placeHoldIcon = drawableRes;
    }

    /** 0 when none was set. */
    public static int getPlaceHoldImage() {
        return placeHoldImage;
    }

    /** 0 when none was set. */
    public static int getPlaceHoldIcon() {
        return placeHoldIcon;
    }
}
