package com.cydelor.ui.list.adapter;

import android.view.View;

/**
 * Receives clicks on the items of a {@link BaseRecyclerAdapter}.
 */
public interface OnItemClickListener {

    /**
     * @param view     the clicked item view
     * @param position adapter position of the item
     */
    void onItemClick(View view, int position);
}
