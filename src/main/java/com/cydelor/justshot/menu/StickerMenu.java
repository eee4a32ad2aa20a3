/*
 * Shows scene tabs above a pager of per-scene sticker lists and tracks each sticker's download
 * state in the shared StickerListManager. It reports selection, scene, loading and empty changes
 * to a MenuListener. Scenes arrive through setScenes; sticker lists arrive through
 * onRecommendLoaded and filterDownloadedStickers and are stored in stickerListsByScene by scene
 * id. startDownload sets state "1" and starts StickerManager.download with a DownloadListener,
 * whose tasks call onDownloadSuccess ("2") or onDownloadFailed ("3"). A SpecialSticker held by the
 * manager is resolved to a pager position by selectSceneOfSticker and to a sticker by
 * selectStickerInScene.
 */
package com.cydelor.justshot.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cydelor.ad.AdManager;
import com.cydelor.common.network.download.DownloadManager;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.advanceedit.EditorActivity;
import com.cydelor.justshot.advanceedit.view.EditorStickerMenu;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.manager.RemoteConfigManager;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.camera.ui.CameraActivity;
import com.cydelor.justshot.camera.ui.SceneLoader;
import com.cydelor.justshot.menu.widget.CustomViewPager;
import com.cydelor.justshot.menu.widget.StickerDownloadManagerView;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.menu.widget.StickerPagerAdapter;
import com.cydelor.justshot.ui.StickerTipPopup;
import com.cydelor.justshot.view.StickerAdDialog2;
import com.cydelor.analytics.Analytics;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.shop.server.response.StickerMessage;
import com.cydelor.storage.util.StorageUtils;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.StickerEventUtils;
import com.cydelor.util.StickerUtils;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtil;

import fx.camera.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * View containing stickers and sticker list
 */
public class StickerMenu extends RelativeLayout {

    /**
     * Ids in this set are never locked or re-saved in onRecommendLoaded, and onStickerRemoved
     * reports them with the key "sticker/<id>.bundle" instead of a path under sKeyA.
     */
    public static Set<Integer> specialStickerIds;
    /**
     * Static, so every StickerMenu shares it: restoreScenePosition and hideSceneView overwrite it,
     * and setScenes reads currentSceneId from this index; it starts at 1.
     */
    private static int defaultScenePosition = 1;

    static {
        specialStickerIds = new HashSet<>();
        specialStickerIds.add(1242);
        specialStickerIds.add(1281);
        specialStickerIds.add(1404);
        specialStickerIds.add(2394);
    }

    public boolean active;
    /**
     * Set only by hideSceneView. When true, refreshStickerSelection no longer treats position 0 as
     * the downloaded page, and restoreScenePosition returns at once.
     */
    private boolean sceneHidden;
    public StickerListManager stickerManager;
    public FrameLayout contextMenu;
    public StickerDownloadManagerView downloadManagerView;
    private Context context;
    private RecyclerView sceneRecyclerView;
    private CustomViewPager viewPager;
    private RelativeLayout menuLayout;
    private List<Scene> scenes; // scenes template list
    private View sceneView;
    /**
     * Scene id to sticker list; this same SparseArray object is handed to the pager adapter in
     * initStickerPager, and key -1 is filled by filterDownloadedStickers.
     */
    private SparseArray<List<Sticker>> stickerListsByScene;
    private Handler handler;
    private CheckBox bgmCheckBox;
    private ImageView originSceneImage;
    private SceneAdapter sceneAdapter;
    /**
     * Stickers whose downloads were started from this menu. Entries are removed only by
     * setWaitDownloadTaskListStatus, which clears the whole list; setDownloadTaskList copies the
     * ones still in state "1" into pendingDownloadList.
     */
    private List<Sticker> downloadQueue;
    private List<Sticker> pendingDownloadList;
    private MenuListener menuListener;
    private int currentScenePosition;
    private StickerPagerAdapter stickerAdapter;
    private StickerListManager.Listener downloadCallback; // download listener
    /**
     * Stays false until the first onPageSelected, so that first selection does not scroll the
     * scene tabs.
     */
    private boolean firstPageSelected;

    private boolean shouldSyncPage;    // whether to move the view pager to the recalculated scene position
    /**
     * Stays true until restoreScenePosition finds the saved default scene in a loaded list, so the
     * saved position is applied only once per menu.
     */
    private boolean scenePositionPending;
    private StickerAdDialog2 adDialog;
    // sticker list item click listener
    private StickerListAdapter.ItemListener stickerItemListener;
    private StickerAdDialog2.StickerRecommendListener pushListener;
    private String lastStickerTag;

    public StickerMenu(Context context) {
        this(context, null);
    }

    public StickerMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stickerListsByScene = new SparseArray<>();
        handler = new Handler();
        currentScenePosition = defaultScenePosition;
        new ArrayList<>();
        downloadQueue = new ArrayList<>();
        pendingDownloadList = new ArrayList<>();
        // After the manager saves a sticker, every loaded sticker with that id is selected and the
        // empty button is updated; onRecommendLoaded and updateStickerState both pass this
        // callback to saveSticker.
        downloadCallback = new StickerListManager.Listener() {
            @Override
            public void onStickerSaved(int resId) {
                for (Sticker sticker : stickerManager.getAllStickers()) {
                    if (sticker.getRes_id() == resId) {
                        StickerManager.getInstance().setSelectedSticker(sticker);
                        setCurrentSticker(sticker);
                        setEmptyRes(sticker.getRes_id() == -1 || sticker.getRes_id() == -1000);
                    }
                }
            }
        };
        shouldSyncPage = true;
        scenePositionPending = true;
        sceneHidden = false;
        stickerItemListener = new StickerListAdapter.ItemListener() {

            @Override
            public void onStickerClick(Sticker sticker) {
                if (sticker != null
                        && sticker.isABTest()) {
                    // A/B-test stickers log an event named by their ab key plus "_click".
                    Analytics.onEvent(context.getApplicationContext(), sticker.getAb_key() + "_click");
                }
                StickerEventUtils.clickEvent();
                // startDownload returns true even when the package is missing, so the sticker is
                // still queued and marked pending; updateStickerState then selects it when state
                // "2" arrives.
                if (startDownload(sticker)) {
                    downloadQueue.add(sticker);
                    stickerManager.pendingStickerId = sticker.getRes_id();

                    // The ad dialog needs a package URL, isAdOff(811) false, remote config
                    // "js_ad_test" equal to "1" (its default), an unpaid user, no dialog already
                    // showing, and a host activity that is not finishing.
                    if (!TextUtils.isEmpty(sticker.getRes_package())
                            && !AdManager.getInstance().isAdOff(811)
                            && "1".equals(RemoteConfigManager.getInstance().getString("js_ad_test", "1"))) {
                        if (!SnapConfig.getInstance().isPaidUser()) {
                            if (adDialog == null || !adDialog.isShowing()) {

                                if (isActivityAlive()) {
                                    adDialog = new StickerAdDialog2(context, sticker);
                                    adDialog.setRecommendListener(pushListener);
                                    adDialog.show();
                                    Analytics.onEvent(context.getApplicationContext(), "camera_sticker_download");
                                }
                            }
                        } else {
                            Log.d("StickerMenu_SUBSCRIBE", "downloadSticker AdDialog return by vip");
                        }
                    }
                }
            }

            @Override
            public void onManagerShown() {
                if (menuListener != null) {
                    menuListener.onLoadingChanged(false);
                }
                if (menuListener != null) {
                    // Opening the manager clears the selection by reporting a null sticker with an
                    // empty key and id -1, which also hides the bgm checkbox.
                    menuListener.onStickerSelected(null, "", -1);
                    updateBgmCheckBox("");
                }
                // The manager view receives downloaded stickers ordered newest time first.
                List<Sticker> managerData = getCompareStickerList();
                downloadManagerView.setData(managerData);
                downloadManagerView.setVisibility(View.VISIBLE);
                downloadManagerView.refresh();

                Analytics.onEvent(getContext().getApplicationContext(), "stickerManage_onresume");
            }

            @Override
            public void onManagerHidden() {
                if (menuListener != null) {
                    menuListener.onMenuRefresh();
                }
            }

            @Override
            public void onStickerApplied(Sticker sticker, int pos) {
                StickerManager.getInstance().setSelectedSticker(sticker);
                setCurrentSticker(sticker);
                setEmptyRes(sticker.getRes_id() == -1 || sticker.getRes_id() == -1000);
                if (sticker != null && sticker.isABTest()) {
                    Analytics.onEvent(context.getApplicationContext(), sticker.getAb_key() + "_click");
                }
                StickerEventUtils.clickEvent();
            }

            @Override
            public void onActionClick(int action) {
                if (menuListener != null) {
                    menuListener.onMenuAction(2, action);
                }
            }
        };
        // A recommendation click stores a scroll-enabled SpecialSticker tagged "push", then
        // showPushScene moves to its scene and sticker.
        pushListener = new StickerAdDialog2.StickerRecommendListener() {
            @Override
            public void onRecommendClick(StickerMessage message) {
                if (message != null) {
                    SpecialSticker sticker = new SpecialSticker(message.getSceneId(),
                            message.getResId(), false);
                    StickerListManager.getInstance().setPushTag("push");
                    StickerListManager.getInstance().setSpecialSticker(sticker);
                    sticker.setScrollEnable(true);
                    showPushScene(Scene.createById(message.getSceneId()));
                }
            }
        };
        lastStickerTag = "";
        this.context = context;

        /* Initialize sticker manager */
        stickerManager = StickerListManager.getInstance();
        // Each new menu empties the singleton's downloaded list and re-arms the one-time network
        // error toast.
        stickerManager.downloadedStickers.clear();
        stickerManager.networkErrorPending = true;

        // Order matters: initViews finds sceneRecyclerView and viewPager, and initScenes creates
        // the scenes list that initSceneList hands to both adapters.
        initViews();
        initScenes();
        initSceneList();

        findViewById(R.id.origin_scen_image_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEmptyStick();
            }
        });

        // The saved default sticker becomes current; both -1 and -1000 show the empty button as
        // selected.
        stickerManager.currentStickerId = AppSettings.getDefaultStickerResId();
        setEmptyRes(
                stickerManager.currentStickerId == -1 || stickerManager.currentStickerId == -1000);
    }

    /**
     * Called from SuccessTask, and from FailureTask when code 101 finds a local scene.
     */
    final void onDownloadSuccess(Integer resId) {
        LogUtils.d("StickerMenu", "download success:" + resId);
        updateStickerState(resId, "2");
    }

    /**
     * Sets state "3". The network toast shows at most once per menu build and only when showError
     * is true, so startDownload's own failure on a missing package stays silent.
     */
    final void onDownloadFailed(Integer resId, boolean showError) {
        updateStickerState(resId, "3");
        if (stickerManager.networkErrorPending && showError) {
            // Show network error once
            stickerManager.networkErrorPending = false;
            ToastUtil.showToast(getContext(), R.string.common_network_error);
        }
    }

    /**
     * prefix is the package URL, and fileDir is sKeyA/<resId> without a suffix. The
     * DownloadListener keeps fileDir and suffix so the tasks can delete the archive afterwards.
     */
    private void downloadSticker(final Sticker sticker, String prefix, final String fileDir,
                                 final String suffix) {
        LogUtils.d("StickerMenu", " download url:" + prefix);
        LogUtils.d("StickerMenu", "download fileDir:" + fileDir);

        StickerManager.getInstance()
                .download(prefix, fileDir, suffix, new DownloadListener(this, sticker, fileDir, suffix));
    }

    /**
     * Returns true whenever free space reaches 10, even when the package URL is empty or has no
     * dot, in which case the sticker is just marked failed. Example: package "x/a.zip" for res id
     * 42 gives suffix ".zip", archive path sKeyA/42.zip and download target sKeyA/42.
     */
    public boolean startDownload(Sticker sticker) {
        if (StorageUtils.getAvailableSpace() >= 10L) {
            stickerManager.setStickerState(sticker.getRes_id(), "1");
            String prefix = sticker.getRes_package();
            if (!TextUtils.isEmpty(prefix) && prefix.contains(".")) {
                String suffix = prefix.substring(prefix.lastIndexOf("."));
                String keyA = SnapConfig.getInstance().sKeyA;
                String fileName = keyA + "/" + sticker.getRes_id();
                // Two local paths are stored for the id, the archive path first and then the URL
                // itself.
                stickerManager.setStickerLocalPath(fileName + suffix, sticker.getRes_id());
                stickerManager.setStickerLocalPath(prefix, sticker.getRes_id());
                downloadSticker(sticker, prefix, fileName, suffix);
            } else {
                onDownloadFailed(sticker.getRes_id(), false);
            }
            return true;
        } else {
            ToastUtil.showToast(getContext(), R.string.no_sd_tips);
        }
        return false;
    }

    /**
     * Matches the click path: the sticker is queued and made pending only if startDownload returns
     * true.
     */
    public boolean addDownloadTask(Sticker sticker) {
        boolean taskAdd = startDownload(sticker);
        if (taskAdd) {
            downloadQueue.add(sticker);
            stickerManager.pendingStickerId = sticker.getRes_id();
        }
        return taskAdd;
    }

    private void initScenes() {
        scenes = new ArrayList<>();
    }

    private void initViews() {
        // inflate layout
        RelativeLayout.inflate(context, R.layout.menu_sticker, this);
        // sticker context menu views
        contextMenu = (FrameLayout) findViewById(R.id.sticker_context_menu);
        // Setting a click listener makes the view clickable, so taps on the context menu and
        // manager view are consumed there.
        contextMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        originSceneImage = (ImageView) findViewById(R.id.origin_scen_image);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu_sticker);
        setDefaultMenuBackground();
        // sticker download manager view
        downloadManagerView = (StickerDownloadManagerView) findViewById(R.id.sticker_download_view);
        downloadManagerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Back reports menu type 1 with button -10000; clear runs onStickerRemoved, which hides
        // the manager and re-reports the selection.
        downloadManagerView.setmListeren(new StickerDownloadManagerView.Listener() {
            @Override
            public void onBackClick() {
                if (menuListener != null) {
                    menuListener.onMenuAction(1, -10000);
                }
            }

            @Override
            public void onClearClick() {
                onStickerRemoved();
            }
        });
        sceneRecyclerView = (RecyclerView) findViewById(R.id.rv_scene);
        viewPager = (CustomViewPager) findViewById(R.id.view_page);
        viewPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nth for no responding of background below
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps the scene tab, currentSceneId and sticker selection in step with the page;
                // it relies on scenes having an entry at this position.
                currentScenePosition = position;

                // switch scene
                sceneAdapter.setSelectedPosition(position);
                if (firstPageSelected) {
                    ViewUtil.scrollToPosition(sceneRecyclerView, position);
                } else {
                    firstPageSelected = true;
                }
                stickerManager.currentSceneId = scenes.get(position).getScene_id();
                Analytics.onEventWithParam(context, "preview_stickergroup_click", "sticker_group", "" + stickerManager.currentSceneId);
                refreshStickerSelection();

                notifySceneChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bgmCheckBox = (CheckBox) findViewById(R.id.cb_bgm_volume);
        // Checking mutes background music (volume 0); unchecking restores 1.0. Both are logged
        // with the current sticker id.
        bgmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (menuListener != null) {
                    if (isChecked) {
                        menuListener.setBgmVolume(0f);
                    } else {
                        menuListener.setBgmVolume(1.0f);
                    }
                }
                Analytics.onEventWithParam(getContext(), "preview_mute_click", "sticker_name", ""
                        + stickerManager.currentStickerId);
            }
        });
        sceneView = findViewById(R.id.scen_view_rl);
        // The constructor sets sceneHidden to false before calling initViews, so at construction
        // the scene view is hidden only later, by hideSceneView.
        if (sceneHidden) {
            sceneView.setVisibility(View.GONE);
        }
    }

    private void initSceneList() {
        // list manager
        sceneRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // create adapter
        sceneAdapter = new SceneAdapter(context, scenes);
        // A tab tap scrolls the tabs, clears that scene's new-icon flag and moves the pager, and
        // onPageSelected does the rest; scene id -1 also logs a downloads-tab event.
        sceneAdapter.setOnSceneClickListener(new SceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneClick(View v, int position) {
                sceneRecyclerView.smoothScrollToPosition(position);

                Scene scene = scenes.get(position);

                CameraHelper.setNewIconFlag("scene_new_icon_", scene.getScene_id());
                if (-1 == scene.getScene_id()) {
                    Analytics.onEvent(getContext().getApplicationContext(), "preview_stickers_download_click");
                }
                viewPager.setCurrentItem(position);
            }
        });
        sceneRecyclerView.setAdapter(sceneAdapter);
        // create viewpager adapter
        initStickerPager();
    }

    /**
     * Both adapters receive the same scenes list object, so setScenes edits it in place instead of
     * replacing it.
     */
    private void initStickerPager() {
        stickerAdapter = new StickerPagerAdapter(getContext());
        stickerAdapter.setItemListener(stickerItemListener);
        stickerAdapter.setScenes(scenes);
        stickerAdapter.setStickerMap(stickerListsByScene);
        viewPager.setAdapter(stickerAdapter);
    }

    /**
     * Editor menus never get the leading getAshcanSticker entry in their downloaded lists.
     */
    private boolean isEditorMenu() {
        return this instanceof EditorStickerMenu;
    }

    private boolean isSpecialSticker(int resId) {
        return specialStickerIds != null && specialStickerIds.contains(resId);
    }

    private void refreshScenePage(int sceneId) {
        if (stickerAdapter != null) {
            stickerAdapter.selectScene(sceneId);
        }
    }

    private void onPushAnimationEnd() {
        notifySceneEmpty();
    }

    /**
     * Only push stickers are acted on, and the special sticker is first removed from the manager.
     * A sticker already in state "2" is selected at once; any other is downloaded and marked
     * pending so updateStickerState selects it later. Scrolling uses the local special reference.
     * Always returns true, so onRecommendLoaded skips refreshScenePage afterwards.
     */
    private boolean applyPushSticker(Sticker sticker, SpecialSticker special) {
        int resId = sticker.getRes_id();
        CameraHelper.setNewIconFlag("sticker_new_icon_", resId);

        if (special.isPushSticker()) {
            removeSpecialSticker(special);
            if ("2".equals(stickerManager.getStickerState(resId))) {
                stickerManager.currentStickerId = resId;
                setSelectStickerView(sticker, StickerUtils.getStickerPath(context, sticker), resId);
            } else {
                // download not ready stickers
                if (startDownload(sticker)) {
                    downloadQueue.add(sticker);
                    stickerManager.pendingStickerId = sticker.getRes_id();
                }
            }
        }
        refreshStickerSelection();

        // Scroll to sticker if requested
        if (special != null && special.isScrollEnable()) {
            if (stickerAdapter != null) {
                stickerAdapter.scrollToSticker(special);
            }
            special.setScrollEnable(false);
        }
        return true;
    }

    /**
     * Synchronized on this menu; does nothing when no special sticker is set.
     */
    private synchronized void removeCurrentSpecialSticker() {
        SpecialSticker currentSpecial = stickerManager.getSpecialSticker();
        if (currentSpecial == null) {
            return;
        }
        removeSpecialSticker(currentSpecial);
    }

    /**
     * Placeholder entry with id -4097, stamped with the manager's current time; refreshStickerList
     * and filterDownloadedStickers insert it at index 0.
     */
    private Sticker getAshcanSticker() {
        Sticker sticker = new Sticker(-4097, "", "", 0);
        sticker.time = stickerManager.getNowTime();
        return sticker;
    }

    /**
     * Returns a new list, so callers can prepend to it without changing downloadedStickers. It is
     * sorted by descending time because rhs is compared to lhs; for example, times 5, 9, 7 become
     * 9, 7, 5.
     */
    private List<Sticker> getCompareStickerList() {
        List<Sticker> compareStickerList = new ArrayList();
        if (stickerManager.downloadedStickers.size() > 0) {
            compareStickerList.addAll(stickerManager.downloadedStickers);
            Collections.sort(compareStickerList, new Comparator<Sticker>() {
                @Override
                public int compare(Sticker lhs, Sticker rhs) {
                    return rhs.time.compareTo(lhs.time);
                }
            });
        }
        return compareStickerList;
    }

    /**
     * Removes the given sticker from the push list and always clears the manager's current special
     * sticker, even when the given one is a different object.
     */
    private void removeSpecialSticker(SpecialSticker special) {
        if (special != null) {
            List<SpecialSticker> list = stickerManager.getPushStickers();

            list.remove(special);
            stickerManager.setSpecialSticker(null);
        }
    }

    /**
     * The box is visible only for keys registered by markBgmSticker (bgm_type 1). It is unchecked
     * when the key differs from the last one or the last one is empty. Example: last "42" and new
     * "42" keeps the mute choice, while new "7" unchecks it. Unchecking a checked box fires the
     * listener, which restores volume 1.0.
     */
    private void updateBgmCheckBox(String stickerKey) {
        if (bgmCheckBox == null) {
            return;
        }
        if (!TextUtils.isEmpty(stickerKey) && stickerManager.bgmStickerKeys.contains(stickerKey)) {
            bgmCheckBox.setVisibility(View.VISIBLE);
        } else {
            bgmCheckBox.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(lastStickerTag) || !lastStickerTag.equals(stickerKey)) {
            bgmCheckBox.setChecked(false);
            lastStickerTag = stickerKey;
        }
    }

    private void updateCheckBoxForSticker(Sticker sticker) {
        if (sticker != null) {
            updateBgmCheckBox("" + sticker.getRes_id());
        }
    }

    /**
     * Only a CameraActivity or EditorActivity that is not finishing counts; any other context
     * returns false, so no ad dialog is shown.
     */
    private boolean isActivityAlive() {
        if (context != null) {
            if (context instanceof CameraActivity && !((CameraActivity) context).isFinishing()) {
                return true;
            }
            if (context instanceof EditorActivity && !((EditorActivity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * indexOf compares against a Scene built from the saved id. When found, the index becomes both
     * the shared default and the current position, and later calls return early.
     */
    private void restoreScenePosition(List<Scene> loadedScenes) {
        if (sceneHidden || !scenePositionPending) {
            return;
        }
        int sceneId = AppSettings.getDefaultSceneResId();

        if (loadedScenes != null) {
            int pos = loadedScenes.indexOf(Scene.createById(sceneId));
            // Sync current position to the default scene
            if (pos != -1) {
                defaultScenePosition = pos;
                currentScenePosition = pos;
                scenePositionPending = false;
            }
        }
    }

    /**
     * Returns true only the first time the special sticker's scene is found in scenes;
     * currentScenePosition then points there, and setSceneEnable(true) makes later calls return
     * false. If the scene is missing and the call is not silent, the special sticker is dropped.
     */
    protected boolean selectSceneOfSticker(boolean silent) {
        SpecialSticker special = stickerManager.getSpecialSticker();
        if (special == null || special.isSceneEnable()) {
            return false;
        }
        // Find out if the scene of the specified sticker exists
        int specialScene = special.getSceneId();
        if (scenes != null && scenes.size() > 0) {
            for (int i = 0; i < scenes.size(); i++) {
                if (specialScene == scenes.get(i).getScene_id()) {
                    // Scene exists, recalculate current position
                    special.setSceneEnable(true);
                    currentScenePosition = i;
                    return true;
                }
            }
        }
        if (!silent) {
            removeCurrentSpecialSticker();
        }
        return false;
    }

    /**
     * Stores the list under its scene id and registers each sticker with the manager. It then
     * re-saves stickers whose cached state is "2" but that are missing from downloadedStickers.
     * Finally it tries to apply the special sticker, and otherwise selects this scene's page.
     */
    public void onRecommendLoaded(List<Sticker> stickers, Scene scene, boolean silent) {
        if (scene == null) {
            return;
        }
        int sceneId = scene.getScene_id();
        stickerListsByScene.put(sceneId, stickers);
        for (int j = 0; j < stickers.size(); ++j) {
            Sticker sticker = stickers.get(j);
            if (sticker.isABTest()) {
                // A non-empty remote value for the sticker's ab key is applied to it; an empty
                // value leaves the sticker unchanged.
                String valueString = RemoteConfigManager.getInstance().getString(sticker.getAb_key(), "");
                if (!TextUtils.isEmpty(valueString)) {
                    sticker.checkAbTest(valueString);
                }
            }
            stickerManager.putSticker(sticker.getRes_id(), sticker);

            // Lock rules: an unpaid user locks a lock-needing sticker unless it is downloaded or
            // special, and a sticker that needs no lock is unlocked. A lock-needing sticker for a
            // paid user keeps whatever lock state it had.
            if(!SnapConfig.getInstance().isPaidUser() && sticker.isNeedLockSticker() && !stickerManager.downloadedStickers.contains(sticker) && !isSpecialSticker(sticker.getRes_id())){
                stickerManager.lockSticker(String.valueOf(sticker.getRes_id()));
            }else if(!sticker.isNeedLockSticker()){
                stickerManager.unlockSticker(String.valueOf(sticker.getRes_id()));
            }

            if (sticker.getBgm_type() == 1) {
                stickerManager.markBgmSticker(String.valueOf(sticker.getRes_id()));
            }
        }

        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            boolean downloaded = stickerManager.downloadedStickers.contains(stickers.get(i));
            String cachedState = stickerManager.getStickerState(sticker.getRes_id());
            // Resolve downloaded stickers
            if (!downloaded && cachedState != null && cachedState
                    .equals("2") && !isSpecialSticker(
                    sticker.getRes_id())) {
                // The local path is sKeyA/<id>, the same folder that startDownload targets.
                sticker.setRes_local(
                        SnapConfig.getInstance().sKeyA + File.separator + sticker.getRes_id());
                stickerManager.saveSticker(sticker, downloadCallback);
            }
        }
        boolean selected = selectStickerInScene(silent);
        if (!selected) {
            // Try to sync scene page
            refreshScenePage(sceneId);
        }
    }


    /**
     * Finds the special sticker by id in its scene's stored list and applies it. Returns false
     * when there is no special sticker, the list is missing or empty, or the id is absent; in that
     * last case the special sticker is dropped unless silent.
     */
    protected boolean selectStickerInScene(boolean silent) {
        SpecialSticker special = stickerManager.getSpecialSticker();
        if (special == null) {
            return false;
        }
        int specialScene = special.getSceneId();
        int stickerId = special.getStickerId();

        // Show sticker
        try {
            List<Sticker> arrayList = stickerListsByScene.get(specialScene);

            if (arrayList == null || arrayList.isEmpty()) {
                return false;
            }

            {
                for (int j = 0; j < arrayList.size(); ++j) {
                    Sticker s = arrayList.get(j);
                    if (s != null && s.getRes_id() == stickerId) {
                        return applyPushSticker(s, special);
                    }
                }
                if (!silent) {
                    removeSpecialSticker(special);
                }
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void setDefaultMenuBackground() {
        setRLMenuStickerBackground("#800d0d0d");
    }

    protected void setRLMenuStickerBackground(String src) {
        if (menuLayout != null) {
            menuLayout.setBackgroundColor(Color.parseColor(src));
        }
    }

    /**
     * Resources.getColor(int, Theme) exists from API 23 (M); earlier versions use the
     * single-argument form.
     */
    protected void setRLMenuStickerBackground(int resId) {
        if (menuLayout == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            menuLayout.setBackgroundColor(getResources().getColor(resId, null));
        } else {
            menuLayout.setBackgroundColor(getResources().getColor(resId));
        }
    }

    public void notifySceneEmpty() {
        if (menuListener != null) {
            // Reports empty when scenes is null or has no entries.
            menuListener.onEmptyChanged(scenes == null || scenes.isEmpty());
        }
    }

    public void refreshStickerSelection() {

        // The bgm box is updated from the current id before the page is refreshed.
        updateBgmCheckBox("" + stickerManager.currentStickerId);
        // Position 0 is the downloaded page unless the scene list is hidden, so it is rebuilt from
        // downloadedStickers; any other valid position reselects its scene in the adapter, and an
        // out-of-range position does nothing.
        boolean showDownload = currentScenePosition == 0 && !sceneHidden;
        if (showDownload) {
            refreshStickerList();
        } else if (scenes != null && scenes.size() > currentScenePosition) {
            int sceneId = scenes.get(currentScenePosition).getScene_id();
            stickerAdapter.selectScene(sceneId);
        }
    }

    public void refreshStickerList() {
        List<Sticker> compareStickerList = getCompareStickerList();
        downloadManagerView.setData(compareStickerList);

        // The placeholder is added after setData, and only when at least one sticker is downloaded
        // and this is not an editor menu.
        if (compareStickerList.size() > 0 && !isEditorMenu()) {
            compareStickerList.add(0, getAshcanSticker());
        }
        stickerAdapter.setStickers(compareStickerList);
    }

    /**
     * Ignores id -1. A "3" becomes "2" when the scene already exists locally.
     */
    public void updateStickerState(Integer resId, String state) {
        if (resId == -1) {
            return;
        }
        // Resolve current state
        if ("3".equals(state) && SceneFileUtils.hasLocalScene(resId)) {
            state = "2";
        }
        stickerManager.setStickerState(resId, state);
        // On "2", a clone of the known sticker is saved with path sKeyA/<id>, its new flag is
        // cleared and its use time is stamped. If the id is the pending one, it becomes current
        // and pending resets to -2. The empty button, tip listener and analytics follow.
        // refreshStickerSelection runs for every state.
        if ("2".equals(state)) {
            Sticker result = stickerManager.findSticker(resId);

            if (result != null) {
                Sticker sticker = result.clone();
                sticker.setRes_local(
                        SnapConfig.getInstance().sKeyA + File.separator + resId);
                sticker.setIs_new(0);
                stickerManager.saveSticker(sticker, downloadCallback);
                // 保存贴纸使用时间
                AppSettings.setStickerUseTime(System.currentTimeMillis(), resId);
            }

            if (resId == stickerManager.pendingStickerId) {
                stickerManager.currentStickerId = resId;
                stickerManager.pendingStickerId = -2;
                setSelectStickerView(result, SnapConfig.getInstance().sKeyA + "/" + resId, resId);
            }
            boolean emptyRes =
                    stickerManager.currentStickerId == -1 || stickerManager.currentStickerId == -1000;
            setEmptyRes(emptyRes);

            if (AppSettings.isSwitchStickerTip() && menuListener != null) {
                menuListener.onStickerDownloadFinish();
            }
            if (context != null) {
                HashMap paramters = new HashMap();
                paramters.put("sticker_name", "" + resId);
                Analytics.onEventWithMap(context.getApplicationContext(), "preview_sticker_downloadfinish", paramters);
            }
        }

        refreshStickerSelection();
    }

    /**
     * Cancels every download through DownloadManager, then drops the special sticker.
     */
    public void onStickerResume() {
        DownloadManager.cancelAll();
        removeCurrentSpecialSticker();
    }

    /**
     * Keeps only stickers that the manager reports as neither cached nor file-ready, adding each
     * to downloadedStickers; the others are removed through the iterator. The result, with a
     * placeholder in front outside the editor, is stored under scene -1. For null or empty input,
     * a copy of downloadedStickers is stored instead.
     */
    public void filterDownloadedStickers(List<Sticker> data) {
        if (data != null && data.size() > 0) {
            Iterator it = data.iterator();
            while (it.hasNext()) {
                Sticker sticker = (Sticker) it.next();
                if (!stickerManager.isStickerCached(sticker, downloadCallback) && !(stickerManager
                        .isStickerFileReady(context.getApplicationContext(), sticker,
                                downloadCallback))) {
                    stickerManager.downloadedStickers.add(sticker);
                } else {
                    it.remove();
                }
            }
            if (!isEditorMenu()) {
                data.add(0, getAshcanSticker());
            }
            stickerListsByScene.put(-1, data);
        } else {
            List<Sticker> originDownloadStickers = new ArrayList<>(stickerManager.downloadedStickers);
            stickerListsByScene.put(-1, originDownloadStickers);
        }
    }

    public void release() {
        // A visible manager view is closed through onStickerRemoved, so the selection is
        // re-reported before the shared manager is released.
        if (downloadManagerView.getVisibility() == View.VISIBLE) {
            onStickerRemoved();
        }
        stickerManager.release();

        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        adDialog = null;
    }

    /**
     * Reset bgm checkbox
     */
    public void resetBgmCheck() {
        refreshStickerSelection();
        if (bgmCheckBox != null) {
            bgmCheckBox.setChecked(false);
        }
    }

    public void notifySceneChanged() {
        // Silently skipped without a listener or when currentScenePosition is past the end of
        // scenes; empty means the scene's list is missing or empty.
        if (menuListener != null && scenes != null && scenes.size() > currentScenePosition) {
            Scene scene = scenes.get(currentScenePosition);
            List<Sticker> stickers = stickerListsByScene.get(scene.getScene_id());
            menuListener.onSceneSelected(scene, stickers == null || stickers.isEmpty());
        }
    }

    /**
     * Set scenes and show if defined with the sticker.
     */
    public void setScenes(List<Scene> list, boolean silent) {

        // sync initial position
        restoreScenePosition(list);

        // A null list leaves the old scenes in place, but the pager is still moved to
        // currentScenePosition.
        if (list != null) {
            scenes.clear();
            scenes.addAll(list);
            if (sceneAdapter != null) {
                sceneAdapter.notifyDataSetChanged();
            }
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }

            // currentSceneId comes from the shared defaultScenePosition, not from
            // currentScenePosition.
            if (scenes.size() > defaultScenePosition) {
                stickerManager.currentSceneId = scenes.get(defaultScenePosition).getScene_id();
            }
        }
        viewPager.setCurrentItem(currentScenePosition);
        // With a special sticker and a non-silent call, a current position that differs from the
        // default turns page syncing off for good, since nothing sets shouldSyncPage back to true.
        // Example: default 1, current 1, special scene at index 3 gives page 3. With current
        // restored to 2, the page stays at 2.
        if (stickerManager.getSpecialSticker() != null && !silent) {
            if (currentScenePosition != defaultScenePosition) {
                shouldSyncPage = false;
            }
            selectSceneOfSticker(silent);
            if (shouldSyncPage) {
                viewPager.setCurrentItem(currentScenePosition);
            }
        }

        // When the scene list is hidden, the scene is reported even for silent calls.
        if (!silent || sceneHidden) {
            notifySceneChanged();
        }
    }

    public void onSceneUpdated(Scene scene) {
        SpecialSticker special = stickerManager.getSpecialSticker();
        // An update to the special sticker's own scene drops the special sticker.
        if (scene != null && special != null && scene.getScene_id() == special.getSceneId()) {
            removeCurrentSpecialSticker();
        }
    }

    public void showPushScene(Scene scene) {
        // Order: resolve the scene (dropping the special sticker if it is missing), move the
        // pager, apply the sticker, refresh the selection, then maybe show the tip.
        selectSceneOfSticker(false);
        viewPager.setCurrentItem(currentScenePosition);
        selectStickerInScene(false);
        refreshStickerSelection();
        scrollToFirstSceneHint();
    }

    /**
     * display hint popup on the first scene
     */
    public void scrollToFirstSceneHint() {
        // The flag is reset at once so the tip shows only once per dismissal. After 1000 ms the
        // tabs scroll to 0, and 500 ms later the popup is anchored to the first tab if that view
        // exists and the listener's activity is not finishing.
        if (SnapConfig.getInstance().isRecommendDialogDismissed()) {
            SnapConfig.getInstance().setRecommendDialogDismissed(false);
            DensityUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sceneRecyclerView.smoothScrollToPosition(0);
                    // wait until scrolling started
                    DensityUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.LayoutManager layoutManager = sceneRecyclerView
                                    .getLayoutManager();
                            View target = layoutManager.findViewByPosition(0);

                            if (target != null && menuListener.getContext() != null && !ActivityUtils
                                    .isFinishing(menuListener.getContext())) {
                                StickerTipPopup popup = new StickerTipPopup(getContext());
                                popup.showAt(target, 0, 0);
                            }
                        }
                    }, 500L);
                }
            }, 1000L);
        }

    }

    public void hideSceneView() {
        sceneHidden = true;
        if (sceneView != null) {
            sceneView.setVisibility(View.GONE);
        }
        // defaultScenePosition is static, so every other StickerMenu also starts at position 0
        // from now on.
        defaultScenePosition = 0;
        currentScenePosition = 0;
    }

    public void setCurrentSticker(Sticker sticker) {

        // The path comes from StickerUtils.getStickerPath; the bgm box is then updated even when
        // no listener is set.
        setSelectStickerView(sticker, StickerUtils.getStickerPath(context, sticker),
                sticker.getRes_id());
        updateCheckBoxForSticker(sticker);
    }

    /**
     * Given scene, refresh sticker list of scene , and download all stickers in scene
     */
    public void downloadAllInScene(int sceneId) {
        // Starts downloads for stickers in state null, "0" or "3", skipping "1" and "2". Started
        // stickers are queued but not made pending, so none is auto-selected when done. Refresh
        // and analytics run only for a non-empty list.
        List<Sticker> stickers = stickerListsByScene.get(sceneId);
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                Sticker sticker = stickers.get(i);
                String state = stickerManager.getStickerState(sticker.getRes_id());
                if (state == null || state.equals("0") || state
                        .equals("3")) {
                    boolean taskAdd = startDownload(sticker);
                    if (taskAdd) {
                        downloadQueue.add(sticker);
                    }
                }
            }
            refreshStickerSelection();

            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("sticker_group", "" + sceneId);
            Analytics.onEventWithMap(context, "preview_stickers_downloadAll_click", parameter);
        }
    }

    /**
     * One-key download: every sticker of the scene at the position of the scene list.
     */
    public void oneKeyDownload(int position) {
        // Positions outside scenes are ignored.
        if (scenes != null && position >= 0 && position < scenes.size()) {
            downloadAllInScene(scenes.get(position).getScene_id());
        }
    }

    public int getWaitDownloadTaskCount() {
        // Counts every sticker queued since the last setWaitDownloadTaskListStatus, including ones
        // whose downloads have already finished.
        return downloadQueue.size();
    }

    public void clearDownloadCache() {
        stickerManager.clearDownloadCache();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onPushAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contextMenu.startAnimation(animation);
    }

    public void notifyHidden() {

    }

    /**
     * prepare download task list
     */
    public void setDownloadTaskList() {
        // With an empty queue, pendingDownloadList keeps its previous contents.
        if (downloadQueue.size() > 0) {
            pendingDownloadList.clear();
            for (int i = 0; i < downloadQueue.size(); i++) {
                Sticker sticker = downloadQueue.get(i);
                String stickerState = stickerManager.getStickerState(sticker.getRes_id());
                if (stickerState != null && stickerState.equals("1")) {
                    pendingDownloadList.add(sticker);
                }
            }
        }
    }

    public void setEmptyRes(boolean isEmptySelect) {
        if (originSceneImage == null) {
            return;
        }
        if (isEmptySelect) {
            originSceneImage.setImageResource(R.drawable.empty_press);
        } else {
            originSceneImage.setImageResource(R.drawable.selector_empty_btn);
        }
    }

    /**
     * nothing will be shown from camera surface
     */
    public void setEmptyStick() {

        // The current id becomes -1, while the listener receives id -1000 with key
        // "sticker/-1000.bundle"; both values show the empty button as selected.
        int sceneId = stickerManager.currentSceneId;
        stickerManager.currentStickerId = -1;
        if (stickerAdapter != null) {
            stickerAdapter.selectScene(sceneId);
        }
        StickerManager.getInstance().setSelectedSticker(null);
        if (menuListener != null) {
            menuListener.onStickerSelected(null, "sticker/-1000.bundle", -1000);
            updateBgmCheckBox("");
        }

        setEmptyRes(true);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSelectStickerView(Sticker sticker, String stickerPath, int resId) {
        // Without a listener nothing happens, not even the use-time stamp.
        if (menuListener != null) {
            AppSettings.setStickerUseTime(System.currentTimeMillis(), resId);
            menuListener.onStickerSelected(sticker, stickerPath, resId);
            updateCheckBoxForSticker(sticker);
        }
    }

    /**
     * Mark waiting
     */
    public void setWaitDownloadTaskListStatus() {
        // Queued stickers still in "1" move to "3", the state that retryWaitingDownloads and
        // downloadAllInScene restart. The queue is then cleared, but pendingDownloadList is left
        // as it is.
        for (int i = 0; i < downloadQueue.size(); i++) {
            Sticker sticker = downloadQueue.get(i);
            String stickerState = stickerManager.getStickerState(sticker.getRes_id());
            if (stickerState != null && stickerState.equals("1")) {
                stickerManager.setStickerState(sticker.getRes_id(), "3");
            }
        }
        refreshStickerSelection();
        downloadQueue.clear();
    }

    /**
     * Hides the manager and re-reports the current sticker. If it is in downloadedStickers, the
     * key is sKeyA/<id>. If its id is special, it is looked up among all stickers and the key is
     * sticker/<id>.bundle. Otherwise the selection resets to the empty key and id -1. Example:
     * current 2394 that is not downloaded takes the special branch.
     */
    public void onStickerRemoved() {

        if (menuListener != null) {
            menuListener.onLoadingChanged(true);
        }
        stickerManager.downloadingStickers.clear();
        downloadManagerView.setVisibility(View.GONE);

        // get final select sticker
        List compareStickers = new ArrayList(stickerManager.downloadedStickers);
        Sticker stickerView = null;
        List<Sticker> list;
        boolean resendKey = false;
        for (int i = 0; i < compareStickers.size(); i++) {
            if (stickerManager.currentStickerId == ((Sticker) compareStickers.get(i)).getRes_id()) {
                stickerView = (Sticker) compareStickers.get(i);
                resendKey = true;
                break;
            }
        }
        if (!resendKey) {

            boolean specialSticker = isSpecialSticker(stickerManager.currentStickerId);

            if (specialSticker) {
                list = stickerManager.getAllStickers();
                // For special ids the last match wins, and resendKey is set even when no match is
                // found, leaving stickerView null.
                for (Sticker sticker : list) {
                    if (sticker.getRes_id() == stickerManager.currentStickerId) {
                        stickerView = sticker;
                    }
                }

                resendKey = true;
            }
        }
        if (resendKey) {
            String stickedKey = SnapConfig.getInstance().sKeyA + "/"
                    + stickerManager.currentStickerId;
            boolean specialSticker = isSpecialSticker(stickerManager.currentStickerId);
            if (specialSticker) {
                stickedKey = "sticker/" + stickerManager.currentStickerId + ".bundle";
            }
            StickerManager.getInstance().setSelectedSticker(stickerView);
            menuListener.onStickerSelected(stickerView, stickedKey, stickerManager.currentStickerId);
            updateBgmCheckBox("" + stickerManager.currentStickerId);

        } else if (menuListener != null) {
            StickerManager.getInstance().setSelectedSticker(null);
            menuListener.onStickerSelected(null, "sticker/-1000.bundle", -1000);
            updateBgmCheckBox("");
            stickerManager.currentStickerId = -1;
        }

        refreshStickerList();
    }

    /**
     * download sticker in download task list
     */
    public void retryWaitingDownloads() {
        // Restarts downloads in state null, "0" or "3" without queuing them or making them
        // pending; the list itself is not cleared.
        if (pendingDownloadList.size() > 0) {
            for (int i = 0; i < pendingDownloadList.size(); i++) {
                Sticker sticker = pendingDownloadList.get(i);
                String state = stickerManager.getStickerState(sticker.getRes_id());
                if (state == null || state.equals("0") || state
                        .equals("3")) {
                    startDownload(sticker);
                }
            }
            refreshStickerSelection();
        }
    }

    public void clearStaleStickers() {
        // do delete task
        SceneFileUtils
                .runWithLoadingDialog(context, new Runnable() {
                    @Override
                    public void run() {
                        // For each downloading sticker: reset its state to "0" if it is not among
                        // all stickers, delete its folder under sKeyA, and remove it from the
                        // manager. The download cache is then cleared.
                        List<Sticker> downloadingStickerList = StickerMenu.this.stickerManager
                                .downloadingStickers;
                        List<Sticker> allStickers = stickerManager.getAllStickers();
                        for (int i = 0; i < downloadingStickerList.size(); ++i) {
                            Sticker sticker = downloadingStickerList.get(i);
                            if (allStickers == null || !allStickers.contains(sticker)) {
                                stickerManager
                                        .setStickerState(sticker.getRes_id(),
                                                "0");
                            }
                            FileDeleteUtils.delete(
                                    SnapConfig.sKeyA + "/" + sticker.getRes_id());
                            stickerManager.removeSticker(sticker);
                        }
                        stickerManager.clearDownloadCache();

                        // handler was built with new Handler() in the constructor, so the list
                        // refresh runs on that thread's Looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshStickerList();
                            }
                        });
                    }
                }, handler);
    }

    /**
     * Listener of menu
     */
    public interface MenuListener {
        void onLoadingChanged(boolean loading);

        /**
         * key is a path under sKeyA, "sticker/<id>.bundle", or an empty string when the selection
         * is cleared.
         */
        void onStickerSelected(Sticker data, String key, int resId);

        void onSceneSelected(Scene scene, boolean isEmpty);

        void onEmptyChanged(boolean isEmpty);

        void setBgmVolume(float volume);

        void onStickerDownloadFinish();

        void requestRecommendStickers(Scene recommendScene, boolean limited,
                SceneLoader.SceneLoadListener listener);

        /**
         * scrollToFirstSceneHint uses this activity to skip the popup while the activity is
         * finishing.
         */
        Activity getContext();

        void onMenuRefresh();

        /**
         * Selected menu
         */
        void onMenuAction(int menuType, int buttonType);
    }

    /**
     * Requests stickers for a locally built scene with limited set to true. Failures reach the
     * caller's listener as a null list with silent true.
     */
    public void loadRecommendStickers(final SceneLoader.SceneLoadListener listener) {
        // load recommend stickers
        if (menuListener != null) {
            Scene recommendScene = new Scene(150, "HOT", "local_scene_icon", 1);
            menuListener
                    .requestRecommendStickers(recommendScene, true, new SceneLoader.SceneLoadAdapter() {
                        @Override
                        public void onScenesLoaded(List<Scene> loadedScenes) {
                            // Each scenes-loaded callback issues the same request again with the
                            // same outer listener.
                            super.onScenesLoaded(loadedScenes);
                            loadRecommendStickers(listener);
                        }

                        @Override
                        public void onSceneLoadFailed(Scene requestedScene) {
                            super.onSceneLoadFailed(requestedScene);
                            listener.onStickersLoaded(null, requestedScene, true);
                        }

                        @Override
                        public void onStickersLoaded(List<Sticker> loadedStickers, Scene requestedScene,
                                boolean silent) {
                            super.onStickersLoaded(loadedStickers, requestedScene, silent);
                            // Loaded stickers first go through onRecommendLoaded. Only non-fake,
                            // non-cutout stickers in state null, "0" or "2" are forwarded, and an
                            // empty or null result is forwarded as null.
                            if (!CollectionUtils.isEmpty(loadedStickers)) {
                                onRecommendLoaded(loadedStickers, requestedScene, silent);
                                List<Sticker> stickersFromServer = new ArrayList<>();
                                for (Sticker e : loadedStickers) {
                                    if (!e.isFakeSticker() && !e.isCutout()) {
                                        String state = stickerManager.getStickerState(e.getRes_id());
                                        if (state == null || state
                                                .equals("0") || state
                                                .equals("2")) {
                                            stickersFromServer.add(e);
                                        }
                                    }
                                }
                                Log.d("getRecommendSticker-->",
                                        "onStickerSuccess data size: " + stickersFromServer.size());
                                listener.onStickersLoaded(stickersFromServer, requestedScene, silent);
                            } else {
                                listener.onStickersLoaded(null, requestedScene, silent);
                            }
                        }
                    });
        }
    }
}
