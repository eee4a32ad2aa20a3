/*
 * Presenter that runs the camera screen. The constructor ties it to the screen view and registers
 * its dispatcher listener. start() then builds and starts the sub-presenters, loads the default
 * sticker and may request an ad; stop() releases the menu, stops the sub-presenters and
 * unregisters the listener. In between it forwards lifecycle calls to every sub-presenter and
 * routes camera menu callbacks to the editor. It also handles sticker selection, share-locked and
 * subscription-locked stickers, and restoring sticker and filter state on resume. Most methods
 * dereference the sub-presenters, so they assume start() has already run.
 */
package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.cydelor.ad.AdManager;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.facial.FacialParameters;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraEventDispatcher;
import com.cydelor.justshot.manager.RemoteConfigManager;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.menu.BeautyMenu;
import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.justshot.menu.MemeTipView;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.share.ShareDialog2;
import com.cydelor.justshot.subscribe.SubscribeActivity;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.justshot.view.StickerShareDialog;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.stickersdk.adapter.RenderBaseHelper;
import com.cydelor.stickersdk.filter.CameraControlView;
import com.cydelor.util.AppSettings;
import com.cydelor.util.GlideImageLoader;
import com.cydelor.util.ScreenPointHolder;
import com.cydelor.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements many host and callback interfaces so each sub-presenter can be handed this same
 * object; getCameraSession returns this, so calls made through the session come back into these
 * methods.
 */
public class CameraController extends BasePresenter
        implements CameraPresenter, CollageView2, CameraStateHost, PreviewHost, CameraStickerCallback,
        CameraHost, CameraSession, ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity;
    /**
     * Path of the active sticker. The initial value is the blank-sticker path, which
     * getStickerName and reportStickerSelected turn into "blank". loadDefaultSticker overwrites it
     * in start(), and applySticker overwrites it on each selection.
     */
    private String currentStickerPath = "sticker/-1000.bundle";
    /**
     * Returned as they are by getDefaultAspect and getDefaultPreviewRatio; nothing in this class
     * changes them.
     */
    private float defaultAspect = 0.5F, defaultPreviewRatio = 0.5F;
    /**
     * Raw list of distinct sticker paths seen when recording is prepared. onRecordPrepared fills
     * it, reset() empties it, and getStickerHistorySize exposes its size.
     */
    private ArrayList stickerHistory = new ArrayList();
    /**
     * Last filter applied. It is set by applyFilter or refreshStickerState and cleared to null by
     * applySticker, so changing the sticker drops the remembered filter until the next refresh.
     */
    private Filter currentFilter;
    private MainMenuControl mainMenuControl;
    private BeautyMenuView beautyMenuView;
    private FilterMenuView filterMenuView;
    private CameraLifecycleView lifecycleView;
    private CameraEditorView cameraEditor;
    private SpecialStickerView specialStickerView;
    private CameraStateListener cameraScreenView;
    /**
     * Last result of the "preview height differs from the screen preview height" test in
     * onGlobalLayout; it starts false.
     */
    private boolean layoutFlag;

    /**
     * Registered with the dispatcher singleton in the constructor and cleared in stop(), so events
     * raised after stop reach no listener.
     */
    private CameraEventDispatcher.Listener specialStickerCallback = new CameraEventDispatcher.Listener() {
        @Override
        public void onActivityPush() {
            LogUtils.log("CameraPresenter", "收到活动推送消息");
            CameraController.this.cameraScreenView.showActivityPush();
        }

        @Override
        public void setFilterPath(String filterName) {
            // getFilterMenu returns null until start() has created the filter presenter, so this
            // event needs start() to have run.
            CameraController.this.getCameraSession().getFilterMenu().setFilterPath(filterName);
        }

        @Override
        public void onSpecialSticker(SpecialSticker specialSticker) {
            // Once blockStickerCallback() has set the flag, push and recommended stickers are both
            // dropped and only logged.
            if (!CameraController.this.blockStickerCallback) {
                // Push stickers go to the special-sticker view. Anything else, including a null
                // sticker, goes to the main menu to be shown.
                if (specialSticker != null && specialSticker.isPushSticker()) {
                    CameraController.this.getCameraSession().getSpecialStickerView().addSpecialSticker(specialSticker);
                } else {
                    CameraController.this.getCameraSession().getMainMenuControl().showSpecialSticker(specialSticker);
                }
            } else {
                LogUtils.log("CameraPresenter", "贴纸推荐以及贴纸推送 屏蔽逻辑");
            }
        }

        @Override
        public void onMenuIndexChanged(int index) {
            CameraController.this.getCameraSession().getMainMenuControl().scrollToMenu(index);
        }
    };

    @Override
    public CameraMenu getCameraMenu() {
        return cameraScreenView.getCameraMenu();
    }

    @Override
    public void reset() {
        // Clears only the history; the current sticker path and filter stay as they are.
        stickerHistory.clear();
    }

    @Override
    public void start() {
        // Sub-presenters are each created with this as host and started at once. cameraEditor must
        // exist before loadDefaultSticker, because that method calls cameraEditor.setSticker.
        lifecycleView = new CameraLifecyclePresenter(this);
        lifecycleView.start();
        mainMenuControl = new MainMenuPresenter(this);
        mainMenuControl.start();
        specialStickerView = new SpecialStickerPresenter(this);
        specialStickerView.start();
        beautyMenuView = new BeautyMenuPresenter(this);
        beautyMenuView.start();
        filterMenuView = new FilterMenuPresenter(this);
        filterMenuView.start();
        getCameraMenu().setCameraMenuListener(cameraMenuListener);
        getCameraMenu().getTopMenu().setTopMenuListener(new CameraTopMenuListener(this, activity));
        cameraEditor = new CameraEditorPresenter(this);
        cameraEditor.start();
        loadDefaultSticker();

        // An ad is requested only when all three hold: the remote key "js_ad_test" is "1" (it
        // defaults to "1" when unset), the ad slot is not switched off, and the user is not paid.
        // stop() destroys the same slot.
        if ("1".equals(RemoteConfigManager.getInstance().getString("js_ad_test", "1")) && !AdManager.getInstance().isAdOff(811)) {
            if (!SnapConfig.getInstance().isPaidUser()) {
                AdManager.getInstance().requestAd(activity, 811);
            }
        }
        getCameraMenu().initStickerListener();
    }

    @Override
    public void stop() {
        // Releases the menu, then stops the sub-presenters, then drops the dispatcher listener and
        // the ad.
        getCameraMenu().release();
        lifecycleView.stop();
        mainMenuControl.stop();
        specialStickerView.stop();
        beautyMenuView.stop();
        cameraEditor.stop();
        CameraEventDispatcher.getInstance().setListener(null);
        AdManager.getInstance().destroyAd(811);
    }

    private StickerShareDialog shareDialog;

    /**
     * Callbacks from the camera menu. Most forward to cameraEditor, beautyMenuView or the control
     * view, all of which exist only after start().
     */
    private CameraMenu.CameraMenuListener cameraMenuListener = new CameraMenu.CameraMenuListener() {

        @Override
        public boolean canRecord() {
            // Goes through canRecord, which is handleShareLock. A share-locked sticker therefore
            // returns false here and opens the share dialog as a side effect.
            return getCameraSession().canRecord();
        }

        @Override
        public boolean isRecordingVideo() {
            return cameraEditor.isRecording();
        }

        @Override
        public Filter getFilter() {
            return beautyMenuView.getBeautyFilter();
        }

        @Override
        public boolean isTouchInPreview(float x, float y) {
            return getControlView().isTouchInPreview(x, y);
        }

        @Override
        public void onRecordPrepared() {
            // Records each distinct sticker path once. An empty path is not recorded, and contains
            // scans the whole list.
            if (!TextUtils.isEmpty(currentStickerPath) && !stickerHistory.contains(currentStickerPath)) {
                stickerHistory.add(currentStickerPath);
            }
        }

        @Override
        public void onRecordFinished(String path) {
            cameraEditor.setFilterName(path);
        }

        @Override
        public void onRecordCancel() {
            cameraScreenView.onCameraStop();
        }

        @Override
        public void onRecordEnd() {
            cameraEditor.takePhoto();
        }

        @Override
        public void stopRecording() {
            // Routed through startRecordingIfUnlocked, so the subscription check on the current
            // sticker runs before the editor starts recording.
            startRecordingIfUnlocked();
        }

        @Override
        public void startRecordingWithFlag(boolean needGrid) {
            cameraEditor.setGridVisible(needGrid);
        }

        @Override
        public String getStickerName() {
            // Reduces the sticker path to a bare name. Example: "sticker/abc.bundle" becomes
            // "abc.bundle" after the last "/", then "abc" before the last ".". An empty path or
            // the blank-sticker path gives "blank", and a name with no dot is kept whole.
            String newName;
            String name = getCurrentStickerPath();
            LogUtils.log("CameraPresenter", "mCurrStickerDir = " + name);
            if (TextUtils.isEmpty(name) || "sticker/-1000.bundle".equals(name)) {
                newName = "blank";
            } else {
                newName = name;
                if (name.contains("/")) {
                    newName = name.substring(name.lastIndexOf("/") + 1);
                }
                if (!TextUtils.isEmpty(newName) && newName.contains(".")) {
                    newName = newName.substring(0, newName.lastIndexOf("."));
                }
            }
            return newName;
        }

        @Override
        public void stopRecordingWithTime(boolean isPortrait, int time) {
            cameraEditor.setCountdown(isPortrait, time);
        }

        @Override
        public void delVideo() {
            cameraEditor.delVideo();
        }

        @Override
        public void reset() {
            getControlView().resetControl();
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onMenuScroll(int index, int target) {
            // Qualified with CameraController.this because an unqualified call inside this
            // anonymous class would resolve to this same method and recurse without end.
            CameraController.this.onMenuScroll(index, target);
        }

        @Override
        public void setPreviewBounds(RectF rectF) {
            cameraScreenView.setPreviewRect(rectF);
        }

        @Override
        public void onChallengeClick() {
            cameraEditor.pausePreview();
        }

        @Override
        public void onRecordSave(String path, float pauseTime) {
            // The save event is logged before the recorded path and pause time go to the editor.
            Analytics.logEvent(getContext(), "Lvideo_ok_click");
            cameraEditor.setFilterAt(path, pauseTime);
        }

        @Override
        public void onPreviewTouch(float dX, float dY) {
            cameraScreenView.setFocusPoint(dX, dY);
        }

    };
    private boolean stickerChanging = false;

    /**
     * Makes the screen view report back to this controller, clears its overlay and registers for
     * dispatcher events. Sub-presenters do not exist yet at this point.
     */
    public CameraController(Activity activity, CameraStateListener previewHolder) {
        this.activity = activity;
        this.cameraScreenView = previewHolder;
        this.cameraScreenView.setCameraStateHost(this);
        this.cameraScreenView.clearOverlay();
        CameraEventDispatcher.getInstance().setListener(specialStickerCallback);
    }

    @Override
    public CameraEditorView getCameraEditorView() {
        return cameraEditor;
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        cameraEditor.onAspectRatioChanged(aspectRatio);
    }

    @Override
    public void setMode(int mode) {
        // Sends the mode to the screen, the editor and the menu. Loop mode is on for modes 2 and
        // 3. The edit view shows only in mode 1, and collage is enabled only in mode 1 with no
        // collage applied. Every mode except 0 counts as non-video.
        cameraScreenView.setMode(mode);
        cameraEditor.setMode(mode);
        getCameraMenu().setStyle(mode);
        getCameraMenu().setEditViewVisible(mode == 1);
        if (mode == 3 || mode == 2) {
            getCameraMenu().getTopMenu().setLoopMode(true);
        } else {
            getCameraMenu().getTopMenu().setLoopMode(false);
        }

        getCameraMenu().getTopMenu().setNonVideoMode(mode != 0);
        getCameraMenu().getTopMenu().setCollageEnabled(mode == 1 && getCollage() == null);
        getCameraMenu().getTopMenu().setMode(mode);
        getCameraMenu().refreshMenuState();

        // Entering mode 2 clears the boomerang tip flag; dismissTips clears the same key for style
        // 2.
        if (mode == 2 && AppSettings.isFlagOn("show_boomerang_tip_update")) {
            AppSettings.setBooleanForKey("show_boomerang_tip_update", false);
        }
        // Analytics labels: mode 0 is logged as video, 1 as normal, 3 as gif and 2 as boomerang.
        // Any other value logs nothing.
        if (mode == 0) {
            Analytics.logEventValue(activity, "camera_click", "click", "video");
            Analytics.logEventValue(activity, "camera_mode_click", "mode", "video");
        } else if (mode == 1) {
            Analytics.logEventValue(activity, "camera_click", "click", "normal");
            Analytics.logEventValue(activity, "camera_mode_click", "mode", "normal");
        } else if (mode == 3) {
            Analytics.logEventValue(activity, "camera_click", "click", "gif");
            Analytics.logEventValue(activity, "camera_mode_click", "mode", "gif");
        } else if (mode == 2) {
            Analytics.logEventValue(activity, "camera_click", "click", "boomerang");
            Analytics.logEventValue(activity, "camera_mode_click", "mode", "boomerang");
        }
    }

    @Override
    public void switchCamera() {
        cameraEditor.switchCamera();
    }

    @Override
    public int getCameraFacing() {
        return cameraEditor.getCameraFacing();
    }

    @Override
    public float getDefaultAspect() {
        return defaultAspect;
    }

    @Override
    public void setStickerDir(String filepath) {
        cameraEditor.setStickerDir(filepath);
    }

    /**
     * Sticker id saved in onPause and restored in onResume. -1 means nothing is saved, and onStop
     * resets it so a full stop discards the saved id.
     */
    private int savedStickerId = -1;

    @Override
    public void onPause() {
        // Saves the global current sticker id, so a change made to it while paused is undone on
        // resume.
        savedStickerId = StickerListManager.getInstance().currentStickerId;
        // Removed here and added again in onResume, so onGlobalLayout runs only while the screen
        // is resumed.
        cameraScreenView.getPreviewView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Image loads are paused recursively with the screen and resumed in onResume.
        GlideImageLoader.with(cameraScreenView.getContext()).pauseRequestsRecursive();
        getCameraMenu().onPause();
        lifecycleView.onPause();
        mainMenuControl.onPause();
        specialStickerView.onPause();
        beautyMenuView.onPause();
        cameraEditor.onPause();
    }

    @Override
    public void onResume() {
        if (savedStickerId != -1) {
            StickerListManager.getInstance().currentStickerId = savedStickerId;
        }
        cameraScreenView.getPreviewView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        GlideImageLoader.with(cameraScreenView.getContext()).resumeRequestsRecursive();
        // Menus are reset before the sub-presenters resume.
        getCameraMenu().resetMenus(true);
        lifecycleView.onResume();
        mainMenuControl.onResume();
        specialStickerView.onResume();
        beautyMenuView.onResume();
        cameraEditor.onResume();
        // Runs last, after the id is restored and every sub-presenter has resumed, so it
        // reconciles the menu against the restored id.
        refreshStickerState();
    }

    @Override
    public void onStop() {
        savedStickerId = -1;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Null checks let this run before start() has created the sub-presenters; any that are
        // missing are skipped. The base class is called after the sub-presenters.
        if (mainMenuControl != null) {
            mainMenuControl.onCreate(bundle);
        }
        if (cameraEditor != null) {
            cameraEditor.onCreate(bundle);
        }
        if (beautyMenuView != null) {
            beautyMenuView.onCreate(bundle);
        }
        if (specialStickerView != null) {
            specialStickerView.onCreate(bundle);
        }
        if (lifecycleView != null) {
            lifecycleView.onCreate(bundle);
        }
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Same order and null handling as onCreate: sub-presenters save their state first, the
        // base class last.
        if (mainMenuControl != null) {
            mainMenuControl.onSaveInstanceState(bundle);
        }
        if (cameraEditor != null) {
            cameraEditor.onSaveInstanceState(bundle);
        }
        if (beautyMenuView != null) {
            beautyMenuView.onSaveInstanceState(bundle);
        }
        if (specialStickerView != null) {
            specialStickerView.onSaveInstanceState(bundle);
        }
        if (lifecycleView != null) {
            lifecycleView.onSaveInstanceState(bundle);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        // Only the switch to active does any work; becoming inactive is ignored.
        if (isActive) {
            lifecycleView.onEnter();
            mainMenuControl.onActivate();
            cameraEditor.applyCamera();
            specialStickerView.markAprilFoolOpen();
        }
    }

    @Override
    public void hideMenu() {
        // The editor hides its menu only when the menu control is not showing. The full menu reset
        // then runs for any style other than 0, 2 and 3.
        if (!getCameraMenu().isMenuControlShown()) {
            cameraEditor.hideMenu();
        }
        if (cameraScreenView.getCameraMenu().getStyle() != 0
            && cameraScreenView.getCameraMenu().getStyle() != 2
            && cameraScreenView.getCameraMenu().getStyle() != 3) {
            cameraScreenView.getCameraMenu().resetAll();
        }
    }

    @Override
    public CameraStateListener getCameraScreenView() {
        return cameraScreenView;
    }

    @Override
    public MainMenuControl getMainMenuControl() {
        return mainMenuControl;
    }

    @Override
    public FilterMenuView getFilterMenu() {
        return filterMenuView;
    }

    @Override
    public CameraSession getCameraSession() {
        return this;
    }

    @Override
    public Filter getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public BeautyMenuView getBeautyMenuView() {
        return beautyMenuView;
    }

    @Override
    public SpecialStickerView getSpecialStickerView() {
        return specialStickerView;
    }

    @Override
    public int getCurrentMode() {
        return cameraEditor.getCurrentMode();
    }

    @Override
    public void onMenuScroll(int index, int target) {
        cameraScreenView.setPreviewSize(index, target);
    }

    @Override
    public void onStickerApplied(Sticker sticker, String stickerPath) {
        applySticker(sticker, stickerPath);
    }

    @Override
    public void blockStickerCallback() {
        blockStickerCallback = true;
    }

    /**
     * Called on every layout pass, but does work only when the test result flips or the height
     * differs from the last stored height. Example: the screen preview height is 1920 and the view
     * becomes 1440. The test is true and differs from the stored flag, so 1440 is stored and
     * margins, aspect ratio and menu height are updated. A later pass at 1440 changes nothing.
     */
    @Override
    public void onGlobalLayout() {
        boolean isCMode = cameraScreenView.getPreviewView().getHeight() != SnapConfig.getInstance().screenPreviewHeight;
        // The debug flag follows the test on every pass, even when nothing else changes.
        ScreenPointHolder.setDebugEnabled(isCMode);
        if (isCMode != layoutFlag || cameraScreenView.getPreviewView().getHeight() != SnapConfig.getInstance().lastPreviewHeight) {
            layoutFlag = isCMode;
            // lastPreviewHeight lives in the SnapConfig singleton, so it carries over to any later
            // controller instance.
            SnapConfig.getInstance().lastPreviewHeight = cameraScreenView.getPreviewView().getHeight();
            getCameraMenu().updateLayoutMargins();
            onAspectRatioChanged(getAspectRatio());
            getCameraMenu().animateMenuHeight(getAspectRatio());
        }
    }

    @Override
    public float getAspectRatio() {
        return cameraEditor.getAspectRatio();
    }

    @Override
    public String getCurrentStickerPath() {
        return currentStickerPath;
    }

    @Override
    public int getStickerHistorySize() {
        return stickerHistory.size();
    }

    @Override
    public CameraControlView getControlView() {
        return cameraScreenView.getControlView();
    }

    /**
     * Returns true when recording may go on. It blocks when the sticker file name is in the
     * share-lock set and the user is not paid. In that case it shows a share prompt whose success
     * opens ShareDialog2, whose result unlocks the sticker. It returns false at once, so this
     * attempt never records; a later attempt passes once the sticker is unlocked.
     */
    private boolean handleShareLock() {
        final String stickerName = getStickerFileName();
        // The name compared here keeps its extension, unlike getStickerName. Example:
        // "sticker/abc.bundle" is looked up as "abc.bundle".
        if (!TextUtils.isEmpty(stickerName)
                && StickerListManager.getInstance().shareLockStickers.contains(stickerName)
                && !SnapConfig.getInstance().isPaidUser()) {
            // Each blocked attempt builds a new dialog and replaces the field.
            shareDialog = new StickerShareDialog(cameraScreenView.getContext(),
                    new StickerShareDialog.ShareSuccessListener() {
                        @Override
                        public void onSuccess() {
                            ShareDialog2 dialog = new ShareDialog2(cameraScreenView.getContext(),
                                    stickerName, shareListener);
                            dialog.show();
                        }
                    });
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.show();
            }
            return false;
        }
        return true;
    }

    private ShareDialog2.ShareResultListener shareListener = new ShareDialog2.ShareResultListener() {
        @Override
        public void onShareResult(String stickerName, String shareName) {
            // A null or empty sticker name skips the unlock, but the share event is still logged
            // with the share name.
            if (stickerName != null && !"".equals(stickerName)) {
                StickerListManager.getInstance().unlockShareSticker(stickerName);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("share_name", shareName);
            Analytics.logEventParams(getAppContext(), "stickerShareLock_detail_click", params);
        }
    };

    /**
     * Uses File.separator, which is "/" on Android, while the other name helpers use a literal
     * "/". Returns "" when the path is empty or has no separator, and handleShareLock never blocks
     * an empty name.
     */
    private String getStickerFileName() {
        if (!TextUtils.isEmpty(currentStickerPath)) {
            try {
                int index = currentStickerPath.lastIndexOf(File.separator);
                if (index != -1) {
                    return currentStickerPath.substring(index + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void loadDefaultSticker() {
        getCameraMenu().hideMainMenu();
        // The assignment inside the call updates currentStickerPath before cameraEditor.setSticker
        // reads it on the next line.
        Sticker sticker0 = StickerUtils.getStickerFromPath(currentStickerPath = AppSettings.getDefaultSticker());
        cameraEditor.setSticker(sticker0, currentStickerPath);
        getCameraMenu().getMemeTipView().setListener(memeTipListener);
    }

    private MemeTipView.OnTipClickListener memeTipListener = new MemeTipView.OnTipClickListener() {
        @Override
        public void onTipClick() {
            getCameraMenu().refreshTip();
        }

    };

    /**
     * Set only by blockStickerCallback(); nothing here resets it, so blocking lasts for the life
     * of this controller.
     */
    private boolean blockStickerCallback = false;

    private void applySticker(Sticker s0, String path) {
        // The flag is raised for about 40 ms and cleared by a runnable posted to the menu view.
        // With no menu view nothing is posted, and the flag stays true until setStickerChanging
        // changes it.
        stickerChanging = true;
        if (cameraScreenView.getCameraMenu() != null) {
            cameraScreenView.getCameraMenu().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickerChanging = false;
                }
            }, 40);
        }
        cameraScreenView.showBottomBar();
        currentStickerPath = path;
        if (cameraScreenView.getCameraMenu() != null && cameraScreenView.getCameraMenu().getBeautyMenu() != null) {
            BeautyMenu beautyMenuView = cameraScreenView.getCameraMenu().getBeautyMenu();
            if (beautyMenuView != null) {
                // Makeup stays usable only when there is no sticker object or the path is an empty
                // sticker. Otherwise makeup settings are cleared and StickerManager records the
                // sticker; in the makeup branch StickerManager is not updated here.
                boolean canUseMakeUp = s0 == null || RenderBaseHelper.isStickerEmpty(path);
                if (!canUseMakeUp) {
                    beautyMenuView.clearMakeupParams();
                    beautyMenuView.resetMakeupAdapter();
                    StickerManager.getInstance().setCurrentSticker(s0);
                }
                beautyMenuView.setMakeUpEnable(canUseMakeUp);
            }
        }
        cameraEditor.setSticker(s0, path);
        // This is the beautyMenuView field (the sub-presenter), because the local BeautyMenu of
        // the same name is scoped to the if block above.
        beautyMenuView.onStickerChanged(s0, path);
        filterMenuView.applyFilterKey(path);
        cameraScreenView.releaseResources();
        // The filter is forgotten on every sticker change; refreshStickerState reads it back from
        // the beauty menu later.
        currentFilter = null;

        // Reports after all state has changed; this needs the camera menu, because the mode name
        // is read from it.
        reportStickerSelected(path);
    }

    private void reportStickerSelected(String path) {
        String stickerId = path;
        // Same name reduction as getStickerName, so "sticker/abc.bundle" is reported as "abc" and
        // the blank path as "blank".
        if (TextUtils.isEmpty(stickerId) || "sticker/-1000.bundle".equals(stickerId)) {
            stickerId = "blank";
        } else {
            if (stickerId.contains("/")) {
                stickerId = stickerId.substring(stickerId.lastIndexOf("/") + 1);
            }

            if (!TextUtils.isEmpty(stickerId) && stickerId.contains(".")) {
                stickerId = stickerId.substring(0, stickerId.lastIndexOf("."));
            }
        }
        LogUtils.log("TAG", "sticker selected id = " + stickerId);
        HashMap<String, String> params = new HashMap<>();
        params.put("sticker_name", stickerId);
        params.put("mode_name", cameraScreenView.getCameraMenu().getStyleValue());
        Analytics.logEventParams(activity.getApplicationContext(), "preview_sticker_detail_click", params);
    }

    private void startRecordingIfUnlocked() {
        Sticker s0 = StickerManager.getInstance().getCurrentSticker();
        // The A/B capture event is logged before the lock check, so it is logged even when the
        // subscription screen opens instead of recording.
        if (s0 != null && s0.isABTest()) {
            Analytics.logEvent(getAppContext(), s0.getAb_key() + "_capture");
        }
        boolean needUnlock = s0 != null && s0.isNeedLockSticker();
        // A locked sticker for a user who is not paid opens the subscription screen, and recording
        // does not start.
        if (needUnlock && !SnapConfig.getInstance().isPaidUser()) {
            SubscribeActivity.start(activity, "sticker_VIP");
        } else {
            cameraEditor.startRecording();
        }
    }

    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    /**
     * Reconciles the global current sticker id with the sticker menu's list. Id -1 shows the empty
     * sticker. A known sticker that is in the list is selected when its status is "2", otherwise
     * the empty sticker shows. A known sticker missing from the list, or an unknown one with a
     * non-empty path, can fall back to the default id for the cases checked below. An unknown
     * sticker with an empty path shows the empty sticker.
     */
    public void refreshStickerState() {
        cameraScreenView.showBottomBar();
        int id = StickerListManager.getInstance().currentStickerId;
        if (id != -1) {
            Sticker s0 = StickerListManager.getInstance().getSticker(id);
            List<Sticker> list = getCameraMenu().getStickerMenu().stickerManager.getStickerList();
            if (s0 != null) {
                if (list == null || !list.contains(s0)) {
                    // When isStickerUnavailable returns true, or the id is one of the two listed,
                    // selection falls back to the default sticker id.
                    boolean retainSticker = getCameraMenu().getStickerMenu().stickerManager.isStickerUnavailable(getAppContext(), s0, false);
                    if (retainSticker || id == 1403 || id == 2394) {
                        StickerListManager.getInstance().currentStickerId = AppSettings.getDefaultStickerId();
                        int defaultId = StickerListManager.getInstance().currentStickerId;
                        Sticker defaultSticker = null;
                        // A null list is walked as an empty one, so no default is found and the
                        // empty sticker is shown.
                        for (Sticker sticker : list != null ? list : new ArrayList<Sticker>()) {
                            if (sticker.getRes_id() == defaultId) {
                                defaultSticker = sticker;
                                break;
                            }
                        }
                        if (defaultSticker != null && "2".equals(StickerListManager.getInstance().getStickerStatus(defaultId))) {
                            StickerManager.getInstance().setCurrentSticker(defaultSticker);
                            getCameraMenu().getStickerMenu().setCurrentSticker(defaultSticker);
                            // Marks the empty resource only when the default id is -1.
                            getCameraMenu().getStickerMenu().setEmptyRes(defaultId == -1);
                        } else {
                            getCameraMenu().getStickerMenu().setEmptyStick();
                        }
                    } else if ("2".equals(StickerListManager.getInstance().getStickerStatus(id))) {
                        // A sticker missing from the list can still be shown when its status is
                        // "2".
                        getCameraMenu().getStickerMenu().setCurrentSticker(s0);
                    } else {
                        getCameraMenu().getStickerMenu().setEmptyStick();
                    }
                } else if ("2".equals(StickerListManager.getInstance().getStickerStatus(id))) {
                    getCameraMenu().getStickerMenu().setCurrentSticker(s0);
                } else {
                    getCameraMenu().getStickerMenu().setEmptyStick();
                }
            } else if (!TextUtils.isEmpty(currentStickerPath)) {
                // With no sticker object, only the two listed ids trigger the fallback. Any other
                // id leaves the menu as it was, with no empty-sticker call.
                if (id == 1403 || id == 2394) {
                    StickerListManager.getInstance().currentStickerId = AppSettings.getDefaultStickerId();
                    int defaultId = StickerListManager.getInstance().currentStickerId;
                    Sticker defaultSticker = null;
                    for (Sticker sticker : list != null ? list : new ArrayList<Sticker>()) {
                        if (sticker.getRes_id() == defaultId) {
                            defaultSticker = sticker;
                            break;
                        }
                    }
                    if (defaultSticker != null && "2".equals(StickerListManager.getInstance().getStickerStatus(defaultId))) {
                        StickerManager.getInstance().setCurrentSticker(defaultSticker);
                        getCameraMenu().getStickerMenu().setCurrentSticker(defaultSticker);
                        getCameraMenu().getStickerMenu().setEmptyRes(defaultId == -1);
                    } else {
                        getCameraMenu().getStickerMenu().setEmptyStick();
                    }
                }
            } else {
                getCameraMenu().getStickerMenu().setEmptyStick();
            }
        } else {
            getCameraMenu().getStickerMenu().setEmptyStick();
        }
        // After the sticker is settled, the beauty menu's filter wins when it is non-null;
        // otherwise the stored filter is kept. Either way it is applied again with the strength
        // saved under its English name.
        Filter currFilter = getBeautyMenuView().getBeautyFilter();
        if (currFilter != null) {
            currentFilter = currFilter;
        }
        if (currentFilter != null) {
            cameraEditor.setFilter(currentFilter);
            cameraEditor.setZoom(
                    AppSettings.getFilterStrength(currentFilter.getEnglishName()));
        }

    }

    @Override
    public void dismissTips(boolean hasActionEffect, boolean hasTouchScreen) {
        // Styles 1 and 3 clear their tip setting only when hasActionEffect is true. Style 2 clears
        // the boomerang tip whatever the arguments are.
        int style = getCameraMenu().getMainMenu().getStyle();
        if (style == 1) {
            if (hasActionEffect) {
                AppSettings.setOpenVideoTip(false);
            }
        } else if (style == 3) {
            if (hasActionEffect) {
                AppSettings.setOpenMemeTip(false);
            }
        } else if (style == 2) {
            AppSettings.setBooleanForKey("show_boomerang_tip_update", false);
        }
    }

    @Override
    public void applyCollageWithRatio(Collage collage, float ratio) {
        cameraEditor.applyCollage(collage, ratio);
    }

    @Override
    public boolean isStickerChanging() {
        return stickerChanging;
    }

    @Override
    public void setStickerChanging(boolean c) {
        stickerChanging = c;
    }

    @Override
    public boolean canRecord() {
        // Has a side effect: for a share-locked sticker it shows the share dialog as well as
        // returning false.
        return handleShareLock();
    }

    @Override
    public void onSpecialStickerSelected(SpecialSticker sticker) {
        // Non-push stickers are ignored here, while the dispatcher callback sends them to the main
        // menu.
        if (sticker != null && sticker.isPushSticker()) {
            getCameraSession().getSpecialStickerView().addSpecialSticker(sticker);
        }
    }

    @Override
    public void refreshUi() {
        cameraScreenView.refreshUi();
    }

    @Override
    public void applyFilter(Filter filter) {
        // The filter must be non-null, because getEnglishName is called on it. Strength is not
        // applied here; setFilterStrength sets it separately through setZoom.
        this.currentFilter = filter;
        String key = filter.getEnglishName();
        cameraEditor.setFilter(filter);
    }

    @Override
    public void setFilterStrength(float strength) {
        cameraEditor.setZoom(strength);
    }

    @Override
    public void onFlip() {
        cameraScreenView.onFlip();
    }

    @Override
    public float getDefaultPreviewRatio() {
        return defaultPreviewRatio;
    }

    @Override
    public FacialParameters getEffectConfig() {
        // Returns null before start() has created the editor, rather than failing.
        if (cameraEditor == null) return null;
        return cameraEditor.getEffectConfig();
    }

    @Override
    public void setEffectConfig(FacialParameters config) {
        if (cameraEditor != null) {
            cameraEditor.setEffectConfig(config);
        }
    }

    public Collage getCollage() {
        // No null guard: this needs start() to have run, and setMode reaches it through the
        // collage check.
        return cameraEditor.getCollage();
    }

    @Override
    public void setMenuVisible(boolean visible) {
        if (cameraEditor != null) {
            cameraEditor.setMenuVisible(visible);
        }

    }

    @Override
    public void onCameraReady() {
        cameraScreenView.onCameraReady();
    }

    @Override
    public Activity getContext() {
        // Returns the Activity held by the screen view, not the activity field that getAppContext
        // and the analytics calls use.
        return cameraScreenView.getContext();
    }
}
