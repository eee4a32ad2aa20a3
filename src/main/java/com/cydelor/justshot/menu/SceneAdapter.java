/*
 * Binds sticker scenes to 48dp square tabs, each a FrameLayout with an icon image and a name text
 * stacked on top of each other. A scene whose icon is an http url shows the loaded icon with its
 * name blanked; any other scene shows only its name. The highlight follows selectedPosition, which
 * starts at 0 and changes only through setSelectedPosition. A tap just reports the view and
 * position, so the listener has to call setSelectedPosition for the highlight to follow.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.server.response.Scene;

import java.util.List;

/**
 * Row of sticker scene tabs. A scene with an icon url shows the icon, other scenes their name;
 * the selected tab is highlighted.
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneHolder> {

    private final Context context;
    private final List<Scene> scenes;
    /**
     * Defaults to 0, so the first tab is highlighted before any selection is set.
     */
    private int selectedPosition;
    private OnSceneClickListener listener;

    public SceneAdapter(Context context, List<Scene> scenes) {
        this.context = context;
        this.scenes = scenes;
    }

    public void setOnSceneClickListener(OnSceneClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Rebinds only the row losing the highlight and the row gaining it, not the whole list.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public SceneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        item.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        item.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return new SceneHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneHolder holder, int position) {
        Scene scene = scenes.get(position);
        String icon = scene.getScene_icon();
        // Only the prefix is checked, so both http and https urls count as remote.
        boolean remoteIcon = !TextUtils.isEmpty(icon) && icon.startsWith("http");
        holder.name.setText(remoteIcon ? "" : scene.getScene_name());
        if (remoteIcon) {
            Glide.with(context).load(PackageUrlResolver.resolve(context, icon)).into(holder.icon);
        } else {
            // A recycled holder may still have a load running for another scene; clearing it stops
            // that icon from appearing on a name-only tab.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setSelected(position == selectedPosition);
        // Unselected tabs are dimmed to 60% opacity.
        holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.6f);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onSceneClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null scene list shows no tabs.
        return scenes == null ? 0 : scenes.size();
    }

    static class SceneHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        SceneHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }

    public interface OnSceneClickListener {
        void onSceneClick(View v, int position);
    }
}
