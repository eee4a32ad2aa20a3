/*
 * Feeds a RecyclerView with square image views, one per stamp path, loaded through a
 * StickerHelper, and keeps at most one highlighted selection. Paths are copied into the adapter's
 * own list by the constructor and setStamps. A tap stores the tapped position as selected, rebinds
 * the old and new rows, then reports the item view and position to the listener.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.photoedit.sticker.core.StickerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of stamp images to put on a photo; a tap reports the chosen stamp.
 */
public class StampAdapter extends RecyclerView.Adapter<StampAdapter.StampHolder> {

    public interface OnItemChooseListener {
        /** A stamp was tapped: its item view and position. */
        void didChoosedNewItem(View item, int position);
    }

    private final StickerHelper loader;
    private final List<String> stamps = new ArrayList<>();
    private final OnItemChooseListener listener;
    /**
     * Position of the highlighted stamp, or -1 for none; setStamps resets it because old positions
     * no longer match the new list.
     */
    private int selected = -1;

    /**
     * @param stamps image paths: absolute for files on disk, else asset paths
     */
    public StampAdapter(Context context, List<String> stamps, OnItemChooseListener listener) {
        this.loader = new StickerHelper(context);
        if (stamps != null) {
            // Copied, so later changes to the caller's list do not reach the adapter.
            this.stamps.addAll(stamps);
        }
        this.listener = listener;
    }

    public void setStamps(List<String> stamps) {
        this.stamps.clear();
        if (stamps != null) {
            this.stamps.addAll(stamps);
        }
        selected = -1;
        notifyDataSetChanged();
    }

    public String getStamp(int position) {
        // Out-of-range positions, including -1 for no selection, give null instead of throwing.
        return position >= 0 && position < stamps.size() ? stamps.get(position) : null;
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void release() {
        loader.release();
    }

    @Override
    public int getItemCount() {
        return stamps.size();
    }

    @NonNull
    @Override
    public StampHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // 56 dp converted by hand: at density 3 this is 168 pixels, and the padding below is an
        // eighth of it, 21.
        int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = size / 8;
        view.setPadding(pad, pad, pad, pad);
        return new StampHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StampHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageBitmap(loader.load(stamps.get(position)));
        view.setSelected(position == selected);
        view.setAlpha(position == selected ? 1f : 0.8f);
        view.setOnClickListener(v -> {
            // The position is read at tap time because the bound position can be stale after list
            // changes; NO_POSITION means the holder no longer maps to an item.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selected;
            selected = pos;
            // Rebinding both rows moves the highlight and fading from the old stamp to the new
            // one.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) {
                listener.didChoosedNewItem(v, pos);
            }
        });
    }

    public static class StampHolder extends RecyclerView.ViewHolder {
        StampHolder(View itemView) {
            super(itemView);
        }
    }
}
