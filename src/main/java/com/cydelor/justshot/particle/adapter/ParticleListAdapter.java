package com.cydelor.justshot.particle.adapter;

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
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.bean.ParticleInfoWarp;
import com.cydelor.justshot.particle.ParticleResourceStore;
import com.cydelor.resource.PackageUrlResolver;

import java.io.File;
import java.util.List;

/**
 * Row of particle effects: the icon, a spinner while the particle downloads, and a frame around
 * the selected one.
 */
public class ParticleListAdapter extends RecyclerView.Adapter<ParticleListAdapter.ItemHolder> {

    private final Context context;
    private final List<ParticleInfoWarp> particles;
    private ParticleItemClickListener listener;
    private String selectedName;

    public ParticleListAdapter(Context context, List<ParticleInfoWarp> particles) {
        this.context = context;
        this.particles = particles;
    }

    public void setOnItemClickListener(ParticleItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }

    private static boolean isReady(ParticleInfoWarp particle) {
        if ("DOWNLOADED".equals(ParticleResourceStore.getInstance().getStatus(particle.getName()))) {
            return true;
        }
        String[] children = new File(SnapConfig.particleDir, particle.getName()).list();
        return children != null && children.length > 0;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context);
        item.addView(progress, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        return new ItemHolder(item, icon, progress);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        ParticleInfoWarp particle = particles.get(position);
        if (particle.getThumbUrl() != null) {
            Glide.with(context).load(PackageUrlResolver.resolve(context, particle.getThumbUrl())).into(holder.icon);
        } else {
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }
        String status = ParticleResourceStore.getInstance().getStatus(particle.getName());
        holder.progress.setVisibility("DOWNLOADING".equals(status) ? View.VISIBLE : View.GONE);
        boolean selected = particle.getName() != null && particle.getName().equals(selectedName);
        holder.itemView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        holder.itemView.setPadding(selected ? 4 : 0, selected ? 4 : 0, selected ? 4 : 0, selected ? 4 : 0);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener == null || pos == RecyclerView.NO_POSITION) {
                return;
            }
            ParticleInfoWarp clicked = particles.get(pos);
            boolean ready = isReady(clicked);
            if (ready) {
                // a pick of a pack on the phone moves the frame; a download moves it when it ends
                selectedName = clicked.getName();
                notifyDataSetChanged();
            }
            listener.onItemClick(v, pos, ready ? "" : clicked.getName());
        });
    }

    @Override
    public int getItemCount() {
        return particles == null ? 0 : particles.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ProgressBar progress;

        ItemHolder(View itemView, ImageView icon, ProgressBar progress) {
            super(itemView);
            this.icon = icon;
            this.progress = progress;
        }
    }
}
