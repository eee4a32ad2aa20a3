/*
 * Caches child view lookups by id, so repeated binds avoid searching the item view tree with
 * findViewById.
 */
package com.cydelor.fx.view.track.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache = new SparseArray<>();
    private View rootView;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public <T extends View> T getViewById(int id) {
        View view = viewCache.get(id);
        // A null result is stored but reads back as a miss, so an absent id is searched again on
        // each call.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

}
