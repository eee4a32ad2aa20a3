package com.android.library.lanrovo.billinglib;

/**
 * A product the app sells: its type ("subs", "inapp", or "inapp_comsume" for a consumable in-app
 * product) and its store id.
 */
public class SkuInfo {

    /** Type of a consumable in-app product (consumed instead of acknowledged). */
    public static final String TYPE_INAPP_CONSUMABLE = "inapp_comsume";

    public final String type;
    public final String sku;

    public SkuInfo(String type, String sku) {
        this.type = type;
        this.sku = sku;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkuInfo)) {
            return false;
        }
        SkuInfo other = (SkuInfo) o;
        return equal(type, other.type) && equal(sku, other.sku);
    }

    @Override
    public int hashCode() {
        return (type == null ? 0 : type.hashCode()) * 31 + (sku == null ? 0 : sku.hashCode());
    }

    @Override
    public String toString() {
        return "SkuInfo{" + type + ", " + sku + "}";
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
