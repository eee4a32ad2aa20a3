/*
 * Lists either makeup kinds or filters in a RecyclerView, chosen by which constructor ran; the
 * filterMode flag then decides the item view type, the binding, the selection callbacks and the
 * item count. Taps and setSelection both go through select, which stores the index, rebinds every
 * row so the highlight moves, and then tells the listener for that mode. In filter mode, select
 * also scrolls the FilterListView to the row and updates the strength slider. Position 0 of the
 * filter list never gets a strength: its slider is reported as not applicable and its row is never
 * marked strength-selected.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Item row of the beauty and filter menus. Built with makeup modes it lists the makeup kinds
 * (lipstick, blusher...) and reports the one picked; built with filters it lists the filters and
 * reports the one selected, with whether its strength slider applies.
 */
public class MakeupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<BeautyManager.MakeupMode> makeupModes;
    private final List<Filter> filters = new ArrayList<>();
    private final boolean filterMode;
    private OnFilterSelectedListener filterListener;
    private FilterListView filterListView;
    private OnMakeupModeSelectListener makeupListener;
    /**
     * Index of the highlighted row; -1 highlights none because no position equals it.
     */
    private int selected = -1;
    private boolean darkTheme;
    /**
     * Only read in makeup mode; filter rows ignore it both when they are bound and when they are
     * tapped.
     */
    private boolean makeupEnable = true;

    public MakeupAdapter(Context context, List<BeautyManager.MakeupMode> makeupModes) {
        this.context = context;
        this.makeupModes = makeupModes;
        this.filterMode = false;
    }

    public MakeupAdapter(Context context, OnFilterSelectedListener listener, FilterListView listView,
                         List<Filter> filters) {
        this.context = context;
        // Null in filter mode; getItemCount guards it, and the makeup branches of bind and select
        // run only when filterMode is false.
        this.makeupModes = null;
        this.filterMode = true;
        this.filterListener = listener;
        this.filterListView = listView;
        setFilters(filters);
    }

    public void setOnMakeupModeSelectListener(OnMakeupModeSelectListener listener) {
        this.makeupListener = listener;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen until
     * setFilters runs again.
     */
    public void setFilters(List<Filter> list) {
        filters.clear();
        if (list != null) {
            filters.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's internal list itself, so a caller that edits it has to call
     * notifyDataSetChanged afterwards.
     */
    public List<Filter> getFilterList() {
        return filters;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    /**
     * Makeup cannot be picked while a sticker brings its own.
     */
    public void setMakeupEnable(boolean enable) {
        this.makeupEnable = enable;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected = -1;
        notifyDataSetChanged();
    }

    /**
     * Selects the filter at position (as if tapped, without the init flag).
     */
    public void setSelection(int position) {
        // Out-of-range positions are dropped before select can index the list, and so is any call
        // while the list is empty.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // byUser false reaches the filter listener as its isInit argument, which lets it tell a
        // programmatic pick from a tap.
        select(position, false);
    }

    private void select(int position, boolean byUser) {
        selected = position;
        notifyDataSetChanged();
        if (filterMode) {
            if (filterListView != null) {
                filterListView.scrollToIndex(position);
            }
            if (filterListener != null) {
                Filter filter = filters.get(position);
                filterListener.onFilterSelected(byUser, position, filter);
                // The slider is always asked to be visible; for example, position 0 gives
                // canApplyStrength false and position 3 gives true.
                filterListener.updateStrengthVisibility(true, position != 0,
                        filter.getEnglishName());
            }
        } else if (makeupListener != null) {
            makeupListener.onMakeupModeSelected(position, makeupModes.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = filterMode ? new FilterListItemView(context) : new BeautyListItemView(context);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the item view;
        // bind reaches the view through itemView with a cast that matches the mode.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (filterMode) {
            FilterListItemView item = (FilterListItemView) holder.itemView;
            Filter filter = filters.get(position);
            item.setFilter(filter);
            item.setFilterName(filter.getEnglishName());
            item.showPlaceholder();
            // The first flag marks the strength control only on a selected row past position 0;
            // the second marks plain selection.
            item.setStrengthSelected(position == selected && position != 0, position == selected);
        } else {
            BeautyListItemView item = (BeautyListItemView) holder.itemView;
            BeautyManager.MakeupMode mode = makeupModes.get(position);
            item.setBeautyThumb(mode.getImgId());
            item.setBeautyName(context.getString(mode.getTextId()));
            item.setBeautyTheme(!darkTheme);
            item.setChangedVisible(mode.isChanged());
            item.setIconSelected(position == selected);
            item.setEnabled(makeupEnable);
        }
        // Each bind replaces the listener, and the position is read at tap time because the
        // position seen at bind may be stale after items move.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed and is not yet laid
            // out; taps on disabled makeup rows are swallowed.
            if (pos == RecyclerView.NO_POSITION || (!filterMode && !makeupEnable)) {
                return;
            }
            select(pos, true);
        });
    }

    @Override
    public int getItemCount() {
        return filterMode ? filters.size() : (makeupModes == null ? 0 : makeupModes.size());
    }

    /**
     * Filter selection of the filter menu.
     */
    public interface OnFilterSelectedListener {
        /**
         * isInit: the user picked the filter (it is applied and remembered).
         */
        void onFilterSelected(boolean isInit, int position, Filter filter);

        Filter getCurrentFilter();

        /**
         * Shows (isVisible) the strength slider, set from the stored strength of the filter
         * named path when canApplyStrength.
         */
        void updateStrengthVisibility(boolean isVisible, boolean canApplyStrength, String path);
    }

    public interface OnMakeupModeSelectListener {
        void onMakeupModeSelected(int position, BeautyManager.MakeupMode makeupMode);
    }
}
