/*
 * Shows downloadable sticker resources as a horizontal, foldable list of groups, with a delete
 * card that can slide in beside the list. Tapping a child builds its local path. If the resource
 * is already on disk, it is reported to the TrackCallback and marked checked; otherwise a download
 * starts through DownloadService. While that download runs, its path stays in downloadingUrls so
 * further taps on it are ignored. The refresh helpers walk every group and recompute each child's
 * downloaded, downloading and checked flags from disk and that set. Groups arrive through
 * setVideoInfo; selectFodder checks, expands and scrolls to the item matching a TrackEffect;
 * release cancels downloads and deletes files still being written.
 */
package com.cydelor.justshot.special;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.fx.listener.TrackCallback;
import com.cydelor.fx.view.track.adapter.FoldableBaseAdapter;
import com.cydelor.fx.view.track.model.FoldableGroup;
import com.cydelor.fx.view.track.model.TrackEffect;
import com.cydelor.fx.view.track.model.TrackFrame;
import com.cydelor.justshot.fxcapture.resource.FxResourcePaths;
import com.cydelor.justshot.fxcapture.template.http.FxNetWorkEntity;
import com.cydelor.justshot.fxcapture.template.http.api.DownloadCallback;
import com.cydelor.justshot.fxcapture.template.http.api.DownloadService;
import com.cydelor.justshot.fxcapture.template.http.model.DownLoadType;
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;
import com.cydelor.justshot.fxcapture.util.FxResourceUtilsKt;
import com.cydelor.justshot.special.fodder.ResourceGroupAdapter;
import com.cydelor.justshot.special.fodder.SpacingItemDecoration;
import com.cydelor.justshot.binding.SpecialFodderBinding;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.FileUtils;
import com.cydelor.util.LocaleUtils;
import com.cydelor.util.ScreenSize2;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FxSpecialFodderView extends FrameLayout {
    private Context context;

    public SpecialFodderBinding binding;

    private ResourceGroupAdapter adapter;

    /**
     * Both indices are set by selectFodder, which resets them to -1 and leaves them there when no
     * child matches.
     */
    int selectedGroupIndex;
    int selectedChildIndex;

    private TrackCallback itemClickListener;

    LinearLayoutManager layoutManager;
    private ScreenSize2 screenInfo;

    /**
     * Holds local target paths, not remote URLs. A path is added when its download starts and
     * removed in each terminal callback, so a tapped row counts as downloading exactly while its
     * path is here.
     */
    private final Set<String> downloadingUrls = new HashSet<>();
    /**
     * Overwritten on every child click with the path of the tapped resource.
     */
    private String currentPath;
    /**
     * Set to true when any download ends, whether it succeeded or failed.
     */
    private boolean hasDownloadResult;
    public final DownloadService downloadService = FxNetWorkEntity.INSTANCE;
    /**
     * Read once when the view is constructed, so a later change of layout direction is not picked
     * up here.
     */
    private boolean isRtl = ActivityUtils.isRtl();

    public FxSpecialFodderView(Context context) {
        super(context);
        init(context);
    }

    public FxSpecialFodderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FxSpecialFodderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The binding must exist before the delete card is offset,
     * and the adapter must be built before setupRecyclerView attaches it.
     */
    private void init(Context context) {
        this.context = context;
        screenInfo = AppSettings.getScreenSize(context);
        binding = SpecialFodderBinding.inflate(LayoutInflater.from(context), this, true);
        // The negative offset keeps the delete card pushed off the leading side until
        // setFodderDelItemVisibility(View.VISIBLE) animates it back to 0.
        binding.cardFodderDel.setTranslationX(-getResources().getDimension(R.dimen.dp_77));
        binding.cardFodderDel.setOnClickListener(this::onDeleteClicked);
        adapter = new ResourceGroupAdapter(
                this.context,
                R.layout.item_fodder_group,
                R.layout.item_fodder_child,
                new ArrayList<>()
        );
        adapter.setFoldListener(new FoldableBaseAdapter.OnFoldListener() {
            @Override
            public void onFoldChanged(int groupPosition, boolean collapsed) {
            }

            @Override
            public void onChildClick(FoldableBaseAdapter.ChildViewHolder holder, int position) {
                try {
                    // If the item at this position is not a ResourceBean, the cast throws and the
                    // catch below drops the click.
                    ResourceRepo.ResourceBean bean = (ResourceRepo.ResourceBean) adapter.getItem(position);
                    currentPath = FxResourcePaths.buildResourcePath(context, "videoSticker", LocaleUtils.getLocalizedString(bean.getResName()), bean.getPackageUrl());
                    // A resource already on disk is reported and checked at once, without touching
                    // the network.
                    if (!TextUtils.isEmpty(currentPath) && FxResourceUtilsKt.isResourceExist(currentPath)) {
                        TrackFrame entity = new TrackFrame(bean.getResId(), currentPath,
                                LocaleUtils.getLocalizedString(bean.getResShowName()), bean.getColor(), bean.getChargeLevel());
                        if (itemClickListener != null) {
                            itemClickListener.onItemChanged(entity);
                        }
                        updateCheckedState(bean);
                        Log.d("FxSpecialFodderView", "已下载！" + currentPath);
                    } else {
                        // Comparing by path means a second tap on a row that is still downloading
                        // is ignored and starts no second download.
                        if (downloadingUrls.contains(currentPath)) {
                            //  正在下载，忽略点击，防止重复下载
                            Log.d("FxSpecialFodderView", "正在下载！" + currentPath);
                        } else {
                            startDownload(holder, currentPath, bean, position);
                        }
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHeaderClick(FoldableBaseAdapter.HeaderViewHolder holder, int position, boolean collapsed) {
                // The 300 ms delay lets the fold change lay out before the header's on-screen
                // position is measured.
                postDelayed(() -> scrollToItem(holder, position), 300);
            }

            // Scrolls the tapped header to the list's leading edge. LTR uses the view's left edge,
            // and RTL uses screen width minus its right edge. From that, dp_4 is subtracted, and
            // dp_75 more when the delete card is showing. For example, a left edge of 300 px with
            // dp_4 at 8 px scrolls by 292 px, and RTL negates the amount.
            private void scrollToItem(FoldableBaseAdapter.HeaderViewHolder holder, int position) {
                try {
                    if (layoutManager == null) {
                        return;
                    }
                    // selectFodder passes a null holder, so the group index it supplies is used as
                    // the position.
                    if (null != holder) {
                        position = holder.getAdapterPosition();
                    }
                    // Position 0 is the first header, which is already at the start and is not
                    // scrolled.
                    if (position == 0) {
                        return;
                    }
                    View targetView = layoutManager.findViewByPosition(position);
                    if (targetView != null && screenInfo != null) {
                        int itemSpace = isRtl ? (screenInfo.getWidth() - targetView.getRight()) : targetView.getLeft();
                        int itemScrollOffset = itemSpace - (int) getResources().getDimension(R.dimen.dp_4);
                        if (getCardFodderDelVisibility() == View.VISIBLE) {
                            itemScrollOffset = itemScrollOffset - (int) getResources().getDimension(R.dimen.dp_75);
                        }
                        binding.fodderList.smoothScrollBy(isRtl  ? -itemScrollOffset : itemScrollOffset, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setupRecyclerView();
    }

    /**
     * Recomputes the flags of every child, and checks only the child whose resId equals the tapped
     * bean's. A child still downloading keeps its previous checked flag. The whole list is then
     * redrawn.
     */
    private void updateCheckedState(ResourceRepo.ResourceBean bean) {
        for (FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> foldableGroup : adapter.groups) {
            List<ResourceRepo.ResourceBean> childs = foldableGroup.getItems();
            for (ResourceRepo.ResourceBean resourceBean : childs) {
                String resPath = FxResourcePaths.buildResourcePath(context, "videoSticker", LocaleUtils.getLocalizedString(resourceBean.getResName()), resourceBean.getPackageUrl());
                // A null path counts as downloaded, so such a row never offers a download.
                boolean isZipExist = resPath == null || FxResourceUtilsKt.isResourceExist(resPath);
                resourceBean.setDownloaded(isZipExist);
                resourceBean.setDownloadIng(downloadingUrls.contains(resPath));
                if (resourceBean.isDownloadIng()) {
                    continue;
                }
                resourceBean.setChecked(resourceBean.getResId() == bean.getResId());
            }
        }
        refreshAdapter();
    }


    /**
     * Does the same recomputation as updateCheckedState; it is called after a successful download
     * to select the finished resource.
     */
    private void refreshSelection(ResourceRepo.ResourceBean bean, int position) {
        for (FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> foldableGroup : adapter.groups) {
            List<ResourceRepo.ResourceBean> childs = foldableGroup.getItems();
            for (ResourceRepo.ResourceBean resourceBean : childs) {
                String resPath = FxResourcePaths.buildResourcePath(context, "videoSticker", LocaleUtils.getLocalizedString(resourceBean.getResName()), resourceBean.getPackageUrl());
                boolean isZipExist = resPath == null || FxResourceUtilsKt.isResourceExist(resPath);
                resourceBean.setDownloaded(isZipExist);
                resourceBean.setDownloadIng(downloadingUrls.contains(resPath));
                if (resourceBean.isDownloadIng()) {
                    continue;
                }
                resourceBean.setChecked(resourceBean.getResId() == bean.getResId());
            }
        }
        refreshAdapter();
    }

    /**
     * Recomputes the downloaded and downloading flags for all children but leaves checked flags
     * alone, then redraws only the row at the given position.
     */
    private void refreshItemState(int position) {
        for (FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> foldableGroup : adapter.groups) {
            List<ResourceRepo.ResourceBean> childs = foldableGroup.getItems();
            for (ResourceRepo.ResourceBean resourceBean : childs) {
                String resPath = FxResourcePaths.buildResourcePath(context, "videoSticker", LocaleUtils.getLocalizedString(resourceBean.getResName()), resourceBean.getPackageUrl());
                boolean isZipExist = resPath == null || FxResourceUtilsKt.isResourceExist(resPath);
                resourceBean.setDownloaded(isZipExist);
                resourceBean.setDownloadIng(downloadingUrls.contains(resPath));
            }
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Without a network a toast is shown and nothing is recorded, so the row can be tapped again
     * later.
     */
    private void startDownload(FoldableBaseAdapter.ChildViewHolder holder, String resPath, ResourceRepo.ResourceBean bean, int position) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.adedit_common_network_error);
            return;
        }
        // The path is added before the refresh so the row is drawn in its downloading state right
        // away.
        downloadingUrls.add(resPath);
        refreshItemState(position);
        Log.d("FxSpecialFodderView", String.format("download start... position: %s ,index:%s", position, holder.getAdapterPosition()));
        // The bean id identifies the download, and the package URL is resolved to its remote
        // location. The file is written to resPath, with the expected size and the 7z download
        // type.
        downloadService.download(String.valueOf(bean.getId()), PackageUrlResolver.resolve(context, bean.getPackageUrl()),
                resPath, bean.getPackageSize(), DownLoadType._7Z, new DownloadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.d("FxSpecialFodderView", "downloading..." + progress);
                    }

                    @Override
                    public void onFinish(String path) {
                        Log.d("FxSpecialFodderView", String.format("download finish path:%s  name:%s", path, bean.getResShowName()));
                        hasDownloadResult = true;
                        bean.setDownloaded(true);
                        // The path must leave the set before refreshing, or the row would still be
                        // drawn as downloading.
                        downloadingUrls.remove(resPath);
                        // While a track is being recorded, only the row is redrawn. Nothing gets
                        // selected or reported.
                        if (!VideoSpecialEditActivity.isTrackRecording) {
                            refreshSelection(bean, position);
                            // The context must be an Activity, or this cast throws. The frame is
                            // reported only while that activity is not finishing and the returned
                            // path equals the requested one.
                            if (isActivityAlive((Activity) context) && itemClickListener != null && path.equals(resPath)) {
                                TrackFrame entity = new TrackFrame(bean.getResId(), path,
                                        LocaleUtils.getLocalizedString(bean.getResShowName()), bean.getColor(), bean.getChargeLevel());
                                itemClickListener.onItemChanged(entity);
                            }
                        } else {
                            refreshItemState(position);
                        }
                    }

                    @Override
                    public void onConnectFailed(String msg) {
                        hasDownloadResult = true;
                        downloadingUrls.remove(resPath);
                        refreshItemState(position);
                        Log.d("FxSpecialFodderView", "download onConnectFailed..." + msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        hasDownloadResult = true;
                        downloadingUrls.remove(resPath);
                        refreshItemState(position);
                        Log.d("FxSpecialFodderView", "download onFailure..." + msg);

                    }

                });

    }

    /**
     * This decoration is added first, at index 0, and setFodderDelItemVisibility relies on that
     * index to swap it.
     */
    private void setupRecyclerView() {

        // Set up the layout manager and add a space item decoration
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        binding.fodderList.setLayoutManager(layoutManager);
        binding.fodderList.addItemDecoration(new SpacingItemDecoration(context, false));
        binding.fodderList.setAdapter(adapter);
    }

    /**
     * Slides the delete card away before notifying the listener through onReady.
     */
    private void onDeleteClicked(View view) {
        setFodderDelItemVisibility(View.GONE);
        //   Notify the parent component that the delete operation has been performed
        if (itemClickListener != null) {
            itemClickListener.onReady();
        }
    }

    private void smoothScrollToPosition(int index) {
        binding.fodderList.smoothScrollToPosition(index);
    }

    private void smoothScrollToIndex(int index) {
        binding.fodderList.smoothScrollToPosition(index);
    }

    private void hideDeleteButton() {
        binding.cardFodderDel.setVisibility(View.GONE);
    }

    /**
     * bindGroups replaces the list data, and the layout animation then plays on the next layout.
     */
    private void populateGroups(List<ResourceRepo.GroupInfo> groupInfoList) {
        adapter.bindGroups(groupInfoList);
        binding.fodderList.scheduleLayoutAnimation();
    }

    public void refreshAdapter() {
        adapter.refreshAllItems();
    }

    /**
     * The break only leaves the inner loop, so each group clears at most its first checked child,
     * with one full refresh for each child cleared.
     */
    public void resetCardSelection() {
        //  Clear the checked state of all items
        for (FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> foldableGroup : adapter.groups) {
            List<ResourceRepo.ResourceBean> childs = foldableGroup.getItems();
            for (ResourceRepo.ResourceBean resourceBean : childs) {
                if (resourceBean.isChecked()) {
                    resourceBean.setChecked(false);
                    refreshAdapter();
                    break;
                }
            }
        }
    }


    /**
     * A child matches when its resId equals trackEffect.getRotation(); if several match, the last
     * one sets the indices. The matching group is expanded, and every other group is collapsed.
     */
    public void selectFodder(TrackEffect trackEffect) {
        selectedGroupIndex = -1;
        selectedChildIndex = -1;
        boolean needCollapse = false;
        for (int i = 0; i < adapter.groups.size(); i++) {
            FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> foldableGroup = adapter.groups.get(i);
            for (int j = 0; j < foldableGroup.getItems().size(); j++) {
                ResourceRepo.ResourceBean bean = foldableGroup.getItems().get(j);
                if (bean.getResId() == trackEffect.getRotation()) {
                    bean.setChecked(true);
                    selectedGroupIndex = i;
                    selectedChildIndex = j;
                } else {
                    bean.setChecked(false);
                }
            }
            if (selectedGroupIndex == i) {
                if (foldableGroup.isCollapsed()) {
                    foldableGroup.setCollapsed(false);
                    // Set only when the matching group was collapsed, so its children have to be
                    // inserted into the list.
                    needCollapse = true;
                }
            } else {
                foldableGroup.setCollapsed(true);
            }
        }
        // Because all earlier groups are collapsed, each takes one row. For group 2, child 3 that
        // gives headers at 0, 1 and 2, with the child at 2 + 3 + 1 = 6. With no match the value is
        // -1, and no scroll happens.
        int scrollQuickIndex = (selectedGroupIndex + selectedChildIndex + 1);
        try {
            if (needCollapse) {
                // With every earlier group collapsed, the selected group's header sits at adapter
                // position selectedGroupIndex.
                FoldableGroup<ResourceRepo.GroupInfo, ResourceRepo.ResourceBean> group = adapter.getGroupForPosition(selectedGroupIndex);
                adapter.notifyItemRangeInserted(selectedGroupIndex + 1, group.getItems().size());
                adapter.cachedItemCount = 0;
                adapter.notifyDataSetChanged();
                if (null != adapter.foldListener) {
                    // Reuses the header-click handler with a null holder, so the header is aligned
                    // after 300 ms. The 500 ms scroll to the child below then follows.
                    adapter.foldListener.onHeaderClick(null, selectedGroupIndex, group.isCollapsed());
                }
                postDelayed(() -> smoothScrollToPosition(scrollQuickIndex), 500);
            } else {
                adapter.refreshAllItems();
                if (selectedGroupIndex >= 0) {
                    postDelayed(() -> smoothScrollToIndex(scrollQuickIndex), 300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCardFodderDelVisibility() {
        return binding.cardFodderDel.getVisibility();
    }

    /**
     * Cancels downloads, then deletes the partial file at each path still marked as downloading.
     * The set itself is not cleared.
     */
    public void release() {
        downloadService.cancelDownload();
        for (String path : downloadingUrls) {
            FileUtils.deleteFile(path);
        }
    }

    protected boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * GONE slides the card dp_65 toward the leading side, returns the list to 0, hides the card
     * after the 300 ms animation and restores full width. VISIBLE shifts the list by dp_65 + dp_12
     * and narrows it by the same amount so its trailing edge stays on screen. For example, a 1080
     * px screen with 231 px of shift leaves 849 px. Any other value does nothing.
     */
    public void setFodderDelItemVisibility(int visibility) {
        float offsetDownloadView = getResources().getDimension(R.dimen.dp_65);
        float additionalHide = offsetDownloadView + getResources().getDimension(R.dimen.dp_12);

        if (visibility == View.GONE) {
            binding.cardFodderDel.animate().translationX(!isRtl ? -offsetDownloadView : offsetDownloadView).setDuration(300).start();
            binding.fodderList.animate().translationX(0f).setDuration(300).start();
            postDelayed(this::hideDeleteButton, 300);
            // Replaces the decoration at index 0 with the variant for a hidden card.
            binding.fodderList.removeItemDecorationAt(0);
            binding.fodderList.addItemDecoration(new SpacingItemDecoration(context, false));
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) binding.fodderList.getLayoutParams();
            layoutParams1.width = screenInfo.getWidth();
            binding.fodderList.setLayoutParams(layoutParams1);
        } else if (visibility == View.VISIBLE) {
            binding.cardFodderDel.setVisibility(View.VISIBLE);
            binding.cardFodderDel.animate().translationX(0f).setDuration(300).start();
            binding.fodderList.animate().translationX(isRtl ? -additionalHide : additionalHide).setDuration(300).start();

            binding.fodderList.removeItemDecorationAt(0);
            binding.fodderList.addItemDecoration(new SpacingItemDecoration(context, true));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.fodderList.getLayoutParams();
            layoutParams.width = (int) (screenInfo.getWidth() - additionalHide);
            binding.fodderList.setLayoutParams(layoutParams);
        }
    }

    public void setOnItemClickListener(TrackCallback listener) {
        this.itemClickListener = listener;
    }

    public void setVideoInfo(List<ResourceRepo.GroupInfo> groupInfoList) {
        // Posting defers binding the groups to a later pass of the view's message queue.
        post(() -> populateGroups(groupInfoList));
    }
}
