/*
 * Keeps a static list of screen points, seeded with one 1440 by 720 point when the class loads.
 */
package com.cydelor.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ScreenPointHolder {

    private static List<Point> points = new ArrayList<>();

    static {
        points.add(new Point(1440, 720));
    }

    public static void setDebugEnabled(boolean enable) {
    }
}
