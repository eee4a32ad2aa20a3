/*
 * Lists collages in a RecyclerView as selectable thumbnails, with a placeholder row for entries
 * that are null or whose path contains "empty". getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only content rows.
 * selectedIndex is the one shared piece of state: a tap stores the row's position in it and
 * rebinds every row, so exactly the tapped position shows as selected.
 */
package com.cydelor.justshot.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.collage.CollageListItemView;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.mediabridgelib.bean.Collage;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

public class CollageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ITEM_TYPE {
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_NONE
    }


    private List<Collage> collages = new ArrayList<>();

    private final LayoutInflater inflater;
    private final CollageListItemView.CollageListener listener;
    /**
     * Position of the highlighted row; it is not range-checked, so a value outside the list
     * highlights no row.
     */
    private int selectedIndex = 0;

    public CollageRecyclerAdapter(Context context, List<Collage> collages, int currentIndex,CollageListItemView.CollageListener listener) {
        // The caller's list is kept by reference, and a null list gives zero rows.
        this.collages = collages;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        selectedIndex = currentIndex;
    }

    @Override
    public int getItemCount() {
        return collages == null ? 0 : collages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Collage collage = this.collages.get(position);

        if(collage!=null && !collage.getPath().contains("empty")){
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }else{
            return ITEM_TYPE.ITEM_TYPE_NONE.ordinal();
        }
    }

    public void setCollages(List<Collage> collages) {
        // notifyDataSetChanged rebinds every row, which also refreshes the position ids the click
        // handler relies on.
        this.collages = collages;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ContentViewHolder) {

            ContentViewHolder collageViewHolder = (ContentViewHolder) holder;

            // The position is stored as the view id so the shared click handler can read back
            // which row was tapped.
            collageViewHolder.collageView.setId(position);

            collageViewHolder.collageView.setCollage(this.collages.get(position), listener);

            // Row width is the thumbnail width plus 20dp of spacing.
            collageViewHolder.itemView.getLayoutParams().width
                    = collageViewHolder.collageView.getThumbImageWidth()
                    + DensityUtil.dp2px(collageViewHolder.itemView.getContext(), 20);

            collageViewHolder.collageView.setTag(this.collages.get(position));

            if(position==selectedIndex){
                collageViewHolder.collageView.getSelectView().setSelected(true);
            }else{
                collageViewHolder.collageView.getSelectView().setSelected(false);
            }

            collageViewHolder.collageView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Rebinding all rows after this clears the previous selection and marks only
                    // the tapped one.
                    selectedIndex = v.getId();

                    CollageListItemView itemView = (CollageListItemView) v;
                    itemView.performSelect();

                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            holder = new ContentViewHolder(inflater.inflate(R.layout.collage_item, parent, false));
        } else {
            // Placeholder rows have no binding; onBindViewHolder leaves them as inflated.
            holder = new NoneViewHolder((View) inflater.inflate(R.layout.collage_none_item, parent, false));
        }
        return holder;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        CollageListItemView collageView;

        ContentViewHolder(View itemView) {
            super(itemView);
            this.collageView = (CollageListItemView) itemView.findViewById(R.id.collage_item_view);

        }


    }

    public static class NoneViewHolder extends RecyclerView.ViewHolder {
        NoneViewHolder(View itemView) {
            super(itemView);
        }
    }

}
