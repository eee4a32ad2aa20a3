/*
 * Keeps a font list with the built-in default fixed at index 0 and shop fonts after it. Each shop
 * font holds a typeface that stays null until its file loads. setData rebuilds the shop part,
 * loading each typeface from the resource's local path or from a path remembered in private
 * preferences under the font name. A tap selects a loaded font; for an unloaded one it asks the
 * host ResourceListener to download it and selects it once the file loads. Successful loads from
 * downloads, and from event-bus resource events delivered on the main thread, store the path so
 * later setData calls find it.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal font picker of the text tool: the built-in font first, then the shop fonts. A
 * font that is not on the device yet is downloaded through the host's {@link ResourceListener}
 * when picked; downloaded fonts are remembered across runs. It listens on the event bus for
 * resource events so fonts unlocked elsewhere show up.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    /** Resource category of fonts. */
    public static final int CATEGORY_FONT = 12;
    /**
     * Private preferences file that maps a font name to the local path of its loaded file.
     */
    private static final String PREFS = "editor_fonts";
    private static final String DEFAULT_NAME = "Default";

    public interface OnFontSelectListener {
        void onFontSelect(int position);
    }

    /** One font of the list. */
    static class FontItem {
        final String name;
        final ResourceInfo<?> info;
        /**
         * Null until a file for this font has loaded; until then a tap starts a download instead
         * of selecting.
         */
        Typeface typeface;
        /**
         * Set while a download runs. It adds a marker to the label and stops a second tap from
         * starting another download.
         */
        boolean downloading;

        FontItem(String name, ResourceInfo<?> info, Typeface typeface) {
            this.name = name;
            this.info = info;
            this.typeface = typeface;
        }
    }

    /** Downloads the selected font. */
    public class Downloader {
        /**
         * Index of the selected font at the moment getDownloader was called.
         */
        private final int position;

        Downloader(int position) {
            this.position = position;
        }

        /**
         * @param select pick the font once it is there
         */
        public void download(boolean select, ResourceCallback callback) {
            startDownload(position, select, callback);
        }
    }

    private final Context context;
    private final OnFontSelectListener selectListener;
    private final List<FontItem> items = new ArrayList<>();
    private Activity activity;
    private ResourceListener resourceListener;
    private int current;
    /**
     * Category that resource events must carry to be applied; setData replaces it.
     */
    private int type = CATEGORY_FONT;

    public FontAdapter(Context context, OnFontSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
        // The built-in font has no resource info and is always loaded, and it stays at index 0
        // across setData.
        items.add(new FontItem(DEFAULT_NAME, null, Typeface.DEFAULT));
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setListener(ResourceListener listener) {
        this.resourceListener = listener;
    }

    private SharedPreferences prefs() {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The font file in a downloaded path: the path itself, or a .ttf/.otf inside the folder. */
    static File fontFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isFile()) {
            return file;
        }
        // Lookup order: the path itself as a file, then typeface.ttf inside the folder, then the
        // first .ttf or .otf child in listing order, in any case. A missing folder gives null
        // children and therefore null.
        File preferred = new File(file, "typeface.ttf");
        if (preferred.isFile()) {
            return preferred;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                String name = child.getName().toLowerCase();
                if (child.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                    return child;
                }
            }
        }
        return null;
    }

    static Typeface loadTypeface(String path) {
        File file = fontFile(path);
        if (file == null) {
            return null;
        }
        try {
            // A file that Typeface cannot read yields null, which callers treat as a font not yet
            // on the device.
            return Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Replaces the shop fonts; the built-in font stays first and the selection is kept by name. */
    public void setData(List<ResourceInfo> resources, int type) {
        this.type = type;
        // The name is captured before the list is cleared so the same font can be selected again
        // afterwards.
        String selected = getCurrentName();
        FontItem builtin = items.get(0);
        items.clear();
        items.add(builtin);
        if (resources != null) {
            for (ResourceInfo<?> info : resources) {
                if (info == null || info.getResourceName() == null) {
                    continue;
                }
                ResourceHelper.record(info);
                // A path supplied by the resource wins; otherwise the path remembered from an
                // earlier successful load is tried.
                String path = info.getLocalPath() != null ? info.getLocalPath()
                        : prefs().getString(info.getResourceName(), null);
                items.add(new FontItem(info.getResourceName(), info, loadTypeface(path)));
            }
        }
        // Falls back to the built-in font when the old name is gone. If names repeat, the last
        // match is taken.
        current = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(selected)) {
                current = i;
            }
        }
        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return current;
    }

    public String getCurrentName() {
        return current < items.size() ? items.get(current).name : DEFAULT_NAME;
    }

    /** The selected font's typeface, or null while it is not on the device. */
    public Typeface getCurrentTypeface() {
        return current < items.size() ? items.get(current).typeface : Typeface.DEFAULT;
    }

    /** A downloader for the selected font when it comes from the shop, else null. */
    public Downloader getDownloader() {
        // Index 0 and items without resource info have nothing to download, so they get null.
        if (current <= 0 || current >= items.size() || items.get(current).info == null) {
            return null;
        }
        return new Downloader(current);
    }

    /**
     * The old and new rows are both redrawn so the highlight moves, and then the listener gets the
     * new index.
     */
    private void select(int position) {
        int old = current;
        current = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (selectListener != null) {
            selectListener.onFontSelect(position);
        }
    }

    private void startDownload(final int position, final boolean select, final ResourceCallback callback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        final FontItem item = items.get(position);
        // Nothing needs fetching for the built-in font or a font that is already loaded. The
        // callback succeeds with a null path, and the font is selected if asked.
        if (item.info == null || item.typeface != null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            if (select) {
                select(position);
            }
            return;
        }
        // Without a host listener the request fails at once, and the item is never marked as
        // downloading.
        if (resourceListener == null) {
            if (callback != null) {
                callback.onFailure("no resource listener");
            }
            return;
        }
        // Marked before the request so the row shows the marker and further taps are ignored while
        // it runs.
        item.downloading = true;
        notifyItemChanged(position);
        resourceListener.downloadResource(item.info, new ResourceCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(String localPath) {
                item.downloading = false;
                // The path may still fail to yield a font. Then the row stays dimmed and nothing
                // is remembered or selected, though the callback still reports success.
                item.typeface = loadTypeface(localPath);
                if (localPath != null && item.typeface != null) {
                    prefs().edit().putString(item.name, localPath).apply();
                }
                notifyItemChanged(position);
                if (select && item.typeface != null) {
                    select(position);
                }
                if (callback != null) {
                    callback.onSuccess(localPath);
                }
            }

            @Override
            public void onFailure(String message) {
                item.downloading = false;
                notifyItemChanged(position);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /** A font resource changed elsewhere (downloaded or unlocked): its typeface is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResourceEvent(ResourceInfo event) {
        // Only named events of the adapter's category are used; those without a local path match
        // nothing below.
        if (event == null || event.getCategory() != type || event.getResourceName() == null) {
            return;
        }
        // Starts at 1 because the built-in font never comes from a resource.
        for (int i = 1; i < items.size(); i++) {
            FontItem item = items.get(i);
            if (item.name.equals(event.getResourceName()) && event.getLocalPath() != null) {
                item.typeface = loadTypeface(event.getLocalPath());
                if (item.typeface != null) {
                    prefs().edit().putString(item.name, event.getLocalPath()).apply();
                }
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.WHITE);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        final FontItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.downloading ? item.name + " \u2026" : item.name);
        // Loaded fonts are drawn in their own typeface; the others use the default typeface at
        // half opacity.
        view.setTypeface(item.typeface != null ? item.typeface : Typeface.DEFAULT);
        view.setAlpha(item.typeface != null ? 1f : 0.5f);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
        background.setColor(position == current ? 0x33FFFFFF : Color.TRANSPARENT);
        view.setBackground(background);
        view.setOnClickListener(v -> {
            // The position is read at tap time. A loaded font is selected, an unloaded one is
            // downloaded and selected once loaded, and a tap during a download does nothing.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (items.get(pos).typeface != null) {
                select(pos);
            } else if (!items.get(pos).downloading) {
                startDownload(pos, true, null);
            }
        });
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        FontHolder(TextView itemView) {
            super(itemView);
        }
    }
}
