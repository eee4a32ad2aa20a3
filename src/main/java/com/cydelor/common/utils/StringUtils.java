package com.cydelor.common.utils;

/**
 * String checks that do not need an Android runtime.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
