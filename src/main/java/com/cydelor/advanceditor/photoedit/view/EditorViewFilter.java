/*
 * Builds the filter tool's bottom panel: a horizontal strip of filters and a 0–100 strength
 * slider. Picking a filter or group, or releasing the slider, sets currentFilter and strength and
 * calls render. render runs the engine's filter on the session bitmap in a worker, then posts the
 * result back as the preview. Only one render runs at a time; a request made meanwhile is marked
 * pending and run again once the result is posted. The origin filter clears the engine result
 * instead, and paid filter categories in use are reported for purchase checks.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditModeValidator;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceTypes;
import com.cydelor.advanceditor.editbase.filter.FilterUtil;
import com.cydelor.advanceditor.photoedit.filter.CenterLayoutManager;
import com.cydelor.advanceditor.photoedit.filter.FilterAdapter;
import com.cydelor.advanceditor.photoedit.filter.FilterGroup;
import com.cydelor.mediabridgelib.bean.Filter;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter tool: a strip of filters and a strength slider. A picked filter is rendered by the
 * engine on a worker thread and shown as the preview; confirm keeps it, cancel drops it.
 */
public class EditorViewFilter extends PhotoEditorViewBase {
    private RecyclerView filterList;
    private FilterAdapter adapter;
    private Filter currentFilter;
    /**
     * Filter strength from 0 to 1, the slider progress divided by 100, read by the next render.
     */
    private float strength = 1f;
    private boolean openFavorFilter;
    /**
     * Set when render is asked for while a worker is busy, so the posted result starts one more
     * render with the latest filter and strength.
     */
    private boolean renderPending;
    /**
     * Buffer reused by getUsedPurchaseResourceInfoList; cleared on each call.
     */
    private final List<ResourceInfo> usedPaid = new ArrayList<>();

    public EditorViewFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout constructor starts the strip with no filters.
        initViews(new ArrayList<>());
    }

    public EditorViewFilter(Context context, EditSession session, List<Filter> filters) {
        super(context, session, EditModeValidator.MODE_FILTER);
        initViews(filters);
    }

    private void initViews(List<Filter> filters) {
        filterList = new RecyclerView(getContext());
        filterList.setId(R.id.filter_list_recycler_view);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        adapter = new FilterAdapter(getContext(), null, new FilterAdapter.OnFilterActionListener() {
            @Override
            public void onFilterClick(int position, Filter filter) {
                filterList.smoothScrollToPosition(position);
                selectFilter(filter);
            }

            @Override
            public void onDownload(ResourceInfo resourceInfo, ResourceCallback callback) {
                if (resourceListener != null) {
                    resourceListener.downloadResource(resourceInfo, callback);
                }
            }

            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOpenShop() {
                if (resourceListener != null && resourceListener.isShopEnabled(shopSource, FilterAdapter.CATEGORY_FILTER)) {
                    resourceListener.openShop(FilterAdapter.CATEGORY_FILTER);
                }
            }

            @Override
            public void onGroupClick(FilterGroup group) {
                // A group with no filters is ignored; otherwise its first filter is picked.
                if (group != null && group.size() > 0) {
                    selectFilter(group.getFilters().get(0));
                }
            }
        }, filters);
        filterList.setAdapter(adapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(72));
        params.topMargin = dp(16);
        bottomPanel.addView(filterList, params);

        filterSeekBar.setMax(100);
        filterSeekBar.setProgress(100);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging only the label changes; strength and the render wait for the
                // touch to end.
                progressText.setText(progress + "%");
                progressText.setVisibility(VISIBLE);
                delayHideProgressText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, progress 65 gives strength 0.65.
                strength = seekBar.getProgress() / 100f;
                render();
            }
        });
        bottomExtraLayout.setVisibility(GONE);
        initBaseViews();
    }

    /** Whether the favourites group is offered in the strip. */
    public void setOpenFavorFilter(boolean open) {
        openFavorFilter = open;
        adapter.setFavoriteEnabled(open);
    }

    public boolean isOpenFavorFilter() {
        return openFavorFilter;
    }

    public Filter getCurrentFilter() {
        return currentFilter;
    }

    private void selectFilter(Filter filter) {
        currentFilter = filter;
        boolean origin = FilterUtil.isOriginFilter(filter);
        if (!origin && filter != null) {
            // A percent above 0 sets the strength, capped at 1: 0.4 gives slider 40, 1.5 gives
            // 100; 0 or below means full strength. setProgress also fires onProgressChanged, so
            // the percent label shows briefly.
            float percent = filter.getPercent();
            strength = percent > 0 ? Math.min(1f, percent) : 1f;
            filterSeekBar.setProgress(Math.round(strength * 100));
        }
        // The origin filter keeps the previous strength and hides the slider row.
        bottomExtraLayout.setVisibility(origin ? GONE : VISIBLE);
        render();
    }

    /** Renders the current filter over the session image; the origin filter clears the preview. */
    private void render() {
        if (engine == null) {
            return;
        }
        // Filter and strength are captured before the worker starts, so later picks do not alter
        // this render.
        final Filter filter = currentFilter;
        if (filter == null || FilterUtil.isOriginFilter(filter)) {
            engine.clearResult();
            previewView.invalidate();
            return;
        }
        final Bitmap source = engine.getImage().getBitmap();
        if (source == null) {
            return;
        }
        // Only the flag is set here; the newest filter and strength are read when the render is
        // run again.
        if (isProcessing()) {
            renderPending = true;
            return;
        }
        final float value = strength;
        runInBackground(() -> {
            Bitmap result = engine.applyFilter(source, filter.getEnglishName(), value);
            post(() -> {
                // A result for a filter that is no longer current is not shown, so a slow render
                // cannot replace a newer pick's preview.
                if (currentFilter == filter) {
                    engine.setResultBitmap(result);
                    previewView.invalidate();
                }
                if (renderPending) {
                    renderPending = false;
                    // The worker posted this as its last step; it ends before the next render.
                    try {
                        getWorkThread().join();
                    } catch (InterruptedException ignored) {
                    }
                    // render re-reads currentFilter and strength, so however many requests came
                    // while busy, only the latest is rendered.
                    render();
                }
            });
        });
    }

    @Override
    public boolean isModified() {
        // A preview result left in the engine counts as a change, beside what the base class
        // reports.
        return super.isModified() || (engine != null && engine.getResultBitmap() != null);
    }

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        usedPaid.clear();
        // No filter or the origin filter adds nothing to the list.
        if (currentFilter != null && !FilterUtil.isOriginFilter(currentFilter)) {
            int type = ResourceTypes.getType(FilterAdapter.CATEGORY_FILTER, FilterUtil.getCategory(currentFilter));
            // Only non-free category types are listed; a free filter leaves the list empty, and
            // the base class's list is returned instead.
            if (type != ResourceTypes.TYPE_FREE) {
                ResourceInfo<String> info = new ResourceInfo<>(FilterAdapter.CATEGORY_FILTER,
                        FilterUtil.getCategory(currentFilter));
                info.setShoptype(type);
                usedPaid.add(info);
            }
        }
        // A copy is returned, so a caller's list is not cleared by the next call.
        return usedPaid.isEmpty() ? super.getUsedPurchaseResourceInfoList() : new ArrayList<>(usedPaid);
    }
}
