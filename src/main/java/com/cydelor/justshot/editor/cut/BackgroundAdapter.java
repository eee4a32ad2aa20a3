package com.cydelor.justshot.editor.cut;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.justshot.editor.cut.model.CutItem;

import java.util.List;

/**
 * Base of the background lists of the cut-out editor: reports the background picked, as a
 * picture, and the items once the list is filled, on the main thread.
 */
public abstract class BackgroundAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BackgroundSelectListener selectListener;

    public void setOnBackgroundSelectListener(BackgroundSelectListener listener) {
        this.selectListener = listener;
    }

    protected void notifyBackgroundSelected(Bitmap bitmap, int position) {
        mainHandler.post(() -> {
            if (selectListener != null) {
                selectListener.onBackgroundSelected(bitmap, position);
            }
        });
    }

    protected void notifyItemsLoaded(List<CutItem> items) {
        mainHandler.post(() -> {
            if (selectListener != null) {
                selectListener.onItemsLoaded(items);
            }
        });
    }

    public interface BackgroundSelectListener {
        void onBackgroundSelected(Bitmap bitmap, int position);

        void onItemsLoaded(List<CutItem> itemList);
    }
}
