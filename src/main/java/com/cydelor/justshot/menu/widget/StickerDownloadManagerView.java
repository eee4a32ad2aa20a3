/*
 * Builds a vertical panel in code: a top bar with a back button and a delete button, followed by a
 * five-column grid of sticker rows. setData fills the grid and keeps its own copy of the list. The
 * delete button puts that copy into StickerListManager.downloadingStickers before calling
 * onBackClick, and the back button calls onClearClick.
 */
package com.cydelor.justshot.menu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.justshot.menu.StickerListAdapter;
import com.cydelor.shop.server.response.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of the downloaded stickers: lists them, with a back button that closes it and a button
 * that marks them all for deletion and asks to delete them (the sticker menu deletes the marked
 * stickers once that is confirmed).
 */
public class StickerDownloadManagerView extends LinearLayout {

    private final StickerListAdapter adapter;
    private Listener listener;
    /**
     * Copy taken in setData, so later edits to the caller's list do not change which stickers
     * delete marks.
     */
    private List<Sticker> listed = new ArrayList<>();

    public StickerDownloadManagerView(Context context) {
        this(context, null);
    }

    public StickerDownloadManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        TextView back = barButton(context, "<");
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClearClick();
            }
        });
        TextView clear = barButton(context, context.getString(fx.camera.effects.R.string.delete));
        clear.setOnClickListener(v -> {
            // Replaces the list rather than appending to it, so only the stickers listed now are
            // marked.
            StickerListManager.getInstance().downloadingStickers.clear();
            StickerListManager.getInstance().downloadingStickers.addAll(listed);
            if (listener != null) {
                listener.onBackClick();
            }
        });
        // Weight 1 stretches the back button across the free width, which pushes the delete button
        // to the right end.
        bar.addView(back, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 5));
        // Built with no listener, so taps in this grid do nothing; the panel only shows the
        // stickers.
        adapter = new StickerListAdapter(context, null, null);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView barButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels, for example 36 pixels at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setmListeren(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<Sticker> stickers) {
        listed = stickers == null ? new ArrayList<>() : new ArrayList<>(stickers);
        adapter.setStickers(stickers);
    }

    public void refresh() {
        // Rebinds all rows so that spinners and selection read StickerListManager again.
        adapter.notifyDataSetChanged();
    }

    public interface Listener {
        /** Asks to delete the marked stickers. */
        void onBackClick();

        /** Closes the manager. */
        void onClearClick();
    }
}
