/*
 * Hosts the bottom-panel editor for a cut-out photo. Its two tabs are a background template list
 * and a filter list, and a filter pick is rendered either onto the activity's background bitmap or
 * onto the selected stamp's bitmap, depending on cutState.mode. Text and stamp sticker listeners
 * switch that mode after selections and deletions, and they resync the filter highlight and
 * strength row with it. Filter rendering is asynchronous through filterEditView and returns to the
 * UI thread by post. The constructors must run initViews first, since it sets cutState and
 * inflates the bottomPanel views that the later init methods and showBgPanel look up.
 */
package com.cydelor.justshot.editor.cut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryBuilder;
import com.melnetor.gallery.OnPhotoSelectListener;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.selfie.route.Router;
import com.cydelor.advanceditor.editbase.EditBaseManager;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceItem;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.base.ResourceTypes;
import com.cydelor.advanceditor.editbase.filter.FilterUtil;
import com.cydelor.advanceditor.editbase.state.EditState;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.advanceditor.editbase.util.EditorFlags;
import com.cydelor.advanceditor.photoedit.filter.CenterLayoutManager;
import com.cydelor.advanceditor.photoedit.filter.FilterAdapter;
import com.cydelor.advanceditor.photoedit.filter.FilterGroup;
import com.cydelor.advanceditor.photoedit.font.FontEditDialog;
import com.cydelor.advanceditor.photoedit.font.TextStamp;
import com.cydelor.advanceditor.photoedit.font.panel.FontPanelListener;
import com.cydelor.advanceditor.photoedit.stamp.StampAdapter;
import com.cydelor.advanceditor.photoedit.stamp.manager.StampManager;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerController;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerHelper;
import com.cydelor.advanceditor.photoedit.sticker.core.StickerItem;
import com.cydelor.advanceditor.photoedit.view.PhotoEditorViewBase;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.analytics.Analytics;
import com.cydelor.justshot.ui.base.ResultCallback;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.advanceedit.AdvancedEditDialogs;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.editor.cut.network.CutResourcesHelper;
import com.cydelor.justshot.filter.FilterManager;
import com.cydelor.justshot.gallery.GalleryActivityExtend;
import com.cydelor.justshot.gallery.GalleryRecoverEvent;
import com.cydelor.justshot.view.FilterEditView;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.render.view.RenderViewBase;
import com.cydelor.shop.core.data.helper.ShopResourceHelper;
import com.cydelor.shop.core.data.listener.ShopResourceListener;
import com.cydelor.shop.core.data.manager.ShopResourceManager;
import com.cydelor.shop.item.ShopItem;
import com.cydelor.shop.item.ShopItemStore;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fx.camera.effects.R;

/**
 * Acts as its own click listener for the store entry, its own shop listener for action type 7
 * loads, and its own seek bar listener for the filter strength control.
 */
public class EditorViewCut extends PhotoEditorViewBase implements StampAdapter.OnItemChooseListener,
        View.OnClickListener, ShopResourceListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Assigned at the end of each constructor by casting the context, so the context must be an
     * EditorCutActivity or construction throws ClassCastException. applyFilter, the sticker
     * listeners and the add-portrait dialog all reach the editor and background through it.
     */
    public static EditorCutActivity cutActivity;

    private static final String TAG = "EditorViewCut";

    /**
     * Opaque black in ARGB, applied to every text prepared by addTextStampWhenReady.
     */
    private int mTextColor = 0xff000000;

    /**
     * Text for the next text stamp. initFontHelper starts it at the placeholder string, and
     * getText maps that placeholder back to an empty string for the edit dialog.
     */
    private String mStampText;

    /**
     * When true, a font pick adds a new text stamp; when false, it only reapplies the font to the
     * existing text. addTextStampWhenReady clears it after a successful prepare, and the
     * text-deletion handler sets it again when the remaining layers force a mode change.
     */
    private boolean mReadyToApply = true;
    /**
     * The base editState cast to CutSession in initViews. createEditState is what builds it as a
     * CutSession, so the cast holds.
     */
    protected CutSession cutState;

    private StickerHelper stickerHelper;

    public RecyclerView bgRecyclerView;

    /**
     * The rlTopTitleBar
     */
    private RelativeLayout topTitleBar;
    /**
     * The background display close button
     */
    private ImageView bgCloseButton;

    /**
     * The background bgBackButton
     */
    private ImageView bgBackButton;

    /**
     * The background bgSaveButton
     */
    private TextView bgSaveButton;

    /**
     * rlBottomCompareLayout
     */
    private RelativeLayout bottomCompareLayout;
    /**
     * The close seekbar button
     */
    private ImageView closeSeekbarButton;
    /**
     * The bottom of mode switching layout
     */
    private LinearLayout modeChangeLayout;
    /**
     * Background layout
     */
    private LinearLayout bgCategoryLayout;

    /**
     * Filters layout
     */
    private LinearLayout filterCategoryLayout;

    /***
     * The border view layout of de custom background
     */
    private CutFrameView bgBorderView;
    private CutFilterList filterRecyclerView;
    private FilterEditView filterEditView;

    /**
     * Filled with each shop id from action type 7 loads, each mapped to false.
     */
    private Map<Integer, Boolean> selectionMap = new HashMap<>();

    /**
     * Set true only by the render-prepared callback and false in onPause. Filter clicks, seek bar
     * releases and the delayed filter-tab apply do nothing while it is false.
     */
    private boolean mSurfaceReady;
    /**
     * Index of the stamp last selected through the stamp listener. applyFilter copies it into a
     * final local so that a later selection cannot redirect an in-flight result.
     */
    private int mStampIndex = 0;

    /**
     * A value of -1 turns counting off. onResourcesLoaded adds the item count of an action type 7
     * load only when the value is not -1.
     */
    private int pendingCount = -1;

    /**
     * Last filter picked from the list or the filter tab. findFilter falls back to it when
     * currentFilterName matches no entry.
     */
    private Filter lastFilter;
    /**
     * English name of the active filter. reportSaveEvent logs it, and showFilterPanel tests it
     * against "bling" and "origin" in lower case to decide whether the strength row is shown.
     */
    private String currentFilterName = "origin";

    /**
     * Set to true once a photo has been picked in the add-portrait gallery flow.
     */
    private boolean isGalleryAdded;

    /**
     * Last source bitmap handed to filterEditView.setOrigin for the background. It is compared by
     * reference only to tell whether the source changed.
     */
    private Bitmap originBgBitmap;
    private Bitmap originFgBitmap;

    /**
     * Set to true by every sticker select, delete or copy and by every font pick. Nothing in this
     * class sets it back to false.
     */
    public boolean userChanged;

    public void setFromActivity(String fromActivity) {
    }

    private ShopResourceManager shopManager = null;
    private StampManager mStampManager = null;

    private EventReporter fontHelper = null;

    public CutBgAdapter bgAdapter = null;
    private FilterAdapter filterAdapter = null;

    private List<Filter> filterList = null;

    /**
     * Calls the init steps in a fixed order. initViews sets cutState and inflates bottomPanel;
     * initFontHelper reads cutState's session; initBgView and initFilterView find views inside
     * bottomPanel; showBgPanel then sets the starting tab state.
     */
    public EditorViewCut(Context context, EditSession stateBase) {
        super(context, stateBase, 2);

        initViews();

        initFontHelper();

        initBgView();

        initFilterView();

        showBgPanel();

        cutActivity = (EditorCutActivity) context;
    }

    /**
     * Inflation constructor, which runs the same init order as the session constructor above.
     */
    public EditorViewCut(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();

        initFontHelper();

        initBgView();

        initFilterView();

        showBgPanel();

        cutActivity = (EditorCutActivity) context;
    }

    /**
     * Wires the strength row's close button and the render surface callback, trims the filter
     * list, then builds the adapter. A pick highlights and scrolls at once but applies only after
     * a delay.
     */
    private void initFilterView() {
        // Closing the strength row brings the mode switch row back in its place. The two rows are
        // kept mutually exclusive throughout this class.
        closeSeekbarButton = findViewById(R.id.iv_close_seekbar);
        closeSeekbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomCompareLayout.setVisibility(View.GONE);
                modeChangeLayout.setVisibility(View.VISIBLE);
            }
        });
        filterEditView = findViewById(R.id.gl_filter);
        filterEditView.init();
        // Filters are applied only after this callback has fired, because applyFilter renders
        // through this view.
        filterEditView.setRenderPreparedCallback(new RenderViewBase.RenderPreparedCallback() {
            @Override
            public void onRenderPrepared() {
                Log.v(TAG, "onSurfaceCreated");
                mSurfaceReady = true;
            }
        });

        // Read from the "isFilterUnlocked" preferences under "newFilterNameList"; the value is an
        // empty string when the key is absent.
        String newFilterNameList = getNewFilterNameList();

        filterRecyclerView = findViewById(R.id.cut_editor_filter_recyclerview);
        // Entries whose asset path starts with "filters/videomagic" or "filters/bling" are removed
        // in place with the iterator, before the adapter is built, so the adapter is never given
        // them.
        filterList = FilterManager.getInstance(mContext).getFilters();
        if (filterList != null) {
            Iterator<Filter> iterator = filterList.iterator();
            while (iterator.hasNext()) {
                Filter item = iterator.next();
                if (item != null) {
                    String path = item.getPath();
                    if (!TextUtils.isEmpty(path) && (path.startsWith("filters/videomagic") || path.startsWith("filters/bling"))) {
                        iterator.remove();
                    }
                }
            }
        }
        filterAdapter = new CutFilterAdapter((Activity) mContext, newFilterNameList, new FilterAdapter.OnFilterActionListener() {
            @Override
            public void onFilterClick(final int position, final Filter filter) {
                // The 300 ms delay runs after the immediate highlight below. It records the pick,
                // picks a row layout and then renders. Origin, and any filter whose parent is
                // "bling" in any case, keep the mode switch row. Other filters show the strength
                // row with the filter's own percent, so 0.65 becomes progress 65.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastFilter = filter;
                        currentFilterName = filter.getEnglishName();

                        if (FilterUtil.isOriginFilter(filter)) {
                            bottomCompareLayout.setVisibility(View.GONE);
                            modeChangeLayout.setVisibility(View.VISIBLE);
                        } else if (filter.getParentName().toLowerCase().equals("bling")) {
                            bottomCompareLayout.setVisibility(View.GONE);
                            modeChangeLayout.setVisibility(View.VISIBLE);
                        } else {
                            filterSeekBar.setProgress((int) (filter.getPercent() * 100));
                            bottomCompareLayout.setVisibility(View.VISIBLE);
                            modeChangeLayout.setVisibility(View.INVISIBLE);
                        }

                        // Rendering happens only once the surface is ready and cutState.mode is
                        // not 2. The resource type is derived from the filter's category with
                        // ResourceTypes.getType.
                        if (mSurfaceReady) {
                            int type = ResourceTypes.getType(4, FilterUtil.getCategory(filter));
                            if (cutState.mode != 2) {
                                applyFilter(filter, type, filter.getPercent());
                            }
                        }
                    }
                }, 300);

                // Runs immediately, not after the delay. A smooth scroll to the position is
                // started only for a non-negative position and when the layout manager is not
                // already smooth scrolling.
                if (filterRecyclerView.getmRecyclerView() != null) {
                    filterRecyclerView.selectFilter(position, filter);
                    if (position >= 0 && !filterRecyclerView.getmRecyclerView().getLayoutManager().isSmoothScrolling()) {
                        filterRecyclerView.getmRecyclerView().getLayoutManager().smoothScrollToPosition(
                                filterRecyclerView.getmRecyclerView(), new RecyclerView.State(), position);
                    }
                }

                // analytics event
                Analytics.logEvent(mContext, "cut_edit_click", "filter", filter.getEnglishName());
            }

            // Rewrites the package URL through PackageUrlResolver before handing the download to
            // resourceListener. Nothing happens when no listener is set.
            @Override
            public void onDownload(ResourceInfo resourceInfo, ResourceCallback resourceCallback) {
                if (resourceListener != null) {
                    resourceInfo.setPackageurl(PackageUrlResolver.resolve(mContext, resourceInfo.getPackageurl()));
                    resourceListener.downloadResource(resourceInfo, resourceCallback);
                }
            }

            @Override
            public void onRefresh() {
                filterRecyclerView.refresh();
            }

            @Override
            public void onOpenShop() {
                // The shop opens with 4 only when a listener exists and reports the shop enabled
                // for shopSource with 3.
                if (resourceListener != null && resourceListener.isShopEnabled(shopSource, 3)) {
                    resourceListener.openShop(4);
                }
            }

            @Override
            public void onGroupClick(FilterGroup item) { }
        }, 1000, filterList, filterRecyclerView);

        ((CutFilterAdapter) filterAdapter).setNewTagEnabled(false);
        // The adapter is set up with new tags, the shop entry and favorites all off and white item
        // text. The recycler is then seeded with the adapter's current shop resources and filters.
        filterAdapter.setShopEntryEnabled(false);
        filterAdapter.setFavoriteEnabled(false);
        filterAdapter.setTextColor("#FFFFFF");
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.setData(filterAdapter.getShopResources(), filterAdapter.getFilters());

        // Shop data can arrive outside the UI thread, so the recycler update is sent through
        // runOnUiThread.
        filterAdapter.setOnShopDataListener(new FilterAdapter.OnShopDataListener() {
            @Override
            public void onShopDataLoaded(final List<ResourceItem> shopResources, final List<Filter> filterList) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterRecyclerView.setData(shopResources, filterList);
                    }
                });
            }
        });
    }

    /**
     * Creates a manager separate from shopManager and requests action type 12. The listener keeps
     * only non-empty type 12 loads, skips packages whose resource state is 2, and passes the rest
     * to fontHelper as ResourceInfo items.
     */
    private void initBgShop() {
        ShopResourceManager bgShopManager = new ShopResourceManager((Activity) mContext);
        bgShopManager.setListener(new ShopResourceListener() {
            @Override
            public void onResourcesLoaded(final List<ShopResourcePackageV2> shopResources, final int actionType) {
                if (shopResources == null || shopResources.isEmpty()) {
                    return;
                }

                if (actionType != 12) {
                    return;
                }

                final List resourceInfos = new ArrayList<>();
                for (ShopResourcePackageV2 shopResource : shopResources) {
                    if (ShopResourceHelper.getResourceState(mContext, shopResource) == 2) {
                        continue;
                    }
                    resourceInfos.add(shopResource.getResourceInfo());
                }

                // When fontHelper is not yet set, one retry is made after 300 ms. If it is still
                // null then, the load is dropped.
                if (fontHelper == null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fontHelper != null) {
                                fontHelper.setResources(resourceInfos, actionType);
                            }
                        }
                    }, 300);
                } else {
                    fontHelper.setResources(resourceInfos, actionType);
                    post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });

        bgShopManager.requestResources(12);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
    }

    /**
     * Replaces the background adapter's data and jumps, without animation, to the selected
     * position so that the selection stays in view.
     */
    private void updateBgList(List resourceInfos) {
        if (bgAdapter != null) {
            bgAdapter.setData(resourceInfos);
            if (bgRecyclerView != null) {
                bgRecyclerView.scrollToPosition(bgAdapter.getSelectedPosition());
            }
        }
    }

    /**
     * Unwraps each package into its ResourceInfo and posts the list update to the view's queue, so
     * the adapter is only touched on the UI thread. A null or empty result leaves the current list
     * unchanged.
     */
    private void onBgResourcesLoaded(List resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }

        List resourceInfos = new ArrayList<>();
        for (com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2 shopResource
                : (List<com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2>) resources) {
            resourceInfos.add(shopResource.getResourceInfo());
        }

        post(() -> updateBgList(resourceInfos));
    }

    /**
     * Passes apply and fgOnly to the selected text item's setSelected. It does nothing when no
     * text item is selected.
     */
    protected void selectTextItem(boolean apply, boolean fgOnly) {
        if (cutState.getTextLayer().getSelected() != null) {
            cutState.getTextLayer().getSelected().setSelected(apply, fgOnly);
        }
    }

    /**
     * Same as selectTextItem, but for the selected stamp item.
     */
    protected void selectStampItem(boolean apply, boolean fgOnly) {
        if (cutState.getStampLayer().getSelected() != null) {
            cutState.getStampLayer().getSelected().setSelected(apply, fgOnly);
        }
    }

    /**
     * Restores the filter list and strength row from the selected stamp. A FilterItem or
     * EffectItem supplies its stored filter name and percent; any other item keeps the defaults of
     * null and 0.7. A null name selects "Origin" and hides the strength row.
     */
    protected void syncFilterUi() {
        if (cutState.getStampLayer().getSelected() == null) {
            return;
        }

        StickerItem currentItem = cutState.getStampLayer().getSelected();

        float percent = 0.7f;
        String filterName = null;

        if (currentItem instanceof FilterItem) {
            filterName = ((FilterItem) currentItem).getInfo().getFilterName();
            percent = ((FilterItem) currentItem).getInfo().getFilterPercent();
        } else if (currentItem instanceof EffectItem) {
            filterName = ((EffectItem) currentItem).getInfo().getFilterName();
            percent = ((EffectItem) currentItem).getInfo().getFilterPercent();
        }

        if (filterRecyclerView != null && filterAdapter != null) {
            if (filterName != null) {
                currentFilterName = filterName;
                filterAdapter.setSelectedFilter(filterName);
                // The strength row is shown only while the filter tab is visible and the name is
                // neither "bling" nor "origin" in any case. The percent is scaled by 100 and
                // truncated, so 0.4 gives progress 40.
                if (filterCategoryLayout.getVisibility() == View.VISIBLE) {
                    if (filterName.toLowerCase().equals("bling") || filterName.toLowerCase().equals("origin")) {
                        bottomCompareLayout.setVisibility(View.GONE);
                        modeChangeLayout.setVisibility(View.VISIBLE);
                    } else {
                        filterSeekBar.setProgress((int) (percent * 100));
                        bottomCompareLayout.setVisibility(View.VISIBLE);
                        modeChangeLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    bottomCompareLayout.setVisibility(View.GONE);
                    modeChangeLayout.setVisibility(View.VISIBLE);
                }

            } else {
                filterAdapter.setSelectedFilter("Origin");
                bottomCompareLayout.setVisibility(View.GONE);
                modeChangeLayout.setVisibility(View.VISIBLE);
            }
            ((LinearLayoutManager) filterRecyclerView.getmRecyclerView().getLayoutManager()).scrollToPositionWithOffset(filterAdapter.getSelectedPosition(), 0);
        }
    }

    /**
     * Resyncs the filter list for the background from an explicit name and strength, which callers
     * take from the editor's stored filterName and filterPercent. A null name or the literal text
     * "null" means no filter. Unlike syncFilterUi, it does not check whether the filter tab is
     * visible.
     */
    protected void applyBgFilter(String filterName, Float percent) {
        if (filterRecyclerView != null && filterAdapter != null) {
            if (filterName != null && !filterName.equals("null")) {
                currentFilterName = filterName;
                filterAdapter.setSelectedFilter(filterName);
                if (filterName.toLowerCase().equals("bling") || filterName.toLowerCase().equals("origin")) {
                    bottomCompareLayout.setVisibility(View.GONE);
                    modeChangeLayout.setVisibility(View.VISIBLE);
                } else {
                    // The strength is unboxed here, so it must not be null when the name is a
                    // filter other than "bling" or "origin".
                    filterSeekBar.setProgress((int) (percent * 100));
                    bottomCompareLayout.setVisibility(View.VISIBLE);
                    modeChangeLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                filterAdapter.setSelectedFilter("Origin");
                bottomCompareLayout.setVisibility(View.GONE);
                modeChangeLayout.setVisibility(View.VISIBLE);
            }
            ((LinearLayoutManager) filterRecyclerView.getmRecyclerView().getLayoutManager()).scrollToPositionWithOffset(filterAdapter.getSelectedPosition(), 0);
        }
    }

    protected Boolean isFilterPanelVisible() {
        return filterCategoryLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Convenience overload that passes no completion callback.
     */
    private void applyFilter(final Filter filter, final int type, final float value) {
        applyFilter(filter, type, value, null);
    }

    /**
     * In mode 0 it renders onto the activity's background bitmap; in any other mode it renders
     * onto the stamp at mStampIndex. Both paths return early on a missing or recycled bitmap,
     * before clicks are disabled. Otherwise clicks stay off until the posted completion turns them
     * back on and then runs afterRun.
     */
    private void applyFilter(final Filter filter, final int type, final float value, final Runnable afterRun) {
        Log.d(TAG, "Process filter. filter=" + filter.getPath() + ", type=" + cutState.mode);
        // In final mode the background path returns at once, so afterRun is not run either.
        if (cutState.mode == 0) {
            if (cutActivity.isFinalMode) {
                return;
            }
            Bitmap bitmap = cutActivity.editor.getImageHolder().getBitmap(true);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            setFilterViewClickable(false);

            // The two branches differ only in their log line; either way originBgBitmap ends up
            // referring to the current bitmap.
            if (originBgBitmap != null && originBgBitmap == bitmap) {
                Log.d(TAG, "Use bg origin.");
            } else {
                originBgBitmap = bitmap;
                Log.d(TAG, "New bg.");
            }
            filterEditView.setOrigin(originBgBitmap);

            // The filter writes into a mutable ARGB_8888 copy, so the origin handed to
            // filterEditView is left unchanged.
            final Bitmap tmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Log.d(TAG, "Do process bg.");
            filterEditView.applyFilter(filter, value, tmp, true, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    Log.d(TAG, "Do mix bg. filter=" + filter.getPath());

                    // The editor keeps the background's filter name and strength. applyBgFilter
                    // later reads them back when the background becomes the target again.
                    cutActivity.editor.filterName = filter.getEnglishName();
                    cutActivity.editor.filterPercent = value;

                    // The activity gets a further copy of the filtered result rather than the
                    // working bitmap itself.
                    cutActivity.setBackgroundBitmap(tmp.copy(Bitmap.Config.ARGB_8888, true));

                    // The callback's thread is not fixed, so the invalidate, the re-enabling and
                    // afterRun are posted to the view's queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Do mix bg done. filter=" + filter.getPath());
                            previewView.invalidate();
                            setFilterViewClickable(true);

                            if (afterRun != null) {
                                afterRun.run();
                            }
                        }
                    });
                }
            });
        } else {
            // Captured before the async render so that the result is stored back on the stamp that
            // was the source.
            final int stampIndex = mStampIndex;
            Bitmap bitmap = cutState.getStampBitmap(stampIndex);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            setFilterViewClickable(false);

            if (originFgBitmap != null && originFgBitmap == bitmap) {
                Log.d(TAG, "Use fg origin.");
            } else {
                originFgBitmap = bitmap;
                Log.d(TAG, "New fg.");
            }

            filterEditView.setOrigin(originFgBitmap);
            final Bitmap tmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // The boolean passed to filterEditView is false only for a filter whose English name
            // is exactly "Magic". The background path always passes true.
            boolean darkenClone = !"Magic".equals(filter.getEnglishName());

            Log.d(TAG, "Do process fg. filter=" + filter.getPath());
            filterEditView.applyFilter(filter, value, tmp, darkenClone, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    Log.d(TAG, "Do mix fg. english name=" + filter.getEnglishName());

                    // The stamp at stampIndex receives its own copy along with the filter name,
                    // resource type and strength, which syncFilterUi later reads back.
                    cutState.updateStampFilter(stampIndex, tmp.copy(Bitmap.Config.ARGB_8888, true), filter.getEnglishName(), type, value);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Do mix fg done. filter=" + filter.getPath());
                            previewView.invalidate();
                            setFilterViewClickable(true);
                            if (afterRun != null) {
                                afterRun.run();
                            }
                        }
                    });
                }
            });
        }
    }

    private String getNewFilterNameList() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE);
        return sharedPreferences.getString("newFilterNameList", "");
    }

    /**
     * Linear, case-sensitive search by English name. It returns lastFilter when the name is null,
     * the list is null or no name matches, so it returns null if nothing has been picked yet.
     */
    private Filter findFilter(String name) {
        if (filterList != null && name != null) {
            for (Filter item : filterList) {
                if (item != null && name.equals(item.getEnglishName())) {
                    return item;
                }
            }
        }
        return lastFilter;
    }

    /**
     * Toggles the seek bar and the filter list container. applyFilter calls it with false before
     * rendering and with true in the posted completion.
     */
    private void setFilterViewClickable(boolean clickable) {
        if (filterSeekBar != null) {
            filterSeekBar.setClickable(clickable);
        }

        if (filterRecyclerView != null) {
            filterRecyclerView.setClickable(clickable);
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        topTitleBar = findViewById(R.id.top_title_bar);
        bottomCompareLayout = findViewById(R.id.editor_bottom_compare_rl);

        // Everything below, and the other init methods, go through cutState, so this cast must
        // happen first.
        cutState = ((CutSession) editState);
        stickerHelper = new StickerHelper(mContext);

        // Registers this class as listener, which routes loads into onResourcesLoaded below.
        shopManager = new ShopResourceManager(cutState.getEditSession().getActivity());
        shopManager.setListener(this);

        setTitle(R.string.adedit_edt_lbl_stamp);

        /* inflate bottom menu */
        RelativeLayout.inflate(getContext(), R.layout.editor_panel_cut_bottom, bottomPanel);

        // These lookups only work after the bottom menu layout has been inflated into bottomPanel
        // just above.
        bgCategoryLayout = bottomPanel.findViewById(R.id.ll_bg_cate_layout);
        filterCategoryLayout = bottomPanel.findViewById(R.id.ll_filter_cate_layout);
        modeChangeLayout = bottomPanel.findViewById(R.id.mode_change_layout);

        initListeners();

        sListView.setVisibility(View.GONE);

        cutState.setTextListener(new StickerController.Listener() {

            @Override
            public void onNothingSelected() {

            }

            @Override
            public void onConfirm(int id) {

            }

            @Override
            public void onItemCopy(int id) {

            }

            // The follow-up is posted so that it runs after the deletion has settled. It prefers
            // another text item; otherwise it switches to mode 1 and resyncs the filter UI from a
            // stamp. Otherwise it returns to the background in mode 0, restoring its filter UI and
            // border, or to mode 2 in final mode.
            @Override
            public void onItemDeleted(int id) {
                userChanged = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cutState.getTextCount() > 0) {
                            selectTextItem(true, true);
                        } else if (cutState.getStampCount() > 0) {
                            cutState.mode = 1;
                            selectStampItem(true, true);
                            syncFilterUi();
                            mReadyToApply = true;
                        } else {
                            if (!cutActivity.isFinalMode) {
                                cutState.mode = 0;
                                if (isFilterPanelVisible()) {
                                    cutActivity.editorView.applyBgFilter(cutActivity.editor.filterName, cutActivity.editor.filterPercent);
                                }
                                if (bgCloseButton.getVisibility() == View.GONE) {
                                    bgCloseButton.setVisibility(View.VISIBLE);
                                    bgBorderView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                cutState.mode = 2;
                            }
                            mReadyToApply = true;
                        }

                        previewView.invalidate();
                    }
                });
            }

            @Override
            public void onItemChanged(int id) {

            }

            /**
             * When the text is selected
             */
            @Override
            public void onItemSelected(StickerItem item) {
                // Only items whose content is a TextStamp react here. They open the text dialog
                // and deselect all stamps.
                userChanged = true;

                if (!(item.getContent() instanceof TextStamp)) {
                    return;
                }

                showFontEditDialog();
                selectStampItem(false, false);
            }

        });

        cutState.setStampListener(new StickerController.Listener() {
            @Override
            public void onNothingSelected() {
                // Tapping empty space clears the selection in the session.
                cutState.clearSelection();
            }

            // Saves the current result image into SnapConfig.editedBitmap, then finishes the
            // activity. A result code is set only when nothing was added and the background border
            // is hidden: RESULT_OK when sharedFilePath is set, otherwise RESULT_CANCELED.
            @Override
            public void onConfirm(int id) {
                if (EditorCutActivity.instance != null && EditorCutActivity.instance.editor != null
                        && EditorCutActivity.instance.editor.getResultImage() != null) {
                    SnapConfig.getInstance().editedBitmap = Bitmap.createBitmap(EditorCutActivity.instance.editor.getResultImage().getBitmap());
                }

                if (hasStampsOrText() || getBgCloseButton().getVisibility() == View.VISIBLE) {
                    if (EditorCutActivity.instance != null) {
                        EditorCutActivity.instance.finish();
                    }
                } else {
                    if (EditorCutActivity.instance != null) {
                        EditorCutActivity.instance.setResult(
                                EditorCutActivity.instance.sharedFilePath != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                        EditorCutActivity.instance.finish();
                    }
                }
            }

            @Override
            public void onItemChanged(int id) {

            }

            @Override
            public void onItemDeleted(int id) {
                // The item is removed at once. The posted follow-up then selects another stamp, or
                // switches to mode 2 for text, or falls back to mode 0 or 2 as in the text
                // listener. Unlike that listener, this path leaves mReadyToApply as it is.
                userChanged = true;
                cutState.removeItem(id);

                post(new Runnable() {

                    @Override
                    public void run() {
                        if (cutState.getStampCount() > 0) {
                            selectStampItem(true, true);
                            syncFilterUi();
                        } else if (cutState.getTextCount() > 0) {
                            cutState.mode = 2;
                            selectTextItem(true, true);
                        } else {
                            if (!cutActivity.isFinalMode) {
                                cutState.mode = 0;
                                if (isFilterPanelVisible()) {
                                    cutActivity.editorView.applyBgFilter(cutActivity.editor.filterName, cutActivity.editor.filterPercent);
                                }
                                if (bgCloseButton.getVisibility() == View.GONE) {
                                    bgCloseButton.setVisibility(View.VISIBLE);
                                    bgBorderView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                cutState.mode = 2;
                            }
                        }
                        previewView.invalidate();
                    }
                });
            }

            @Override
            public void onItemCopy(int id) {
                userChanged = true;
                cutState.copyItem(id);
            }

            /**
             * When the stamp is selected
             */
            @Override
            public void onItemSelected(StickerItem item) {
                // A stamp whose content is a TextStamp opens the text dialog. Any other stamp
                // records its index for applyFilter and deselects text. The filter UI is then
                // synced from the item passed in, with the same rules as syncFilterUi.
                userChanged = true;

                if (item.getContent() instanceof TextStamp) {
                    showFontEditDialog();
                    selectStampItem(false, false);
                } else {
                    mStampIndex = cutState.indexOf(item);
                    selectTextItem(false, false);
                }

                float percent = 0.7f;
                String filterName = null;

                if (item instanceof FilterItem) {
                    filterName = ((FilterItem) item).getInfo().getFilterName();
                    percent = ((FilterItem) item).getInfo().getFilterPercent();
                } else if (item instanceof EffectItem) {
                    filterName = ((EffectItem) item).getInfo().getFilterName();
                    percent = ((EffectItem) item).getInfo().getFilterPercent();
                }

                if (filterRecyclerView != null && filterAdapter != null) {
                    if (filterName != null) {
                        currentFilterName = filterName;
                        filterAdapter.setSelectedFilter(filterName);
                        if (filterCategoryLayout.getVisibility() == View.VISIBLE) {
                            if (filterName.toLowerCase().equals("bling") ||
                                    filterName.toLowerCase().equals("origin")) {
                                bottomCompareLayout.setVisibility(View.GONE);
                                modeChangeLayout.setVisibility(View.VISIBLE);
                            } else {
                                filterSeekBar.setProgress((int) (percent * 100));
                                bottomCompareLayout.setVisibility(View.VISIBLE);
                                modeChangeLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            bottomCompareLayout.setVisibility(View.GONE);
                            modeChangeLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        filterAdapter.setSelectedFilter("Origin");
                        bottomCompareLayout.setVisibility(View.GONE);
                        modeChangeLayout.setVisibility(View.VISIBLE);
                    }
                    ((LinearLayoutManager) filterRecyclerView.getmRecyclerView().getLayoutManager()).scrollToPositionWithOffset(filterAdapter.getSelectedPosition(), 0);
                }
            }

        });
        // The close button and border view are used as state: visible means the background is the
        // editing target. addCutImage and font picks hide them, deletions that return to mode 0
        // show them, and onConfirm checks the button.
        bgCloseButton = findViewById(R.id.close_display_panel_bg);
        bgBorderView = findViewById(R.id.cut_select_view);

        bgBackButton = findViewById(R.id.iv_back);
        ViewUtils.addTouchFeedback(bgBackButton);
        bgSaveButton = findViewById(R.id.iv_save);
        ViewUtils.addTouchFeedback(bgSaveButton);

        // modify bottom panel height
        FrameLayout editorPanelBottomLayout = findViewById(R.id.editor_panel_bottom);
        // Fixes the bottom panel at 156 dp, converted to pixels for the screen density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editorPanelBottomLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext, 156);
        editorPanelBottomLayout.setLayoutParams(layoutParams);

        // Add portrait button
        View add = findViewById(R.id.iv_cut_add);
        ViewUtils.addTouchFeedback(add);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(mContext, "cut_edit_click", "feature", "add Portrait");

                // Stops at 10 stamps: with 10 or more already on the stamp layer, a toast is shown
                // and no dialog opens.
                if (cutState.getStampLayer().size() >= 10) {
                    ToastUtil.show(cutActivity, R.string.edt_tst_stamp_exceed_limit);
                    return;
                }

                showAddPortraitDialog();
            }
        });

        initExtraViews();

        // The 0 to 100 range matches onStopTrackingTouch, which divides by 100 to get the
        // strength.
        filterSeekBar.setMax(100);
        filterSeekBar.setOnSeekBarChangeListener(this);

        // Registers for the @Subscribe ResourceInfo handler at the end of this class. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initExtraViews() {
    }

    private void showAddPortraitDialog() {
        // On confirm, the dialog closes any open CutActivity and starts the gallery through
        // GalleryActivityExtend. A picked photo is sent to the "cut" route as a file URI with
        // fromCut set, request code 36, and isGalleryAdded is marked. Cancel only dismisses.
        final Dialog dialog = AdvancedEditDialogs.createConfirmDialog(cutActivity, getResources().getString(R.string.string_editor_cut_add),
                null,
                null);
        dialog.findViewById(R.id.alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (CutActivity.instance != null) {
                    CutActivity.instance.finish();
                }

                GalleryBuilder<PhotoInfo> gallery = GalleryBuilder.create(1);
                gallery.setCallback(new OnPhotoSelectListener<PhotoInfo>() {
                    @Override
                    public Intent onPhotoSelected(PhotoInfo info) {
                        Uri uri = Uri.fromFile(new File(info.path));
                        Router.getInstance().build("cut").putExtra("fromCut", true).setData(uri).exec(cutActivity, 36);
                        isGalleryAdded = true;
                        return null;
                    }
                });
                gallery.start(mContext, 0, GalleryActivityExtend.class);
                // Posted right after the gallery starts, carrying "cut" as the source.
                EventBus.getDefault().post(new GalleryRecoverEvent("cut"));
            }
        });

        dialog.findViewById(R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Folds the filter types of all items into one value. Items that are neither FilterItem nor
     * EffectItem count as 0. Any 3 gives 3, and 1 and 2 together also give 3; otherwise 2, then 1,
     * then 0 wins in that order. For example {0, 1, 2} gives 3, {0, 2} gives 2, and an empty list
     * gives 0.
     */
    public int getFilterType() {
        List<StickerItem> items = cutState.getItems();
        Set<Integer> stampTypes = new HashSet<>();
        for (StickerItem item : items) {
            int filterType = 0;
            if (item instanceof FilterItem) {
                filterType = ((FilterItem) item).getInfo().getFilterType();
            } else if (item instanceof EffectItem) {
                filterType = ((EffectItem) item).getInfo().getFilterType();
            }
            stampTypes.add(filterType);
        }
        if (stampTypes.contains(3)) {
            return 3;
        } else if (stampTypes.contains(2) && stampTypes.contains(1)) {
            return 3;
        } else if (stampTypes.contains(2)) {
            return 2;
        } else if (stampTypes.contains(1)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Same fold as getFilterType, applied to stamp types, so {1, 2} gives 3 and {1} gives 1.
     */
    public int getStampType() {
        List<StickerItem> items = cutState.getItems();
        Set<Integer> stampTypes = new HashSet<>();
        for (StickerItem item : items) {
            int stampType = 0;
            if (item instanceof FilterItem) {
                stampType = ((FilterItem) item).getInfo().getStampType();
            } else if (item instanceof EffectItem) {
                stampType = ((EffectItem) item).getInfo().getStampType();
            }
            stampTypes.add(stampType);
        }
        if (stampTypes.contains(3)) {
            return 3;
        } else if (stampTypes.contains(2) && stampTypes.contains(1)) {
            return 3;
        } else if (stampTypes.contains(2)) {
            return 2;
        } else if (stampTypes.contains(1)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Uses the session's activity, falling back to the context when that is an Activity; with
     * neither, it only logs an error. The dialog starts with getText, and an empty result is
     * replaced by the placeholder before setTextAndAdd.
     */
    private void showFontEditDialog() {
        Activity activity = cutState.getEditSession().getActivity();

        if (activity == null) {
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            }
        }

        if (activity != null) {
            FontEditDialog dialog = new FontEditDialog(mContext, getText());
            dialog.setOnResultListener(new FontEditDialog.OnResultListener() {
                @Override
                public void onResult(String text) {
                    if (TextUtils.isEmpty(text)) {
                        text = mContext.getResources().getString(R.string.adedit_adv_editor_text_add);
                    }
                    setTextAndAdd(text);
                }
            });
            dialog.show();
        } else {
            LogUtils.error(
                    "showFontEditDialog", "showFontEditDialog ERROR! Context must be Activity !");
        }
    }

    public CutBgAdapter getBgAdapter() {
        return bgAdapter;
    }

    public RecyclerView getBgListview() {
        return bgRecyclerView;
    }

    public TextView getBgSaveButton() {
        return bgSaveButton;
    }

    public ImageView getBgBackButton() {
        return bgBackButton;
    }

    public ImageView getBgCloseButton() {
        return bgCloseButton;
    }

    public CutFrameView getBgBorderView() {
        return bgBorderView;
    }

    public RelativeLayout getRlTopTitleBar() {
        return topTitleBar;
    }

    /**
     * isModified is read before the null check, and the session image is replaced only when it
     * reported a change. switchStep(0) runs after the result has been applied.
     */
    @Override
    public void finishEdit() {
        boolean shouldApply = isModified();

        if (cutState == null) {
            return;
        }

        cutState.applyResult(cutState.getResult());

        if (shouldApply) {
            cutState.getEditSession().getImageHolder().setImage(cutState.getCurrentImage().getBitmap());
        }

        switchStep(0);
    }

    @Override
    public void onResume() {
        // Marks the editor flag, resumes the stamp manager when present and resumes the render
        // view, then calls super.onResume. mSurfaceReady stays false until the render-prepared
        // callback fires again.
        EditorFlags.mark(getContext(), "sFUstampKe");
        if (mStampManager != null) {
            mStampManager.onResume();
        }

        filterEditView.onResume();
        super.onResume();
    }

    /**
     * A null cutout is only logged; the add is still attempted. After one failed add, a single
     * retry runs 500 ms later, which needs an attached view for getHandler. Cut mode and mode 1
     * are set at once, whatever the outcome of the add.
     */
    public void addCutImage() {
        if (SnapConfig.getInstance().cutoutBitmap == null) {
            LogUtils.error("addCutImage", "mCutBmp == null!!!");
        }

        if (!cutState.addStamp(SnapConfig.getInstance().cutoutBitmap)) {
            if (getHandler() != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean bRet = cutState.addStamp(SnapConfig.getInstance().cutoutBitmap);
                        previewView.invalidate();
                        if (!bRet) {
                            LogUtils.error("addCutImage",
                                    "addStamp return false after 500!!!");
                        }
                    }
                }, 500);
            }
        }

        cutState.setCutMode(true);
        cutState.mode = 1;
        // The background border is hidden because the added stamp becomes the filter target.
        if (bgCloseButton.getVisibility() == View.VISIBLE) {
            bgCloseButton.setVisibility(View.GONE);
            bgBorderView.setVisibility(View.GONE);
        }
        previewView.invalidate();
    }

    @Override
    public void delayHideProgressText() {
        // Hides the percentage label 500 ms later if it is still visible. Every progress change
        // calls this again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressText.getVisibility() == View.VISIBLE) {
                    hideProgressText();
                }
            }
        }, 500);
    }

    /**
     * Shows the background tab and hides the filter tab, the strength row and the filter
     * indicator, and keeps the mode switch row visible. The bg tab is marked selected with white
     * text, and the filter tab is dimmed.
     */
    protected void showBgPanel() {
        bgCategoryLayout.setVisibility(View.VISIBLE);
        bottomCompareLayout.setVisibility(View.GONE);
        modeChangeLayout.setVisibility(View.VISIBLE);
        filterCategoryLayout.setVisibility(View.GONE);

        findViewById(R.id.iv_cut_bg).setSelected(true);
        findViewById(R.id.iv_cut_filter).setSelected(false);
        TextView textView = findViewById(R.id.tv_bg);
        textView.setTextColor(getResources().getColor(R.color.white));
        TextView filterTextView = findViewById(R.id.tv_filter);
        filterTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));

        findViewById(R.id.view_filter_selected).setVisibility(View.GONE);
        findViewById(R.id.view_bg_selected).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        // The background tab always re-runs showBgPanel. The filter tab is ignored while it is
        // already selected, so its delayed apply does not run twice.
        findViewById(R.id.iv_cut_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBgPanel();
            }
        });

        findViewById(R.id.iv_cut_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.iv_cut_filter).isSelected()) {
                    return;
                }
                showFilterPanel();
            }
        });
    }

    /**
     * Switches to the filter tab, invalidates the preview on the next frame, and 100 ms later
     * preselects the camera's current filter if the surface is ready and mode is not 2.
     */
    private void showFilterPanel() {
        bgCategoryLayout.setVisibility(View.GONE);
        filterCategoryLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_cut_filter).setSelected(true);
        findViewById(R.id.iv_cut_bg).setSelected(false);
        TextView bgTextView = findViewById(R.id.tv_bg);
        bgTextView.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
        TextView filterTextView = findViewById(R.id.tv_filter);
        filterTextView.setTextColor(getResources().getColor(R.color.white));

        findViewById(R.id.view_filter_selected).setVisibility(View.VISIBLE);
        findViewById(R.id.view_bg_selected).setVisibility(View.GONE);

        post(new Runnable() {
            @Override
            public void run() {
                previewView.invalidate();
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mSurfaceReady) {
                    return;
                }

                // An out-of-range index wraps: negative goes to the last entry and too large goes
                // to the first. With 20 filters, -1 becomes 19 and 20 becomes 0.
                int curIndex = CameraHelper.getInstance(EditBaseManager.getInstance().appContext).getFilterIndex();
                if (curIndex < 0) {
                    curIndex = filterAdapter.getFilterCount() - 1;
                }
                if (curIndex >= filterAdapter.getFilterCount()) {
                    curIndex = 0;
                }
                Filter filter = filterAdapter.getFilter(curIndex);

                final int type = ResourceTypes.getType(4, FilterUtil.getCategory(filter));
                if (cutState.mode != 2) {
                    filterAdapter.setSelectedFilter(filter.getEnglishName());
                    if (filterRecyclerView != null) {
                        // Snaps the selected item to the list's leading edge instead of the
                        // nearest edge.
                        final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                            @Override
                            protected int getHorizontalSnapPreference() {
                                return LinearSmoothScroller.SNAP_TO_START;
                            }
                        };

                        filterRecyclerView.scrollToFilter(filter);
                        // In mode 0 nothing is rendered; the UI is resynced from the editor's
                        // stored background filter. For a stamp, a current filter of "bling" or
                        // "origin" shows Origin and scrolls. Otherwise the camera filter is
                        // applied, with the snap-to-start scroll run after the render.
                        if (cutState.mode == 0) {
                            applyBgFilter(cutActivity.editor.filterName, cutActivity.editor.filterPercent);
                        } else {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    smoothScroller.setTargetPosition(filterAdapter.getSelectedPosition());
                                    filterRecyclerView.getmRecyclerView().getLayoutManager().startSmoothScroll(smoothScroller);
                                }
                            };

                            if (currentFilterName.toLowerCase().equals("bling") || currentFilterName.toLowerCase().equals("origin")) {
                                bottomCompareLayout.setVisibility(View.GONE);
                                modeChangeLayout.setVisibility(View.VISIBLE);
                                filterAdapter.setSelectedFilter("Origin");
                                runnable.run();
                            } else {
                                bottomCompareLayout.setVisibility(View.VISIBLE);
                                modeChangeLayout.setVisibility(View.INVISIBLE);
                                lastFilter = filter;
                                currentFilterName = filter.getEnglishName();
                                applyFilter(filter, type, filter.getPercent(), runnable);
                            }
                        }
                    }
                }
            }
        }, 100);
    }

    public void refreshBgTemplate() {
        if (bgAdapter != null) {
            bgAdapter.refresh();
        }
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void hide(Animation.AnimationListener animation) {
        super.hide(animation);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only updates the percentage label while dragging; rendering waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressText.clearAnimation();
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(progress + "%");
        delayHideProgressText();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 0 to 100 is mapped to a strength of 0.0 to 1.0, so 70 becomes 0.7. It is
        // applied to the filter named by currentFilterName, or to lastFilter if no match is found.
        float value = seekBar.getProgress() / 100.f;
        Filter filter = findFilter(currentFilterName);
        // A strength change is not rendered without a ready surface, without a resolved filter, or
        // in mode 2.
        if (mSurfaceReady && filter != null) {
            int type = ResourceTypes.getType(4, FilterUtil.getCategory(filter));
            if (cutState.mode != 2) {
                applyFilter(filter, type, value);
            }
        }
    }

    @Override
    public void didChoosedNewItem(View items, int pos) {
    }

    @Override
    protected void inflateLayout() {
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_view_base_cut, this);
    }

    @Override
    protected void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the store entry is handled, and it opens the shop with 7 when the listener reports
        // the shop enabled for shopSource with 3.
        if (v.getId() == R.id.ll_store) {
            ResourceListener listener = resourceListener;
            if (listener != null && listener.isShopEnabled(shopSource, 3)) {
                resourceListener.openShop(7);
            }
        }
    }

    @Override
    public void onResourcesLoaded(List<ShopResourcePackageV2> list, int actionType) {
        // Only non-empty action type 7 loads are handled. Each package becomes a ShopItem marked
        // as from the shop, with its id recorded as false in selectionMap, and the store is
        // notified once after the loop.
        if (list != null && !list.isEmpty()) {
            switch (actionType) {
                case 7:
                    List<ShopItem> items = new LinkedList<>();
                    for (ShopResourcePackageV2 shop : list) {
                        ShopItem item = new ShopItem(mContext, ShopResourceHelper.getResourceType(shop));
                        item.setResourceInfo(shop.getResourceInfo());
                        item.setId(shop.getId());
                        item.setImageUrl(shop.getImgurl());
                        item.setPackageUrl(shop.getPackageurl());
                        item.setEventName(shop.getEventname());
                        item.setFromShop(true);
                        selectionMap.put(shop.getId(), false);
                        items.add(item);
                    }

                    ShopItemStore.notifyChanged();

                    if (pendingCount != -1) {
                        pendingCount += items.size();
                    }
                    break;
            }
        }
    }

    public void reportSaveEvent() {
        // Logs the save click, then a save event that carries the selected background template
        // name and currentFilterName.
        Analytics.logEvent(mContext, "cut_edit_click", "feature", "save");

        HashMap<String, String> map = new HashMap<>();
        map.put("template", bgAdapter.getSelectedName());
        map.put("filter", currentFilterName);
        Analytics.logEvent(mContext, "cut_edit_save", map);
    }

    public void initBgView() {
        // The background list uses stable ids and a horizontal CenterLayoutManager. Its data
        // arrives asynchronously through onBgResourcesLoaded.
        bgAdapter = new CutBgAdapter(getContext());
        bgAdapter.setHasStableIds(true);
        bgRecyclerView = bottomPanel.findViewById(R.id.cut_editor_bg_recyclerview);
        LinearLayoutManager linearLayoutManager = new CenterLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        bgRecyclerView.setLayoutManager(linearLayoutManager);
        bgRecyclerView.setVerticalFadingEdgeEnabled(false);
        bgRecyclerView.setAdapter(bgAdapter);

        // Get usable bg resources
        CutResourcesHelper.create().getBackgroundRes(list -> onBgResourcesLoaded(list));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the sticker helper and unregisters both EventBus subscribers, this view from
        // initViews and fontHelper from initFontHelper.
        if (stickerHelper != null) {
            stickerHelper.release();
            stickerHelper = null;
        }
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(fontHelper);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mStampManager != null) {
            mStampManager.onPause();
        }

        // Cleared so that no filter render starts while paused.
        mSurfaceReady = false;
        filterEditView.onPause();
    }

    @Override
    public boolean handleBack() {
        return super.handleBack();
    }

    @Override
    protected EditState createEditState(EditSession editSession) {
        // Builds the CutSession that initViews later casts editState to.
        return new CutSession(this.mContext, editSession);
    }

    @Override
    protected void onCancel() {
        // Clearing the names makes getUsedPurchaseResourceInfoList fall back to the base list
        // before editing finishes.
        usedResourceNames.clear();
        finishEdit();
    }

    public void initFontHelper() {
        // A font pick adds a new text stamp when mReadyToApply is set and otherwise reapplies the
        // font. It then deselects all stamps and hides the background border, since the text
        // becomes the editing target.
        fontHelper = new EventReporter(mContext, new FontPanelListener() {
            @Override
            public void onFontSelected(int count) {
                userChanged = true;
                if (mReadyToApply) {
                    addTextStampWhenReady();
                } else {
                    restoreTextStamp();
                }
                if (cutState.getStampLayer() != null) {
                    cutState.getStampLayer().setAllSelected(false, false);
                }
                if (getBgCloseButton().getVisibility() == View.VISIBLE) {
                    getBgCloseButton().setVisibility(View.GONE);
                    getBgBorderView().setVisibility(View.GONE);
                }
            }
        });
        fontHelper.setActivity(cutState.getEditSession().getActivity());

        // Runs after fontHelper is assigned, so type 12 loads normally reach it without the
        // delayed retry.
        initBgShop();

        mStampText = mContext.getResources().getString(R.string.adedit_adv_editor_text_add);
        // In edit mode a text stamp with the placeholder text is added right away.
        if (isEditMode()) {
            addTextStampWhenReady();
        }

        if (cutState != null) {
            fontHelper.setSession(cutState);
        }

        // fontHelper gets its own EventBus registration, which onDestroy removes.
        EventBus.getDefault().register(fontHelper);
    }

    public void setTextAndAdd(String newText) {
        mStampText = newText;
        addTextStampWhenReady();
    }

    /**
     * Text is disabled while the session prepares the string. When prepareText fails, the method
     * reposts itself and keeps retrying each loop until it succeeds. On success it applies color
     * and font, re-enables text, redraws, and clears mReadyToApply.
     */
    public void addTextStampWhenReady() {
        cutState.setTextEnabled(false);
        if (cutState.prepareText(mStampText)) {
            cutState.setTextColor(mTextColor);
            fontHelper.prepareFont();
            cutState.setFont(fontHelper.getFont());
            cutState.setTextEnabled(true);

            previewView.invalidate();
            mReadyToApply = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addTextStampWhenReady();
                }
            });
        }
    }

    public void restoreTextStamp() {
        // Needs an existing font and session; otherwise it does nothing. It reapplies the font to
        // the current text without preparing new text.
        if (fontHelper.getFont() == null || cutState == null) {
            return;
        } else {
            fontHelper.prepareFont();
            cutState.setFont(fontHelper.getFont());
            cutState.setTextEnabled(true);
            previewView.invalidate();
        }
    }

    public String getText() {
        // The placeholder text becomes an empty string, so the edit dialog opens blank rather than
        // prefilled with the placeholder.
        if (mContext.getResources().getString(R.string.adedit_adv_editor_text_add).equals(mStampText)) {
            return "";
        } else {
            return mStampText;
        }
    }

    public boolean hasStampsOrText() {
        return cutState.getTextLayer().size() > 0 || cutState.getStampLayer().size() > 0;
    }

    public boolean isGalleryAdded() {
        return this.isGalleryAdded;
    }

    /**
     * Resource names reported as purchases under category 7 by getUsedPurchaseResourceInfoList.
     * onCancel clears them.
     */
    List<String> usedResourceNames = new ArrayList<>();

    @Override
    public void setResourceListener(ResourceListener listener) {
        // Passes the listener on to the background adapter and fontHelper. Purchases in the filter
        // adapter are enabled only when the shop is enabled for shopSource with 3.
        super.setResourceListener(listener);
        if (bgAdapter != null) {
            bgAdapter.setResourceListener(listener);
        }
        if (filterAdapter != null) {
            boolean pay = resourceListener != null && resourceListener.isShopEnabled(shopSource, 3);
            filterAdapter.setPurchaseEnabled(pay);
        }

        if (fontHelper != null) {
            fontHelper.setResourceListener(listener);
        }
    }

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        // Each name is wrapped as a ResourceInfo of category 7; with no names, the base class list
        // is returned.
        if (usedResourceNames.size() > 0) {
            List<ResourceInfo> resourceInfoList = new ArrayList<>();
            for (String resourceName : usedResourceNames) {
                ResourceInfo resourceInfo = new ResourceInfo(7, resourceName);
                resourceInfoList.add(resourceInfo);
            }
            return resourceInfoList;
        } else {
            return super.getUsedPurchaseResourceInfoList();
        }
    }

    @Subscribe
    public void onShopResourceInfoEventAttached(ResourceInfo event) {
        // Category 7 events only log their action in debug builds. Every other category is
        // forwarded to the filter adapter.
        if (event.getCategory() == 7) {
            if (event == null) {
                return;
            }
            if (event.getCategory() != 7) {
                return;
            }

            if (CommonUtil.DEBUG) {
                Log.e("ShopEvent", "onShopResourceInfoEventAttached  resourceName = " + event.getResourceName());
            }

            int action = event.getAction();
            switch (action) {
                case 2:
                    if (CommonUtil.DEBUG) {
                        Log.e("ShopEvent", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_USE");
                    }
                    break;
                case 1:
                    if (CommonUtil.DEBUG) {
                        Log.e("ShopEvent", "onShopResourceInfoEventAttached  action = ShopResourceInfoEvent.ACTION_RESOURCE_NOTIFY");
                    }
                    break;
            }
        } else {
            filterAdapter.onShopResourceInfoEventAttached(event);
        }
    }
}
