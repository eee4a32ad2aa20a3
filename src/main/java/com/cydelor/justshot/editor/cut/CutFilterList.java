/*
 * Hosts a horizontal RecyclerView that shows a FilterAdapter. It forwards shop resources,
 * selection, refresh and scrolling to that adapter, and each call does nothing before setAdapter.
 * setClickable(false) turns on blocking, so every touch is taken and consumed by this view before
 * the rows see it.
 */
package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ResourceItem;
import com.cydelor.advanceditor.photoedit.filter.FilterAdapter;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.List;

/**
 * Horizontal filter list of the cut-out editor. While it is not clickable, taps on it are
 * swallowed.
 */
public class CutFilterList extends FrameLayout {

    private final RecyclerView recyclerView;
    private FilterAdapter adapter;
    private boolean blocked;

    public CutFilterList(Context context) {
        this(context, null);
    }

    public CutFilterList(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The RecyclerView is the only child and fills the frame.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(FilterAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * The shop filters to offer after the local ones (the local ones stay the adapter's).
     */
    public void setData(List<ResourceItem> shopResources, List<Filter> filters) {
        if (adapter != null) {
            // Before setAdapter the shop resources are not kept, so a later adapter does not
            // receive them.
            adapter.setShopResources(shopResources);
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectFilter(int position, Filter filter) {
        if (adapter != null && filter != null) {
            // The selection is keyed by the filter's English name.
            adapter.setSelectedFilter(filter.getEnglishName());
        }
    }

    public void scrollToFilter(Filter filter) {
        if (adapter != null) {
            // indexOf relies on Filter.equals; a filter that is not in the list gives -1, and the
            // list does not scroll.
            int position = adapter.getFilters().indexOf(filter);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Not clickable means blocked.
        blocked = !clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event while blocked keeps taps and scrolls from reaching the rows.
        return blocked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the event also keeps it from passing on to the parent.
        return blocked || super.onTouchEvent(event);
    }
}
