/*
 * Holds a group name and the filters added to it, in order. add skips null, so size counts only
 * real filters. getFilters returns the group's own list, so edits made through it change the
 * group.
 */
package com.cydelor.advanceditor.photoedit.filter;

import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of one group (shop package) as the filter list shows them together.
 */
public class FilterGroup {
    private final String name;
    private final List<Filter> filters = new ArrayList<>();

    public FilterGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void add(Filter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public int size() {
        return filters.size();
    }
}
