package com.cydelor.common.utils.bitmap;

/**
 * Image formats the resource server can deliver.
 */
public final class BitmapServerUtil {

    private BitmapServerUtil() {
    }

    /**
     * Image format with its file suffix.
     */
    public enum Type {
        JPEG(".jpg"),
        PNG(".png"),
        WEBP(".webp");

        private final String suffix;

        Type(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
