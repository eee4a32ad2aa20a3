/* Stand-in for the ad SDK's error reporter: reports are kept in memory, nothing is sent. */
package com.cydelor.ad.errorreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ad errors with the app and device details of ErrorReportInfo.
 */
public class ErrorReport {
    private static volatile Context appContext;
    private static final List<ErrorReportInfo> reports = new ArrayList<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Records an error; false before init or when the details cannot be read.
     */
    public static boolean report(int httpCode, String message) {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        try {
            ErrorReportInfo info = new ErrorReportInfo(context, httpCode, message);
            synchronized (reports) {
                reports.add(info);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<ErrorReportInfo> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
