/*
 * Adds horizontal gaps between items of a RecyclerView whose adapter marks group items with view
 * type 0. The spacings are read from dimension resources once, in the constructor, and
 * getItemOffsets picks them per position: the first item gets its own left gap, later group items
 * a small left gap and other items none, while every item gets the same right gap.
 */
package com.cydelor.justshot.special.fodder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fx.camera.effects.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;
    private int rightSpacing;
    private int firstItemLeftSpacing;

    public SpacingItemDecoration(Context context, boolean mMAvoidCut) {
        leftSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        rightSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        int noChildSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_12);
        // mMAvoidCut shrinks the first item's left gap from dp_16 to dp_2.
        firstItemLeftSpacing = context.getResources().getDimensionPixelOffset(mMAvoidCut?R.dimen.dp_2:R.dimen.dp_16);
    }

    // view type 0 marks a group item
    private static boolean isGroupItem(RecyclerView.Adapter<?> adapter, int position) {
        return adapter.getItemViewType(position) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter no view type can be read, so the offsets stay as the base call left
        // them.
        if (adapter == null) return;

        int position = parent.getChildLayoutPosition(view);
        // Position 0 takes the first-item gap whatever its view type. For example, with mMAvoidCut
        // false, item 0 gets dp_16 on the left, a later group item dp_4 and a child 0, and all get
        // dp_8 on the right.
        if (position == 0) {
            outRect.left = firstItemLeftSpacing;
            outRect.right = rightSpacing;
            return;
        }

        outRect.left = isGroupItem(adapter, position) ? leftSpacing : 0;
        outRect.right = rightSpacing;
    }
}
