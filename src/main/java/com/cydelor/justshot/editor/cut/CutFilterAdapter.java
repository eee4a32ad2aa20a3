package com.cydelor.justshot.editor.cut;

import android.app.Activity;

import com.cydelor.advanceditor.photoedit.filter.FilterAdapter;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.List;

/**
 * Filter row of the cut-out editor: the editor's filter list, at most maxCount filters. filterList
 * is the list view that shows it.
 */
public class CutFilterAdapter extends FilterAdapter {

    public CutFilterAdapter(Activity activity, String newFilterNames, OnFilterActionListener listener,
                            int maxCount, List<Filter> filters, CutFilterList filterList) {
        super(activity, newFilterNames, listener, filters);
        while (this.filters.size() > maxCount) {
            this.filters.remove(this.filters.size() - 1);
        }
    }

    /**
     * Whether new filters carry the "new" mark.
     */
    public void setNewTagEnabled(boolean enabled) {
        if (!enabled) {
            newFilterNames.clear();
            notifyDataSetChanged();
        }
    }
}
