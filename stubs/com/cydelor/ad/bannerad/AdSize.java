/* Stand-in for the ad SDK's banner size bean. */
package com.cydelor.ad.bannerad;

import android.content.Context;

/**
 * A banner size in dp, converted for each network.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidth() {
        return widthDp;
    }

    public int getHeight() {
        return heightDp;
    }

    public com.google.android.gms.ads.AdSize getGoogleAdSize() {
        return new com.google.android.gms.ads.AdSize(widthDp, heightDp);
    }

    /**
     * The size with its width narrowed to the screen width when wider.
     */
    public AdSize getFacebookAdSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenDp = (int) (context.getResources().getDisplayMetrics().widthPixels / density);
        return widthDp > screenDp && screenDp > 0 ? new AdSize(screenDp, heightDp) : this;
    }

    public AdSize getAppLovinAdSize() {
        return this;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
