/*
 * Feeds a list of MusicItem rows to a RecyclerView and keeps one row selected. Items arrive
 * through addItems, and each bound row shows the item's name and an icon chosen from its icon
 * string. A tap moves the selection and passes the item's name, path and position to the
 * MusicSelectListener. The selection lives only in selectedPosition, and each bind works out the
 * selected look from it, so rows redrawn after a scroll or a notify show the right state.
 */
package com.cydelor.justshot.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.util.GlideImageLoader;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    private List<MusicItem> items;
    private Context context;
    private MusicSelectListener listener;

    /**
     * Index of the highlighted row. It starts at 1, so the second item shows as selected before
     * any tap.
     */
    private int selectedPosition = 1;
    public MusicAdapter(Context context) {
        this.context=context;
        items = new ArrayList<>();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(context).inflate(R.layout.music_item_layout, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends to the list rather than replacing it. A null list adds nothing, but the whole list
     * is still redrawn.
     */
    public void addItems(List<MusicItem>  mItems){
        if(mItems != null) {
            items.addAll(mItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicItem item = items.get(position);
        if(item != null){
            holder.nameText.setText(item.name);
            if(!TextUtils.isEmpty(item.icon)) {
                // An icon that starts with "music" names a file under the app's assets, and the
                // strings "Mute" and "Original" map to built-in drawables. Any other value leaves
                // the icon view as it was.
                if(item.icon.startsWith("music")){
                    GlideImageLoader.with(context).
                            load("file:///android_asset/" + item.icon).
                            into(holder.icon);
                }else {
                    if ("Mute".equals(item.icon)) {
                        GlideImageLoader.with(context).
                                load(R.drawable.icon_mute_list).
                                into(holder.icon);
                    }
                    if ("Original".equals(item.icon)) {
                        GlideImageLoader.with(context).
                                load(R.drawable.icon_music_list).
                                into(holder.icon);
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap changes nothing, not even the highlight. Tapping
                    // the row that is already selected returns early, so the listener fires only
                    // when the selection really moves.
                    if(listener != null){
                        if(selectedPosition == position){
                            return;
                        }
                        // Rebinding the old row clears its highlight, because that bind compares
                        // against the updated selectedPosition. The tapped row is marked directly.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        holder.stateIcon.setSelected(true);
                        holder.nameText.setSelected(true);
                        listener.onMusicSelected(item.name, item.path,position);
                    }
                }
            });
        }
        if(selectedPosition == position){
            holder.stateIcon.setSelected(true);
            holder.nameText.setSelected(true);
        }else {
            holder.stateIcon.setSelected(false);
            holder.nameText.setSelected(false);
        }

    }

    public void setListener(MusicSelectListener listener) {
        this.listener = listener;
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView icon;
        private ImageView stateIcon;
        public MusicViewHolder(View itemView) {
            super(itemView);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface MusicSelectListener {
        void onMusicSelected(String name, String fileName, int position);
    }
}
