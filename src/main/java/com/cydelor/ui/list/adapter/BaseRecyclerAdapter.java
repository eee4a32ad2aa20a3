package com.cydelor.ui.list.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create their holders by overriding
 * {@link #createHolder(Context, int)} or {@link #createItemHolder(Context, int)}; a click on an
 * item is passed to the {@link OnItemClickListener} with the item's position.
 *
 * @param <T> item type
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;
    protected List<T> dataList;
    protected final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this(context, dataList, null);
    }

    /** @param recyclerView the list this adapter is shown in, or null */
    public BaseRecyclerAdapter(Context context, List<T> dataList, RecyclerView recyclerView) {
        this.context = context;
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /** Replaces the items and redraws the list. */
    public void setData(List<T> data) {
        dataList = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** Creates the holder for a view type; by default delegates to {@link #createItemHolder}. */
    public BaseViewHolder createHolder(Context context, int viewType) {
        return createItemHolder(context, viewType);
    }

    /** The other name of {@link #createHolder}; subclasses override one of the two. */
    public BaseViewHolder createItemHolder(Context context, int viewType) {
        throw new UnsupportedOperationException(getClass().getName()
                + " must override createHolder or createItemHolder");
    }

    /** Layout params set on every item view, or null to keep the view's own. */
    protected RecyclerView.LayoutParams getItemLayoutParams() {
        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = createHolder(parent.getContext(), viewType);
        RecyclerView.LayoutParams params = getItemLayoutParams();
        if (params != null) {
            holder.itemView.setLayoutParams(params);
        }
        holder.initViews(viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position, getItem(position), getItemViewType(position));
    }
}
