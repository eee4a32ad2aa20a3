/*
 * Reports whether the layout type equals "fourGrids"; a null or empty type reports false.
 */
package com.cydelor.justshot.layout;

import android.text.TextUtils;

public class GridLayoutInfo {
    private String layoutType;

    public boolean isFourGrids() {
        return !TextUtils.isEmpty(layoutType) && "fourGrids".equals(layoutType);
    }
}
