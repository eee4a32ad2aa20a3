/* Stand-in for AppLovin MAX's MaxAdFormat. */
package com.applovin.mediation;

/**
 * Kind of an ad, with the name MAX reports for it.
 */
public final class MaxAdFormat {
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "MaxAdFormat{" + displayName + "}";
    }
}
