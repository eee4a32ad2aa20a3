/*
 * Inclusive test min <= src <= max: both sides equal src only inside the range, and when min
 * exceeds max the result is always false.
 */
package com.cydelor.fx.helper;

public class RangeUtil {

    public static boolean isInRange(float src, float min, float max) {
        return Math.max(min, src) == Math.min(src, max);
    }
}
