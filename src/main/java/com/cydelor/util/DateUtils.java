/*
 * Formats today's date as a yyyyMMdd string; the lock on the method guards the one shared
 * SimpleDateFormat, which is not thread-safe.
 */
package com.cydelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static synchronized String getTodayDate() {
        return dateFormat.format(new Date());
    }
}
