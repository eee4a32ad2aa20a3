/*
 * Binds each beauty mode in the list to a BeautyListItemView row, showing its thumbnail, name,
 * theme, changed mark and whether it is the selected row. Tapping an enabled row moves the
 * selection, redraws the old and new rows, asks the list view to scroll, then reports the position
 * and mode to the listener. setDarkTheme and setFaceShapeEnable rebind every row; while face shape
 * is off, modes that BeautyManager treats as face shape are disabled and ignore taps.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Beauty items (smooth, white, face shape...) of the beauty menu. The face shape items can be
 * switched off, e.g. while a sticker shapes the face itself.
 */
public class BeautyListAdapter extends RecyclerView.Adapter<BeautyListAdapter.ItemHolder> {

    private final Context context;
    private final OnBeautyModeSelectListener listener;
    private final BeautyListView listView;
    private final List<BeautyManager.BeautyMode> modes;
    /**
     * Index of the selected row; the first row starts selected.
     */
    private int selected = 0;
    private boolean darkTheme;
    private boolean faceShapeEnable = true;

    public BeautyListAdapter(Context context, OnBeautyModeSelectListener listener, BeautyListView listView,
                             List<BeautyManager.BeautyMode> modes) {
        this.context = context;
        this.listener = listener;
        this.listView = listView;
        this.modes = modes;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    public void setFaceShapeEnable(boolean enable) {
        this.faceShapeEnable = enable;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(new BeautyListItemView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        BeautyManager.BeautyMode mode = modes.get(position);
        BeautyListItemView item = holder.item;
        item.setBeautyMode(mode);
        item.setBeautyThumb(mode.getImgId());
        item.setBeautyName(context.getString(mode.getTextId()));
        // The item view takes the opposite flag, so a dark theme passes false.
        item.setBeautyTheme(!darkTheme);
        item.setChangedVisible(mode.isChanged());
        item.setIconSelected(position == selected);
        // Worked out at bind time and captured by the click listener, so a toggle only takes
        // effect once notifyDataSetChanged rebinds; e.g. faceShapeEnable false with a face shape
        // mode gives false.
        boolean enabled = faceShapeEnable || !BeautyManager.getInstance().isFaceShapeMode(mode);
        item.setEnabled(enabled);
        item.setOnClickListener(v -> {
            // Read at click time rather than taking position from the bind, because rows can move
            // after binding; NO_POSITION means the row is being removed or awaits layout.
            int pos = holder.getAdapterPosition();
            if (!enabled || pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selected;
            selected = pos;
            // Redraws the old row to clear its selected icon; tapping the selected row notifies
            // that row twice.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listView != null) {
                listView.scrollBy(pos > old, pos);
            }
            if (listener != null) {
                listener.onBeautyModeSelected(pos, modes.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return modes == null ? 0 : modes.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final BeautyListItemView item;

        ItemHolder(BeautyListItemView item) {
            super(item);
            this.item = item;
        }
    }

    public interface OnBeautyModeSelectListener {
        void onBeautyModeSelected(int position, BeautyManager.BeautyMode beautyMode);
    }
}
