/*
 * Shows a scene's stickers in a grid and turns taps into listener calls, reading download state
 * and the current selection from the StickerListManager singleton at each bind. A tap chooses the
 * call by res id and state: MANAGER_ID opens the manager, state "2" applies the sticker, and
 * anything else, an unknown state included, asks for a download. After every handled tap the whole
 * list is rebound, so spinners and the selection frame reflect what the listener changed.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.server.response.Sticker;

import java.util.ArrayList;
import java.util.List;

import fx.camera.effects.R;

/**
 * Grid of the stickers of one scene. A downloaded sticker is applied when tapped, any other
 * sticker is downloaded; the entry with res id {@link #MANAGER_ID} opens the download manager.
 * The selected sticker is framed and a downloading one shows a spinner.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerHolder> {

    /**
     * Res id of the "manage downloads" entry.
     */
    public static final int MANAGER_ID = -4097;

    private final Context context;
    /**
     * The adapter's own copy of the list; setStickers replaces its contents, and a null argument
     * leaves it empty.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private ItemListener listener;

    public StickerListAdapter(Context context, List<Sticker> stickers, ItemListener listener) {
        this.context = context;
        this.listener = listener;
        setStickers(stickers);
    }

    public void setStickers(List<Sticker> list) {
        stickers.clear();
        if (list != null) {
            stickers.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Position of the sticker with this res id, or -1.
     */
    public int indexOf(int resId) {
        // A linear scan that returns the first match, so with duplicate res ids the earlier
        // position wins.
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getRes_id() == resId) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
        FrameLayout item = new FrameLayout(context);
        // Rows fill the cell width and are 64dp tall; the spinner added below is half that size
        // and centered.
        item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context);
        item.addView(progress, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        return new StickerHolder(item, thumb, progress);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        StickerListManager manager = StickerListManager.getInstance();
        String thumb = sticker.getRes_thumb();
        // Cancels any earlier load into this recycled thumbnail before a new source is chosen.
        Glide.with(context).clear(holder.thumb);
        // Sources in order: an http url through PackageUrlResolver, any other non-empty value as
        // an asset path, the manage icon for the MANAGER_ID entry with no thumb, and otherwise no
        // image.
        if (thumb != null && thumb.startsWith("http")) {
            Glide.with(context).load(PackageUrlResolver.resolve(context, thumb)).into(holder.thumb);
        } else if (thumb != null && !thumb.isEmpty()) {
            Glide.with(context).load("file:///android_asset/" + thumb).into(holder.thumb);
        } else if (sticker.getRes_id() == MANAGER_ID) {
            holder.thumb.setImageResource(R.drawable.ic_word_manage);
        } else {
            holder.thumb.setImageDrawable(null);
        }
        String state = manager.getStickerState(sticker.getRes_id());
        // State "1" means downloading; a null state (unknown, with no folder on disk) hides the
        // spinner like any other value.
        holder.progress.setVisibility("1".equals(state) ? View.VISIBLE : View.GONE);
        boolean selected = sticker.getRes_id() == manager.currentStickerId;
        // The selected sticker gets a translucent white background, alpha 96 of 255.
        holder.itemView.setBackgroundColor(selected ? Color.argb(96, 255, 255, 255) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // With a null listener, as when the adapter is built with null, the grid ignores taps.
            if (listener == null || pos == RecyclerView.NO_POSITION) {
                return;
            }
            Sticker clicked = stickers.get(pos);
            if (clicked.getRes_id() == MANAGER_ID) {
                listener.onManagerShown();
            } else if ("2".equals(manager.getStickerState(clicked.getRes_id()))) {
                listener.onStickerApplied(clicked, pos);
            } else {
                listener.onStickerClick(clicked);
            }
            // Runs after the listener call, so its changes to selection or state show on every
            // row.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ProgressBar progress;

        StickerHolder(View itemView, ImageView thumb, ProgressBar progress) {
            super(itemView);
            this.thumb = thumb;
            this.progress = progress;
        }
    }

    /**
     * What a tap in the sticker grid asks for.
     */
    public interface ItemListener {
        /**
         * The sticker is not downloaded yet.
         */
        void onStickerClick(Sticker sticker);

        void onManagerShown();

        void onManagerHidden();

        void onStickerApplied(Sticker sticker, int pos);

        void onActionClick(int action);
    }
}
