/*
 * Runs the picker screen as two modes in one layout: a grid of the shown folder and, while
 * browserLayout is visible, a ViewPager browser over that folder's items. Media is read on the
 * single loader thread by GalleryDataManager.load, and the results are applied on the main thread
 * in loadMedia. A PhotoEvent from EventBus triggers the same reload. shownBucket is the folder the
 * grid shows; openBrowser hands it to bucketHolder, and initBrowser pages through that folder's
 * own photo list, so the grid, the pager and the data manager share one list. The destroyed flag
 * and the loader shutdown keep late callbacks off the views after onDestroy.
 */
package com.melnetor.gallery.version2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melnetor.gallery.GalleryBuilder;
import com.melnetor.gallery.data.BucketHolder;
import com.melnetor.gallery.data.BucketInfo;
import com.melnetor.gallery.data.GalleryDataManager;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoThumbnails;
import com.melnetor.gallery.event.PhotoEvent;
import com.melnetor.gallery.imgbrowse.ImageBrowseAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fx.camera.effects.R;

/**
 * Media picker (layout gallery_activity). It lists the device's pictures and/or videos (media
 * flags from {@link GalleryBuilder#EXTRA_MEDIA_FLAGS}: 1 pictures, 16 videos) in a grid, one
 * folder at a time (the title opens the folder list). Tapping an item opens the full-screen
 * browser; the editor bar there picks the shown item: it goes to the active
 * {@link GalleryBuilder}'s callbacks, the intent they return (if any) is started, and the gallery
 * finishes with RESULT_OK and the item's file Uri as data.
 * <p>
 * Subclasses customise the browser through {@link #setupPhotoView(PhotoInfo)},
 * {@link #updateEditorBar(int)}, {@link #configureButton(View, String)} and
 * {@link #initGiftBox()}; the protected fields are the views and state they need.
 */
public class GalleryActivity extends FragmentActivity implements View.OnClickListener,
        ImageBrowseAdapter.PageListener {

    /** Caption of the editor bar (pick button). */
    public static final String CAPTION_CONFIRM = "browseconfirmbtn";
    /** Caption of the title bar's extra button. */
    public static final String CAPTION_EXTRA = "browseextrabtn";
    /** Result extra: the picked file's path. */
    public static final String RESULT_PATH = "path";

    private static final String TAG = "GalleryActivity";
    /**
     * Request codes that openWith passes with the share and view intents it starts for a result.
     */
    private static final int REQUEST_SHARE = 0x6a1;
    private static final int REQUEST_VIEW = 0x6a2;
    /**
     * Grid column count; it also divides the width to give the square cell size.
     */
    private static final int GRID_COLUMNS = 4;

    protected GalleryParams galleryParams;
    protected GalleryDataManager dataManager;
    protected final BucketHolder bucketHolder = new BucketHolder();
    protected BucketInfo bucketInfo;
    protected List<PhotoInfo> browsePhotos;
    /**
     * -1 means no item is browsed; currentBrowsePhoto checks the value against browsePhotos before
     * any use.
     */
    protected int browsePosition = -1;
    protected ImageBrowseAdapter browseAdapter;

    protected View titleBar;
    protected View backView;
    protected TextView titleText;
    protected View extraButton;
    protected TouchViewPager viewPager;
    protected View browseBackButton;
    protected View browseActionButton;
    protected View browseOptionButton;
    protected View editorButton;

    /**
     * Both pictures and videos (17) unless the intent names at least one media bit.
     */
    private int mediaFlags = GalleryDataManager.FLAG_PHOTO | GalleryDataManager.FLAG_VIDEO;
    private View browserLayout;
    private RecyclerView gridView;
    private TextView emptyView;
    private final GridAdapter gridAdapter = new GridAdapter();
    /**
     * The folder the grid shows; after each reload it is swapped for the new folder object with
     * the same id.
     */
    private BucketInfo shownBucket;
    /**
     * A single thread, so loads run one after another and never in parallel.
     */
    private ExecutorService loader;
    /**
     * Set first in onDestroy; posted callbacks check it before touching views.
     */
    private boolean destroyed;

    public GalleryActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        bindViews();
        // Views are bound before the intent is read and before any load, since loadMedia's results
        // go straight into gridView, emptyView and titleText. dataManager and loader must exist
        // before loadMedia runs at the end.
        handleIntent(getIntent());
        dataManager = new GalleryDataManager(this, getString(R.string.gallery_all_media));
        loader = Executors.newSingleThreadExecutor();
        initGiftBox();
        // EventBus throws on a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadMedia();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.gallery_title_bar);
        backView = findViewById(R.id.gallery_back);
        titleText = findViewById(R.id.gallery_title);
        extraButton = findViewById(R.id.gallery_extra_button);
        gridView = findViewById(R.id.gallery_grid);
        emptyView = findViewById(R.id.gallery_empty);
        browserLayout = findViewById(R.id.gallery_browser);
        viewPager = findViewById(R.id.gallery_pager);
        browseBackButton = findViewById(R.id.gallery_browse_back);
        browseActionButton = findViewById(R.id.gallery_browse_action);
        browseOptionButton = findViewById(R.id.gallery_browse_option);
        editorButton = findViewById(R.id.gallery_editor_bar);

        gridView.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
        gridView.setAdapter(gridAdapter);
        // The screen opens in grid mode. isBrowsing reads this visibility, so it acts as the mode
        // flag.
        browserLayout.setVisibility(View.GONE);
        if (extraButton != null) {
            extraButton.setVisibility(View.GONE);
        }
        // Any of these may be null when the layout lacks the id, and null ones are skipped. One
        // listener serves them all, and onClick tells them apart by identity.
        View[] clickable = {backView, titleText, browseBackButton, browseActionButton, browseOptionButton, editorButton};
        for (View view : clickable) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Reads the media flags and options of the starting intent. Returns false for a null intent
     * (the defaults stay: all media, no options).
     */
    protected boolean handleIntent(Intent data) {
        if (data == null) {
            galleryParams = GalleryParams.fromBundle(null);
            return false;
        }
        // The extra reads as 0 when absent. A value without the 1 or 16 bit leaves the default,
        // while e.g. 16 shows videos only.
        int flags = data.getIntExtra(GalleryBuilder.EXTRA_MEDIA_FLAGS, 0);
        if ((flags & (GalleryDataManager.FLAG_PHOTO | GalleryDataManager.FLAG_VIDEO)) != 0) {
            mediaFlags = flags;
        }
        galleryParams = GalleryParams.fromBundle(data.getBundleExtra(GalleryBuilder.EXTRA_OPTIONS));
        return true;
    }

    /** Hook for the ad gift box; called once the views exist. Nothing by default. */
    public void initGiftBox() {
    }

    /**
     * Applies the button config of {@code caption} to the button (its label is the button itself
     * when it is a TextView, else its first TextView child). False when there is no config.
     */
    protected boolean configureButton(View viewButton, String caption) {
        if (viewButton == null || galleryParams == null) {
            return false;
        }
        GalleryParams.ButtonConfig config = galleryParams.buttonConfigs.get(caption);
        // A missing config or a textRes of 0 leaves the button's label as the layout set it.
        if (config == null || config.textRes == 0) {
            return false;
        }
        TextView label = findLabel(viewButton);
        if (label == null) {
            return false;
        }
        label.setText(config.textRes);
        return true;
    }

    /** Enables the editor bar when {@code position} is an item of the browsed list. */
    public void updateEditorBar(int position) {
        if (editorButton != null) {
            // Disabled for -1 or a position past the list, so the editor bar cannot pick when no
            // item is shown.
            editorButton.setEnabled(browsePhotos != null && position >= 0 && position < browsePhotos.size());
        }
    }

    /** Opens the browser on the item once the pager has its size. */
    protected void setupPhotoView(final PhotoInfo photo) {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (extraButton != null && galleryParams != null && galleryParams.showExtraButton) {
            configureButton(extraButton, CAPTION_EXTRA);
            extraButton.setVisibility(View.VISIBLE);
            extraButton.setOnClickListener(this);
        }
        // The pager has a size only after layout, so the size is read in a posted runnable. If it
        // still has no size, or the activity is destroyed, the browser is not built while the grid
        // stays hidden.
        viewPager.post(() -> {
            if (!destroyed && viewPager.getWidth() > 0 && viewPager.getHeight() > 0) {
                initBrowser(photo, viewPager.getWidth(), viewPager.getHeight());
            }
        });
    }

    private void initBrowser(PhotoInfo photo, int width, int height) {
        // The folder stored by openBrowser is used first, and the lookup by the item's bucket id
        // is the fallback; with neither, the browser stays empty.
        bucketInfo = bucketHolder.getBucketInfo();
        if (bucketInfo == null) {
            bucketInfo = dataManager.findBucket(photo.bucketId);
        }
        if (bucketInfo == null) {
            return;
        }
        // The folder's own list, not a copy, so dataManager.remove changes what the pager shows.
        browsePhotos = bucketInfo.photoList;
        browsePosition = indexOfPhoto(photo);
        showBrowseTitle();
        browseAdapter = new ImageBrowseAdapter(this, browsePhotos);
        browseAdapter.setViewSize(width, height);
        browseAdapter.setCurrentPosition(browsePosition);
        viewPager.setAdapter(browseAdapter);
        // The adapter tracks pages and calls onBrowsePageChanged. closeBrowser clears these
        // listeners; without that, each opening would add one more.
        viewPager.addOnPageChangeListener(browseAdapter);
        viewPager.setCurrentItem(browsePosition);
        updateEditorBar(browsePosition);
    }

    /** Index of the item (same file) in the browsed list, or -1. */
    protected int indexOfPhoto(PhotoInfo photo) {
        if (browsePhotos == null || photo == null) {
            return -1;
        }
        // indexOf goes through PhotoInfo.equals, so the match is by path and also finds a
        // different object for the same file.
        return browsePhotos.indexOf(photo);
    }

    @Override
    public void onBrowsePageChanged(int position) {
        browsePosition = position;
        showBrowseTitle();
        updateEditorBar(position);
    }

    /** A changed item: the media is read again, and a deleted one leaves the lists. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoEvent(PhotoEvent event) {
        PhotoInfo photo = event == null ? null : event.getPhotoInfo();
        // Only an item marked as gone is removed at once; the reload that follows rebuilds every
        // folder from the media store either way.
        if (photo != null && !photo.exists && dataManager != null) {
            dataManager.remove(photo);
            if (browseAdapter != null) {
                browseAdapter.notifyDataSetChanged();
            }
            gridAdapter.notifyDataSetChanged();
        }
        loadMedia();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == titleText) {
            // In browse mode the title shows the page count, so a tap on it does not open the
            // folder menu.
            if (!isBrowsing()) {
                showBucketMenu();
            }
        } else if (v == browseBackButton) {
            closeBrowser();
        } else if (v == editorButton || v == extraButton) {
            PhotoInfo photo = currentBrowsePhoto();
            if (photo != null) {
                pick(photo);
            }
        } else if (v == browseActionButton) {
            openWith(Intent.ACTION_SEND, REQUEST_SHARE);
        } else if (v == browseOptionButton) {
            openWith(Intent.ACTION_VIEW, REQUEST_VIEW);
        }
    }

    @Override
    public void onBackPressed() {
        if (isBrowsing()) {
            closeBrowser();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loader != null) {
            // shutdownNow interrupts a running load and makes later loadMedia calls return early.
            loader.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Hands the item to the active builder's callbacks, starts the intent they return and
     * finishes with the item as result.
     */
    protected void pick(PhotoInfo photo) {
        GalleryBuilder<?> builder = GalleryBuilder.getActive();
        // With no active builder, or when its callbacks return null, no screen is started, but the
        // result is still set.
        Intent next = builder == null ? null : builder.dispatchSelection(photo);
        if (next != null) {
            try {
                // A missing target app is only logged; setting the result and finishing go on
                // regardless.
                startActivity(next);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "cannot open the picked item", e);
            }
        }
        Intent result = new Intent();
        // The data is a file Uri built from the path, and the plain path goes in RESULT_PATH as
        // well.
        result.setData(Uri.fromFile(new File(photo.getPath())));
        result.putExtra(RESULT_PATH, photo.getPath());
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean isBrowsing() {
        return browserLayout.getVisibility() == View.VISIBLE;
    }

    private PhotoInfo currentBrowsePhoto() {
        // Guards against -1 and against a list that shrank after the position was set.
        if (browsePhotos == null || browsePosition < 0 || browsePosition >= browsePhotos.size()) {
            return null;
        }
        return browsePhotos.get(browsePosition);
    }

    private void openBrowser(PhotoInfo photo) {
        // Remembers the folder so initBrowser pages through the same items the grid showed.
        bucketHolder.setBucketInfo(shownBucket);
        gridView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        browserLayout.setVisibility(View.VISIBLE);
        configureButton(editorButton, CAPTION_CONFIRM);
        setupPhotoView(photo);
    }

    private void closeBrowser() {
        browserLayout.setVisibility(View.GONE);
        // Detaching the listeners and the adapter releases the pages. The state returns to null
        // and -1, so currentBrowsePhoto yields nothing.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(null);
        browseAdapter = null;
        browsePhotos = null;
        browsePosition = -1;
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
        if (extraButton != null) {
            extraButton.setVisibility(View.GONE);
        }
        // The grid is redrawn from shownBucket, which a reload may have replaced while browsing.
        showBucket(shownBucket);
    }

    private void showBrowseTitle() {
        if (titleText != null && browsePhotos != null) {
            titleText.setVisibility(View.VISIBLE);
            // Positions are shown 1-based, so the first of 12 items reads "1/12".
            titleText.setText(String.format(Locale.US, "%d/%d", browsePosition + 1, browsePhotos.size()));
        }
    }

    private void openWith(String action, int requestCode) {
        PhotoInfo photo = currentBrowsePhoto();
        if (photo == null) {
            return;
        }
        Uri uri;
        try {
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // paths. The authority is the package name plus ".provider".
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(photo.getPath()));
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "no content uri for " + photo.getPath());
            return;
        }
        // Falls back to a wildcard type of the item's kind when the media store gave no MIME type.
        String type = photo.mimeType != null ? photo.mimeType : (photo.isVideo() ? "video/*" : "image/*");
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // SEND carries the file as EXTRA_STREAM, and VIEW carries it as data with the type. The
        // read-grant flag lets the receiving app open the content Uri.
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, type);
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + action);
        }
    }

    private void loadMedia() {
        if (loader == null || loader.isShutdown()) {
            return;
        }
        final int flags = mediaFlags;
        loader.execute(() -> {
            // Runs on the loader thread. dataManager.load is synchronized, so main-thread lookups
            // wait until it finishes.
            final List<BucketInfo> buckets = dataManager.load(flags);
            runOnUiThread(() -> {
                if (destroyed) {
                    return;
                }
                // load built new folder objects, so the shown folder is found again by id. If it
                // is gone, the first folder is shown, which is the "all" folder load always adds.
                BucketInfo keep = shownBucket == null ? null : dataManager.findBucket(shownBucket.bucketId);
                shownBucket = keep != null ? keep : (buckets.isEmpty() ? null : buckets.get(0));
                // While browsing, the grid is left alone; the pager keeps its list and only
                // rebuilds its pages.
                if (!isBrowsing()) {
                    showBucket(shownBucket);
                } else if (browseAdapter != null) {
                    browseAdapter.notifyDataSetChanged();
                }
            });
        });
    }

    private void showBucket(BucketInfo bucket) {
        // A null folder gives an empty grid with the empty view shown and the all-media title.
        List<PhotoInfo> items = bucket == null ? new ArrayList<PhotoInfo>() : bucket.photoList;
        gridAdapter.setItems(items);
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (titleText != null) {
            titleText.setText(bucket == null ? getString(R.string.gallery_all_media) : bucket.name);
        }
    }

    private void showBucketMenu() {
        final List<BucketInfo> buckets = dataManager.getBuckets();
        // With fewer than two folders there is only the "all" folder, so no menu is shown.
        if (buckets.size() < 2) {
            return;
        }
        PopupMenu menu = new PopupMenu(this, titleText);
        for (int i = 0; i < buckets.size(); i++) {
            BucketInfo bucket = buckets.get(i);
            // The menu item id is the index into this snapshot, which the click handler reads
            // back.
            menu.getMenu().add(Menu.NONE, i, i, bucket.name + " (" + bucket.photoList.size() + ")");
        }
        menu.setOnMenuItemClickListener(item -> {
            shownBucket = buckets.get(item.getItemId());
            showBucket(shownBucket);
            return true;
        });
        menu.show();
    }

    /**
     * Depth-first: the view itself, then its children in order, returning the first TextView
     * found.
     */
    private static TextView findLabel(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findLabel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String formatDuration(float millis) {
        // Rounds to whole seconds and does not split minutes into hours, e.g. 125,400 ms gives 125
        // s and "2:05", and an hour gives "60:00".
        long seconds = Math.round(millis / 1000f);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Square thumbnails; videos carry their length.
     */
    private final class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {
        /**
         * Holds the folder's list itself; setItems swaps it and redraws every cell.
         */
        private List<PhotoInfo> items = new ArrayList<>();

        void setItems(List<PhotoInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are square with a side of a quarter of the grid width, e.g. 1080 px gives 270.
            // Before layout the width is 0, so the screen width is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / GRID_COLUMNS
                    : getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // 1 dp in pixels, used as the cell padding and, times four, as the duration label's
            // margin.
            int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
            cell.setPadding(gap, gap, gap, gap);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView duration = new TextView(parent.getContext());
            duration.setTextColor(Color.WHITE);
            duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            duration.setShadowLayer(2, 0, 1, Color.BLACK);
            FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            durationParams.setMargins(gap * 4, gap * 4, gap * 4, gap * 4);
            cell.addView(duration, durationParams);
            return new Holder(cell, image, duration);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final PhotoInfo photo = items.get(position);
            if (photo.isVideo()) {
                // The cell height caps the thumbnail's longer side. VideoThumbnails tags the view,
                // so a recycled cell shows only the thumbnail of its latest item.
                VideoThumbnails.load(holder.image, photo.getPath(), holder.itemView.getLayoutParams().height);
            } else {
                Glide.with(GalleryActivity.this).load(new File(photo.getPath())).centerCrop().into(holder.image);
            }
            if (photo.isVideo()) {
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(formatDuration(photo.duration));
            } else {
                holder.duration.setVisibility(View.GONE);
            }
            // The listener captures this item, so a recycled cell opens the item it now shows.
            holder.itemView.setOnClickListener(v -> openBrowser(photo));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        final class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView duration;

            Holder(View itemView, ImageView image, TextView duration) {
                super(itemView);
                this.image = image;
                this.duration = duration;
            }
        }
    }
}
