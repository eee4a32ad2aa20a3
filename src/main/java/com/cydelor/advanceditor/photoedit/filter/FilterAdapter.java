/*
 * Lays the strip out as one flat sequence: the filters first, then the shop packages, then an
 * optional shop entry. Each position is mapped to one of these kinds by comparing it with the list
 * sizes. All kinds share the same square TextView tile, which is labelled and coloured in
 * onBindViewHolder. A filter tap moves the selection and reports it. A package tap asks the action
 * listener for a download, and its success removes the package through the same handler used for
 * bus events. The shop entry asks to open the shop.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceItem;
import com.cydelor.advanceditor.editbase.base.ResourceTypes;
import com.cydelor.advanceditor.editbase.filter.FilterUtil;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The filter strip of the editor: one entry per filter, optionally followed by shop packages not
 * downloaded yet and a shop entry. Filters named in the "new" list get a marker, paid ones a lock
 * when purchases are shown.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Resource category of filters. */
    public static final int CATEGORY_FILTER = 4;
    /**
     * View types returned by getItemViewType, in the order the sections appear in the strip.
     */
    protected static final int TYPE_FILTER = 0;
    protected static final int TYPE_SHOP_RESOURCE = 1;
    protected static final int TYPE_SHOP_ENTRY = 2;

    public interface OnFilterActionListener {
        void onFilterClick(int position, Filter filter);

        /** A shop package was tapped and should be downloaded. */
        void onDownload(ResourceInfo resourceInfo, ResourceCallback callback);

        /** The list content changed (a package arrived). */
        void onRefresh();

        void onOpenShop();

        void onGroupClick(FilterGroup group);
    }

    /**
     * Receives the current shop list and filters whenever the shop list is replaced or loses a
     * package.
     */
    public interface OnShopDataListener {
        void onShopDataLoaded(List<ResourceItem> shopResources, List<Filter> filters);
    }

    protected final Context context;
    protected final OnFilterActionListener actionListener;
    protected final List<Filter> filters = new ArrayList<>();
    protected final List<ResourceItem> shopResources = new ArrayList<>();
    /**
     * Trimmed names from the constructor's comma-separated string. They are matched exactly and
     * case-sensitively against a filter's English name when binding.
     */
    protected final Set<String> newFilterNames = new HashSet<>();
    protected OnShopDataListener shopDataListener;
    /**
     * Index into filters of the highlighted tile. It starts at 0, the first filter.
     */
    protected int selectedPosition;
    protected boolean favoriteEnabled;
    protected boolean purchaseEnabled;
    protected boolean shopEntryEnabled;
    protected int textColor = Color.WHITE;

    /**
     * @param newFilterNames comma-separated names of filters to mark as new
     * @param filters        the filters to show, in order
     */
    public FilterAdapter(Context context, String newFilterNames, OnFilterActionListener listener,
            List<Filter> filters) {
        this.context = context;
        this.actionListener = listener;
        // Null filters are dropped here, so later code calls filter methods without null checks.
        if (filters != null) {
            for (Filter filter : filters) {
                if (filter != null) {
                    this.filters.add(filter);
                }
            }
        }
        if (!TextUtils.isEmpty(newFilterNames)) {
            // Example: "Film, Noir,,  " yields Film and Noir, because the empty and blank pieces
            // are skipped.
            for (String name : Arrays.asList(newFilterNames.split(","))) {
                if (!name.trim().isEmpty()) {
                    this.newFilterNames.add(name.trim());
                }
            }
        }
    }

    public void setOnShopDataListener(OnShopDataListener listener) {
        this.shopDataListener = listener;
    }

    public void setFavoriteEnabled(boolean enabled) {
        favoriteEnabled = enabled;
    }

    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    public void setPurchaseEnabled(boolean enabled) {
        purchaseEnabled = enabled;
        // The lock marker depends on this flag, so every tile is rebound.
        notifyDataSetChanged();
    }

    public void setShopEntryEnabled(boolean enabled) {
        shopEntryEnabled = enabled;
        notifyDataSetChanged();
    }

    /** Name colour as "#RRGGBB" or "#AARRGGBB"; an invalid value is ignored. */
    public void setTextColor(String color) {
        try {
            // parseColor throws IllegalArgumentException for an unknown format and
            // NullPointerException for null. Either one leaves the colour and the views unchanged.
            textColor = Color.parseColor(color);
            notifyDataSetChanged();
        } catch (IllegalArgumentException | NullPointerException ignored) {
            // keep the current colour
        }
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public int getFilterCount() {
        return filters.size();
    }

    public Filter getFilter(int position) {
        // Out-of-range positions, including shop rows, return null instead of throwing.
        return position >= 0 && position < filters.size() ? filters.get(position) : null;
    }

    public List<ResourceItem> getShopResources() {
        return shopResources;
    }

    /** Shop packages to offer after the filters; the data listener is told. */
    public void setShopResources(List<ResourceItem> resources) {
        // The entries are copied into the adapter's own list, and null simply empties the shop
        // section.
        shopResources.clear();
        if (resources != null) {
            shopResources.addAll(resources);
        }
        notifyDataSetChanged();
        if (shopDataListener != null) {
            shopDataListener.onShopDataLoaded(shopResources, filters);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects the filter with this English name (any case); an unknown name selects nothing new. */
    public void setSelectedFilter(String englishName) {
        if (englishName == null) {
            return;
        }
        // The first match wins. Both the old and the new tile are redrawn so the highlight moves.
        for (int i = 0; i < filters.size(); i++) {
            if (englishName.equalsIgnoreCase(filters.get(i).getEnglishName())) {
                int old = selectedPosition;
                selectedPosition = i;
                notifyItemChanged(old);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * A resource event from the event bus: a filter package that arrived leaves the shop list, and
     * the owner is told to refresh.
     */
    public void onShopResourceInfoEventAttached(ResourceInfo event) {
        // Events of other categories are ignored completely, with no refresh.
        if (event == null || event.getCategory() != CATEGORY_FILTER) {
            return;
        }
        boolean removed = false;
        Iterator<ResourceItem> it = shopResources.iterator();
        while (it.hasNext()) {
            ResourceItem item = it.next();
            // Every package whose name equals the event's resource name is removed, not only the
            // first.
            if (item.getName() != null && item.getName().equals(event.getResourceName())) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChanged();
            if (shopDataListener != null) {
                shopDataListener.onShopDataLoaded(shopResources, filters);
            }
        }
        // The owner is asked to refresh for any filter event, even when nothing was removed.
        if (actionListener != null) {
            actionListener.onRefresh();
        }
    }

    protected boolean isLocked(Filter filter) {
        // A filter is locked only while purchases are shown and the type the resource table gives
        // for its category is not the free type.
        return purchaseEnabled
                && ResourceTypes.getType(CATEGORY_FILTER, FilterUtil.getCategory(filter)) != ResourceTypes.TYPE_FREE;
    }

    @Override
    public int getItemCount() {
        // Example: 10 filters, 3 packages and the shop entry give 14 rows. Rows 0..9 are filters,
        // 10..12 are packages and 13 is the entry.
        return filters.size() + shopResources.size() + (shopEntryEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < filters.size()) {
            return TYPE_FILTER;
        }
        return position < filters.size() + shopResources.size() ? TYPE_SHOP_RESOURCE : TYPE_SHOP_ENTRY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // The tile is a 64 dp square with 3 dp on each side; at density 2 that is 128 px with 6 px
        // margins.
        int size = Math.round(64 * density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(Math.round(3 * density), 0, Math.round(3 * density), 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setMaxLines(2);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setTextColor(textColor);
        GradientDrawable tile = new GradientDrawable();
        tile.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
        int type = getItemViewType(position);
        if (type == TYPE_FILTER) {
            final Filter filter = filters.get(position);
            String name = filter.getEnglishName();
            StringBuilder label = new StringBuilder(name == null ? "" : name);
            // A null English name shows an empty label and never matches the new list.
            if (newFilterNames.contains(name)) {
                label.append(" \u2022");
            }
            if (isLocked(filter)) {
                label.append("\n\uD83D\uDD12");
            }
            view.setText(label);
            // The selected filter gets the more opaque translucent tile.
            tile.setColor(position == selectedPosition ? 0x66FFFFFF : 0x22FFFFFF);
            view.setOnClickListener(v -> {
                // The position is read at tap time because rows may have moved since binding.
                // Stale positions and non-filter positions are ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos >= filters.size()) {
                    return;
                }
                int old = selectedPosition;
                selectedPosition = pos;
                notifyItemChanged(old);
                notifyItemChanged(pos);
                if (actionListener != null) {
                    actionListener.onFilterClick(pos, filters.get(pos));
                }
            });
        } else if (type == TYPE_SHOP_RESOURCE) {
            // Package rows are indexed after the filters, so row 11 with 10 filters is package 1.
            final ResourceItem item = shopResources.get(position - filters.size());
            view.setText(item.getName() + "\n\u2193");
            tile.setColor(0x22FFFFFF);
            view.setOnClickListener(v -> {
                if (actionListener != null && item.getInfo() != null) {
                    // The package captured at bind time is passed on. On success its info gets the
                    // local path and goes through the event handler, which drops it from the shop
                    // list and asks for a refresh.
                    actionListener.onDownload(item.getInfo(), new ResourceCallback() {
                        @Override
                        public void onSuccess(String localPath) {
                            item.getInfo().setLocalPath(localPath);
                            onShopResourceInfoEventAttached(item.getInfo());
                        }
                    });
                }
            });
        } else {
            view.setText("+");
            tile.setColor(0x22FFFFFF);
            view.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onOpenShop();
                }
            });
        }
        view.setBackground(tile);
    }
}
