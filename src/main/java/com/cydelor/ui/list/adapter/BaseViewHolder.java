package com.cydelor.ui.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a {@link BaseRecyclerAdapter}: finds its views once in {@link #initViews(int)}
 * and fills them in {@link #bindData(int, Object, int)}.
 *
 * @param <T> item type
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Called once after the holder is created, with the view type of the item. */
    public abstract void initViews(int viewType);

    /** Shows the item at the position. */
    public abstract void bindData(int position, T data, int viewType);

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public ImageView findImageView(int id) {
        return itemView.findViewById(id);
    }

    public TextView findTextView(int id) {
        return itemView.findViewById(id);
    }
}
