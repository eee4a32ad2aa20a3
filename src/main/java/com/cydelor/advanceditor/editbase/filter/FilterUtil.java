package com.cydelor.advanceditor.editbase.filter;

import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.Filter;

/**
 * Helpers for the filters shown in the editor's filter lists.
 */
public final class FilterUtil {
    private FilterUtil() {
    }

    /** The group (shop package) a filter belongs to, which is its category for resource types. */
    public static String getCategory(Filter filter) {
        if (filter == null) {
            return null;
        }
        String parent = filter.getParentName();
        return TextUtils.isEmpty(parent) ? filter.getEnglishName() : parent;
    }

    /** The "Origin" entry, which leaves the image untouched. */
    public static boolean isOriginFilter(Filter filter) {
        if (filter == null) {
            return true;
        }
        String name = filter.getEnglishName();
        return "origin".equalsIgnoreCase(name) || TextUtils.isEmpty(filter.getPath());
    }
}
