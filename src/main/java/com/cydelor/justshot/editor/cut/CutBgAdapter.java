/*
 * Shows the shop's background packages as 64 dp square thumbnails and keeps the index of the
 * picked one. A tap on a locked row opens the subscription screen. A tap on any other row moves
 * the white border to it and loads its picture, from the local path first and otherwise from the
 * package URL through Glide. The picture is reported through BackgroundAdapter on the main thread.
 * setData replaces the list and also reports it as CutItems. Lock marks come from the resource
 * listener, so setting the listener rebinds every row. A picture that arrives after the user has
 * picked another row is dropped.
 */
package com.cydelor.justshot.editor.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.justshot.editor.cut.model.CutItem;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.resource.PackageUrlResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Background row of the cut-out editor: the shop's background packages (ResourceInfo items).
 * Picking one loads its picture (the package) and reports it; a background the
 * resource listener reports locked (a paid category for a user who has not paid) is marked and
 * opens the subscription offer instead.
 */
public class CutBgAdapter extends BackgroundAdapter<CutBgAdapter.BgHolder> {

    private final Context context;
    private final List<ResourceInfo<?>> items = new ArrayList<>();
    /**
     * -1 means nothing is picked; getSelectedPosition reports that as 0, and getSelectedName
     * reports it as "none".
     */
    private int selectedPosition = -1;
    private ResourceListener resourceListener;

    public CutBgAdapter(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void setData(List resources) {
        items.clear();
        if (resources != null) {
            items.addAll((List<ResourceInfo<?>>) resources);
        }
        notifyDataSetChanged();
        // Each CutItem carries the resource id as text, the thumbnail URL and the name, and is
        // posted to the listener on the main thread.
        List<CutItem> cutItems = new ArrayList<>();
        for (ResourceInfo<?> info : items) {
            CutItem item = new CutItem(String.valueOf(info.getId()));
            item.setImageUrl(info.getThumburl());
            item.setEnName(info.getResourceName());
            cutItems.add(item);
        }
        notifyItemsLoaded(cutItems);
    }

    /** The editor's resource listener, which tells the locked backgrounds. */
    public void setResourceListener(ResourceListener listener) {
        this.resourceListener = listener;
        // Every row is rebound because the darkening and the tap behaviour of each row depend on
        // this listener.
        notifyDataSetChanged();
    }

    /** Whether the background's category is locked for this user. */
    public boolean isLocked(int position) {
        ResourceInfo<?> info = items.get(position);
        // Without a listener no background counts as locked.
        return resourceListener != null && resourceListener.isLocked(info.getId(), info.getShoptype());
    }

    public int getSelectedPosition() {
        // Clamped, so having nothing picked reads the same as having the first row picked.
        return Math.max(selectedPosition, 0);
    }

    /**
     * Name of the background picked, or "none".
     */
    public String getSelectedName() {
        if (selectedPosition < 0 || selectedPosition >= items.size()) {
            return "none";
        }
        String name = items.get(selectedPosition).getResourceName();
        // Falls back to the numeric id when the resource has no name.
        return name != null ? name : String.valueOf(items.get(selectedPosition).getId());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @NonNull
    @Override
    public BgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 64 dp in pixels; for example, a density of 3 gives 192 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new BgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BgHolder holder, int position) {
        ResourceInfo<?> info = items.get(position);
        if (info.getThumburl() != null) {
            // With no thumbnail, any pending Glide load is cleared so that a recycled holder does
            // not keep the previous row's picture.
            Glide.with(context).load(PackageUrlResolver.resolve(context, info.getThumburl())).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(null);
        }
        // The 6 px padding over a white background frames the picked thumbnail with a white
        // border.
        int pad = position == selectedPosition ? 6 : 0;
        holder.image.setPadding(pad, pad, pad, pad);
        holder.image.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        boolean locked = isLocked(position);
        // Darkened, not faded: the list's change animation resets the alpha of its items.
        if (locked) {
            holder.image.setColorFilter(0x99000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.image.clearColorFilter();
        }
        holder.image.setContentDescription(locked ? "locked" : null);
        holder.image.setOnClickListener(v -> {
            // The position is read at tap time because the bound position may be stale;
            // NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                select(pos);
            }
        });
    }

    private void select(int position) {
        // A locked row neither changes the selection nor loads anything.
        if (isLocked(position)) {
            SubscribeActivity.start(context, "cut_background");
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row rebind so the border moves.
        notifyItemChanged(old);
        notifyItemChanged(position);
        ResourceInfo<?> info = items.get(position);
        // A local path that yields no picture falls through to loading from the package URL.
        if (info.getLocalPath() != null && loadPicture(info.getLocalPath(), position)) {
            return;
        }
        // A background package is its picture: load it from the package URL.
        Glide.with(context).asBitmap().load(PackageUrlResolver.resolve(context, info.getPackageurl()))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // The load is asynchronous, so its result is used only if this row is
                        // still the one picked. The copy hands the listener its own mutable
                        // ARGB_8888 bitmap instead of the one Glide manages.
                        if (selectedPosition == position) {
                            notifyBackgroundSelected(resource.copy(Bitmap.Config.ARGB_8888, true), position);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Decodes the picture at path (or the first picture in the folder at path) on a worker thread
     * and reports it. False when there is nothing to decode.
     */
    private boolean loadPicture(String path, int position) {
        File file = new File(path);
        if (file.isDirectory()) {
            // Only .jpg, .jpeg, .png and .webp files match, regardless of case.
            File[] children = file.listFiles((dir, name) -> {
                String lower = name.toLowerCase();
                return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                        || lower.endsWith(".webp");
            });
            if (children == null || children.length == 0) {
                return false;
            }
            // listFiles returns files in no guaranteed order, so "first" is whichever picture the
            // file system lists first.
            file = children[0];
        } else if (!file.exists()) {
            return false;
        }
        final String picture = file.getAbsolutePath();
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(picture);
            // Rechecks the selection after decoding; if the user picked another row meanwhile,
            // this picture is dropped.
            if (bitmap != null && selectedPosition == position) {
                notifyBackgroundSelected(bitmap, position);
            }
        }, "CutBackground").start();
        // True only means that decoding has started; if the decode returns null, nothing is
        // reported and the URL is not tried.
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BgHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        BgHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
