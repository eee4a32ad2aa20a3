/*
 * Turns a list of FoldableGroup objects into RecyclerView rows: one header row per group, plus
 * that group's items while it is expanded. Row counts and row-to-group lookups walk the groups in
 * order. The total is cached in cachedItemCount and reset to 0 whenever folding changes. A header
 * click toggles its group and sends remove or insert notices for its item rows. On expansion it
 * also collapses every other expanded group and rebinds all rows with a "changed" payload.
 * Subclasses bind the rows, and the OnFoldListener hears clicks and fold changes.
 */
package com.cydelor.fx.view.track.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.fx.view.track.holder.BaseViewHolder;
import com.cydelor.fx.view.track.model.FoldableGroup;

import java.util.List;

/**
 * Flattens groups into rows. Each group gives one header row, followed by its items only while it
 * is not collapsed.
 */
public abstract class FoldableBaseAdapter<K, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int headerLayoutId;
    private int childLayoutId;
    public OnFoldListener foldListener;
    public List<FoldableGroup<K, V>> groups;
    public Context context;

    /**
     * Zero means not yet computed, so an adapter with no groups is recounted on every call.
     */
    public int cachedItemCount = 0;

    public static class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ChildViewHolder extends BaseViewHolder {
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public FoldableBaseAdapter(Context context,
                               int headerLayoutId,
                               int childLayoutId,
                               List<FoldableGroup<K, V>> groups) {
        this.context = context;
        this.headerLayoutId = headerLayoutId;
        this.childLayoutId = childLayoutId;
        this.groups = groups;
    }

    public void setData(List<FoldableGroup<K, V>> groups) {
        this.groups = groups;
        cachedItemCount = 0;
        notifyDataSetChanged();
    }

    public void setFoldListener(OnFoldListener listener) {
        this.foldListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new ChildViewHolder(LayoutInflater.from(context).inflate(childLayoutId, parent, false));
        } else {
            viewHolder = new HeaderViewHolder(LayoutInflater.from(context).inflate(headerLayoutId, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base call reaches the empty two-argument overload below, so binding happens only
        // through bindItem or bindItemWithPayload.
        super.onBindViewHolder(holder, position, payloads);
        // The click listener is set again on every bind, so a recycled view always reports the
        // holder it is bound to now.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        // A non-empty payload, such as the "changed" marker sent from this class, asks for a
        // partial update.
        if (!payloads.isEmpty()) {
            bindItemWithPayload((BaseViewHolder) holder, position, payloads);
        } else {
            bindItem((BaseViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    // Fold or Expand item's View
    private void onItemClick(RecyclerView.ViewHolder holder, View v) {
        if (holder instanceof HeaderViewHolder) {
            FoldableGroup<K, V> group = getGroupForPosition(holder.getAdapterPosition());
            // change flag value
            group.setCollapsed(!group.isCollapsed());
            cachedItemCount = 0;
            Log.d("FoldableBaseAdapter", "position:" + holder.getAdapterPosition());

            if (group.isCollapsed()) {
                // A group's item rows sit right after its header, so they are removed starting at
                // header position plus one; a header at 2 with 3 items removes rows 3 to 5.
                notifyItemRangeRemoved(holder.getAdapterPosition() + 1, group.getItems().size());
                notifyItemChanged(holder.getAdapterPosition(), "changed");
            } else {
                notifyItemRangeInserted(holder.getAdapterPosition() + 1, group.getItems().size());
                // Inserting first and then collapsing the others leaves the clicked group as the
                // only expanded one.
                collapseOthers(holder, group);
            }
            if (this.foldListener != null) {
                this.foldListener.onHeaderClick((HeaderViewHolder) holder,
                        0,
                        group.isCollapsed());
            }
        } else if (holder instanceof ChildViewHolder) {
            if (this.foldListener != null) {
                this.foldListener.onChildClick((ChildViewHolder) holder,
                        holder.getLayoutPosition());
            }
        }
        holder.getLayoutPosition();
    }

    // Collapse other groups except clicked group.
    private void collapseOthers(RecyclerView.ViewHolder holder, FoldableGroup<K, V> exceptGroup) {
        // Row index of the current group's header in the layout as it stands during the loop.
        // Example: A collapsed, B expanded with 2 items, then the clicked group C; A is at 0 and B
        // at 1, B's rows 2 and 3 are removed, and C's header is then at 2.
        int rowPos = 0;
        for (int i = 0; i < groups.size(); i++) {
            FoldableGroup<K, V> group = groups.get(i);
            if (exceptGroup != group && !group.isCollapsed()) {
                group.setCollapsed(!group.isCollapsed());
                Log.d("FoldableBaseAdapter", String.format("position:%s  i:%s itemSize:%s", holder.getAdapterPosition(), i, group.getItems().size()));
                notifyItemRangeRemoved(rowPos + 1, group.getItems().size());
                // The reported index is the group index i, plus the clicked group's item count
                // when the clicked header's adapter position is not past i.
                int headerPos = i;
                if (holder.getAdapterPosition() > i) {
                    headerPos = headerPos + 0;
                } else {
                    headerPos = headerPos + exceptGroup.getItems().size();
                }
                if (this.foldListener != null) {
                    this.foldListener.onFoldChanged(headerPos,
                            group.isCollapsed());
                }
            }
            // Uses the state just set, so a group collapsed in this pass adds only its header row.
            rowPos += 1 + (group.isCollapsed() ? 0 : group.getItems().size());
        }
        // Every row is then rebound through bindItemWithPayload with the "changed" payload after
        // the fold changes.
        refreshAllItems();
    }

    @Override
    public int getItemCount() {
        // Example: a collapsed group with 3 items and an expanded one with 2 items give 1 + (1 +
        // 2) = 4 rows.
        if (cachedItemCount == 0) {
            int count = 0;
            for (FoldableGroup<K, V> group : groups) {
                count += 1 + (group.isCollapsed() ? 0 : group.getItems().size());
            }
            cachedItemCount = count;
            return cachedItemCount;
        } else {
            return cachedItemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at -1 so the first header lands on row 0, and count ends each group on its last
        // row. With the four rows above, position 3 reaches B, where count goes to 1 and then to
        // 3, and 3 <= 3 returns 1.
        int count = -1;
        for (FoldableGroup<K, V> group : groups) {
            if (group.isCollapsed()) {
                count++;
                if (count == position) {
                    return 0;
                }
            } else {
                count++;
                if (count == position) {
                    return 0;
                }
                count += group.getItems().size();
                if (position <= count) return 1;
            }
        }
        return 0;
    }

    public Object getItem(int position) {
        int count = -1;
        for (FoldableGroup<K, V> group : groups) {
            if (group.isCollapsed()) {
                count++;
                if (count == position) {
                    return group.getKey();
                }
            } else {
                count++;
                if (count == position) {
                    return group.getKey();
                }
                count += group.getItems().size();
                if (position <= count) {
                    // Counts back from the group's last row to an index in its list. For B ending
                    // at row 3 with 2 items, position 3 gives 2 - 1 - 0 = 1, its second item.
                    int subPosition = group.getItems().size() - 1 - (count - position);
                    return group.getItems().get(subPosition);
                }
            }
        }
        return null;
    }

    public FoldableGroup<K, V> getGroupForPosition(int position) {
        int count = -1;
        for (FoldableGroup<K, V> group : groups) {
            count++;
            // After this step count is the group's last row, so any position up to it, header or
            // item, belongs to this group; position 2 in the rows above passes A (count 0) and
            // stops at B (count 3).
            count += group.isCollapsed() ? 0 : group.getItems().size();
            if (position <= count) {
                return group;
            }
        }
        return null;
    }

    public void refreshAllItems() {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            notifyItemChanged(i, "changed");
        }
    }

    public abstract void bindItem(BaseViewHolder holder, int position);

    public abstract void bindItemWithPayload(BaseViewHolder holder, int position, List<Object> payloads);

    public interface OnFoldListener {

        void onHeaderClick(HeaderViewHolder holder, int groupPos, boolean collapsed);

        void onChildClick(ChildViewHolder holder, int position);

        /**
         * Fired by collapseOthers for each group it folds, with the computed header index and the
         * new collapsed state.
         */
        void onFoldChanged(int groupPos, boolean collapsed);

    }
}
