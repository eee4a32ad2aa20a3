/*
 * Shows the templates of one makeup kind with thumbnails loaded by Glide and highlights the chosen
 * one. setTemplates swaps in a kind's list and restores that kind's saved index from SnapConfig. A
 * tap saves the new index under the same kind, rebinds all rows and reports the position to the
 * listener. Each holder keeps its Glide target so that a rebind can cancel the previous thumbnail
 * load first.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.justshot.SnapConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates of one makeup kind. Position 0 is "no makeup". The pick is kept per kind in
 * SnapConfig, where the beauty menu reads it.
 */
public class MakeupSubAdapter extends RecyclerView.Adapter<MakeupSubAdapter.ItemHolder> {

    private final Context context;
    private final List<MakeupTemplate> templates = new ArrayList<>();
    /**
     * The kind the list was loaded for and the key under which taps save the index, so
     * setTemplates has to run before any tap.
     */
    private int makeupType;
    private int selected = -1;
    private boolean darkTheme;
    private OnTemplateSelectListener listener;

    public MakeupSubAdapter(Context context) {
        this.context = context;
    }

    public void setOnTemplateSelectListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    public void setTemplates(int makeupType, List<MakeupTemplate> list) {
        this.makeupType = makeupType;
        templates.clear();
        if (list != null) {
            templates.addAll(list);
        }
        // Restores the pick saved for this kind, so switching to another kind and back keeps each
        // kind's highlight.
        selected = SnapConfig.getInstance().getMakeupSelectedIndex(makeupType);
        notifyDataSetChanged();
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(new BeautyListItemView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MakeupTemplate template = templates.get(position);
        BeautyListItemView item = holder.item;
        item.setBeautyTheme(!darkTheme);
        item.setBeautyName(template.getName() == null ? "" : template.getName());
        // Clears the load started by an earlier bind of this recycled holder, so a late bitmap for
        // another template cannot land on this row.
        Glide.with(context).clear(holder.thumbTarget);
        holder.thumbTarget = null;
        if (template.isNone()) {
            item.setBeautyThumb(fx.camera.effects.R.drawable.selector_empty_btn);
        } else {
            holder.thumbTarget = Glide.with(context).asBitmap().load("file:///android_asset/" + template.getImagePath())
                    .into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull android.graphics.Bitmap resource,
                                                    com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                            item.setBeautyThumb(resource);
                        }

                        @Override
                        public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                        }
                    });
        }
        item.setIconSelected(position == selected);
        item.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selected = pos;
            // Saved before the listener runs, so a listener that reads SnapConfig already sees the
            // new index.
            SnapConfig.getInstance().setMakeupSelectedIndex(makeupType, pos);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onTemplateSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final BeautyListItemView item;
        com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap> thumbTarget;

        ItemHolder(BeautyListItemView item) {
            super(item);
            this.item = item;
        }
    }

    public interface OnTemplateSelectListener {
        void onTemplateSelected(int position);
    }
}
