/*
 * Runs the sticker step of the photo editor: a bottom menu of scenes and stickers fed by
 * SceneLoader, and an EditorStickerView that renders the chosen sticker over the engine's image.
 * Picking a sticker in the menu goes through applySticker into the view. The confirm button
 * captures the rendered frame into a bitmap that onSave hands to the engine and its save listener.
 * Face-state callbacks from the view drive a tip overlay through onStateChanged, using a
 * currentState and savedState pair that resetState clears for each sticker load. Locked stickers
 * stop the save and lead to an unlock and share flow, and StickerListManager's last selected index
 * is held from start until onDestroy.
 */
package com.cydelor.justshot.advanceedit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydelor.advanceditor.editbase.EditorConfig;
import com.cydelor.advanceditor.editbase.EditorController;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.listener.StickerListener;
import com.cydelor.advanceditor.editbase.sticker.StickerConfig;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.advanceditor.editbase.util.FileUtil;
import com.cydelor.advanceditor.photoedit.view.PhotoEditorViewBase;
import com.cydelor.common.utils.ClickUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.camera.ui.SceneLoader;
import com.cydelor.justshot.menu.StickerMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.scene.GroupSceneConfig;
import com.cydelor.justshot.share.ShareDialog;
import com.cydelor.justshot.view.UnlockDialog;
import com.cydelor.render.callback.CaptureCallback;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.DeviceUtil;
import com.cydelor.util.DialogUtil;
import com.cydelor.util.JsonUtil;
import com.cydelor.util.ScreenSize2;
import com.cydelor.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fx.camera.effects.R;

/**
 * 特效 view 界面
 */
public class EditorViewSticker extends PhotoEditorViewBase {
    private static final String dcimPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    private static final String TMP_BITMAP_PATH = dcimPath + "/Camera/editor_filter_temp.jpg";
    private EditorStickerMenu stickerMenu;
    private Dialog oneKeyDialog;
    private FrameLayout stickerLayout;
    private EditorStickerView stickerView = null;
    private RelativeLayout bottomCompareLayout;

    /**
     * Default path: reportStickerSelected reports it as "blank" rather than as an id. onSave and
     * reloadSticker read whatever this field holds, so it follows the last path given to
     * applySticker.
     */
    private String currentStickerPath = "sticker/-1000.bundle"; // 当前贴纸

    private Bitmap previewBitmap;  // 预览bitmap
    private Dialog deleteDialog;
    private RelativeLayout faceTipLayout;
    /**
     * currentState and savedState start at values that match neither 4096 nor 4097, so the first
     * of those reported always passes the checks in onStateChanged; resetState restores both
     * values.
     */
    private int currentState = -4097;
    private int savedState = -4098;
    /**
     * Holds StickerListManager's lastSelectedIndex between the posted task in initStickerView and
     * onDestroy; -1 means nothing is held.
     */
    private int savedMenuIndex = -1;
    private SceneLoader sceneLoader;
    private boolean isPromotionMode = false; //推广模式，如果为true, 只展示推广场景

    /** 是否在暂停阶段 */
    private boolean isPaused;
    /**
     * Supplies the Activity on which the share, one-key download and delete dialogs are built;
     * only the four-argument constructor sets it.
     */
    private ContextProvider contextProvider;
    private boolean isNoToolbar;
    /**
     * Set by onSave until the capture callback returns, and cleared again at the end of the enter
     * animation; the confirm button ignores taps while it is true.
     */
    private boolean isProcessing = false;

    /**
     * Lets the host supply the Activity that the dialogs are built on.
     */
    public interface ContextProvider {
        Activity getContext();
    }

    /**
     * Layout-inflation constructor: contextProvider stays null and isNoToolbar stays false.
     */
    public EditorViewSticker(Context c, AttributeSet attrs) {
        super(c, attrs);
        EditorConfig.getInstance();
        initViews();
    }

    /**
     * Both extra values are stored before initViews runs, so adjustBottomLayout already sees
     * isNoToolbar when it decides whether to hide imageView.
     */
    public EditorViewSticker(Context context, EditorController callback, ContextProvider contextProvider,
            boolean isNoToolbar) {
        super(context, callback, 2);
        EditorConfig.getInstance();
        this.contextProvider = contextProvider;
        this.isNoToolbar = isNoToolbar;
        initViews();
    }

    /**
     * Resource callbacks are ignored by this step.
     */
    @Override
    public void setResourceListener(ResourceListener listener) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This restores the index that initStickerView took from StickerListManager when it
        // started.
        StickerListManager.getInstance().lastSelectedIndex = savedMenuIndex;
        savedMenuIndex = -1;
        // The renderer is torn down after the index is restored; the menu is then cleared and told
        // to resume its sticker state.
        if (stickerView != null) {
            stickerView.destroyRender();
        }
        if (stickerMenu != null) {
            stickerMenu.clearMenuState();
            stickerMenu.onStickerResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by onStateChanged, which does not show the face tip while paused.
        isPaused = true;
        if (stickerView != null) {
            stickerView.pauseRender();
        }
        if (stickerMenu != null) {
            stickerMenu.release();
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Showing the original image has no effect in this step.
     */
    @Override
    protected void setOriginal(boolean isOriginal) {}

    /**
     * 初始化相关view
     */
    private void initViews() {
        setTitle(R.string.adedit_edt_lbl_facetrim);
        // The panel is inflated into bottomLayout before adjustBottomLayout resizes that layout.
        RelativeLayout.inflate(getContext(), R.layout.adedit_editor_panel_sticker_bottom, bottomLayout);
        bottomCompareLayout = findViewById(R.id.editor_bottom_compare_rl);
        bottomCompareLayout.setVisibility(GONE);

        // 调整底部layout的高度
        adjustBottomLayout();

        // 按钮事件监听
        initControlListeners();
        // Order matters here: stickerMenu is assigned before initStickerView posts the task that
        // calls setEmptyRes on it. loadPreviewBitmap runs last because it needs stickerLayout and
        // stickerView from initStickerView.
        initStickerMenu();
        initStickerView();
        loadPreviewBitmap();
    }

    @Override
    protected void initControlListeners() {
        // Cancel finishes the edit with -1 without capturing anything.
        setTouchListenerWithAnim(findViewById(R.id.editor_button_cancel));
        findViewById(R.id.editor_button_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onEditCancel(-1);
            }
        });
        // Ripple backgrounds are only applied on Lollipop and later, where ripple drawables exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.editor_button_cancel)
                    .setBackgroundResource(R.drawable.adedit_ripple_round_faceditor_bg);
        }
        setTouchListenerWithAnim(findViewById(R.id.editor_button_confirm));
        findViewById(R.id.editor_button_confirm).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Guards run in order: a save already in progress or a double tap, then a locked
                // sticker that must be unlocked first, then a renderer that is not ready yet; only
                // after all of them does onSave capture.
                if (isProcessing || ClickUtil.isFastClick()) {
                    return;
                }
                if (!canApplySticker()) { // 被锁的贴纸导致不能执行下面的
                    return;
                }

                if (stickerView == null || stickerView.isRenderReady()) {
                    onSave();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.editor_button_confirm)
                    .setBackgroundResource(R.drawable.adedit_ripple_round_faceditor_bg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (stickerView != null) {
            stickerView.resumeRender();
        }
        if (stickerMenu != null) {
            stickerMenu.resetBgmCheck();
        }
        // Re-applies the current sticker with a fresh face state, so the tip overlay logic starts
        // over after returning to the editor.
        reloadSticker();
    }

    @Override
    public void onSave() {
        // Does nothing until the engine reports ready; isProcessing is set only after this check
        // passes.
        if (!isEngineReady()) {
            return;
        }
        isProcessing = true;
        Bitmap src = engine.getImage().getBitmap();
        // The capture target has the source image's exact size in ARGB_8888, so the rendered
        // sticker frame matches the photo it becomes the result for.
        Bitmap stickerBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        stickerView.captureBitmap(stickerBmp, new CaptureCallback() {
            @Override
            public void onCaptured(boolean succeed) {
                // On failure nothing is saved and the editor stays open; isProcessing is still
                // cleared below, so the user can tap confirm again.
                if (succeed) {
                    if (engine != null) {
                        engine.setResultBitmap(stickerBmp);
                        Sticker sticker =
                                JsonUtil.parseSticker(currentStickerPath);
                        GroupSceneConfig info;
                        boolean needUpdateFexTracker;
                        // Decides whether the host must refresh face tracking. Group scenes read a
                        // JSON GroupSceneConfig from Scene/Scene/Config, and a missing file means
                        // no tracking. Other stickers read a StickerConfig from Scene/Config.
                        if (sticker != null && sticker.isGroupScene()) {
                            info = null;
                            File configFile =
                                    new File(currentStickerPath + "/Scene/Scene/Config");
                            if (configFile.exists()) {
                                info = new Gson().fromJson(FileUtil.readString(
                                        getContext().getApplicationContext(),
                                        currentStickerPath + "/Scene/Scene/Config"), GroupSceneConfig.class);
                            }
                            if (info != null) {
                                needUpdateFexTracker = info.needFaceTracker(); // 场景配置
                            } else {
                                needUpdateFexTracker = false;
                            }
                        } else {
                            StickerConfig tracker = new StickerConfig(getContext().getApplicationContext(),
                                    currentStickerPath + "/Scene/Config");
                            needUpdateFexTracker = tracker.needFaceTracker();
                        }
                        if (needUpdateFexTracker && engine.getCallback() != null) {
                            engine.getCallback().updateFaceTracker();
                        }
                    }
                    // The save listener receives the engine's image bitmap, read after
                    // setResultBitmap has run, and then onEditFinish(0) closes the step.
                    boolean isSaveAndCaptureEnabled = false;
                    if (engine != null) {
                        if (engine.getCallback() != null) {
                            if (engine.getCallback().getSaveListener() != null) {
                                isSaveAndCaptureEnabled = true;
                            }
                        }
                    }
                    if (isEngineReady() && isSaveAndCaptureEnabled) {
                        engine.getCallback().getSaveListener().onSaved(engine.getImage().getBitmap());
                    }
                    onEditFinish(0);
                }
                isProcessing = false;
            }
        });
    }


    @Override
    public void startEnterAnimation() {
        // Posted so that topLayout and bottomLayout have been measured. Their heights are the
        // slide distances: the top comes down from above and the bottom rises from below, both
        // over 300 ms while the display fades in.
        post(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation =
                        new TranslateAnimation(0, 0, -topLayout.getHeight(), 0);
                animation.setDuration(300);
                topLayout.startAnimation(animation);
                animation =
                        new TranslateAnimation(0, 0, bottomLayout.getHeight(),
                                0);
                animation.setDuration(300);
                bottomLayout.startAnimation(animation);
                // The extra bottom layout shares the bottom slide only when it is showing.
                if (bottomExtraLayout.getVisibility() == VISIBLE) {
                    bottomExtraLayout.startAnimation(animation);
                }
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                displayLayout.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the fade ends, the sticker view is revealed and the static
                        // imageView is hidden, so the rendered sticker takes its place on screen.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                topLayout.setVisibility(VISIBLE);
                                bottomLayout.setVisibility(VISIBLE);
                                stickerView.setVisibility(VISIBLE);

                                if (imageView.getVisibility() == VISIBLE) {
                                    imageView.setVisibility(GONE);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.99f);
                                    alphaAnimation.setDuration(600);
                                    imageView.startAnimation(alphaAnimation);
                                }
                                if (stickerMenu != null) {
                                    stickerMenu.notifySceneEmpty();
                                }
                                // isProcessing is cleared here as well, so confirm works once the
                                // editor is on screen.
                                isProcessing = false;
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void startExitAnimation(final Animation.AnimationListener listener) {
        // Mirrors startEnterAnimation. The sticker view is hidden and the static imageView shown
        // first; then top and bottom slide out while the display fades over 300 ms.
        post(new Runnable() {
            @Override
            public void run() {
                stickerView.setVisibility(GONE);

                if (imageView.getVisibility() == GONE) {
                    imageView.setVisibility(VISIBLE);
                }

                TranslateAnimation animation =
                        new TranslateAnimation(0, 0, 0, -topLayout.getHeight());
                animation.setDuration(300);
                topLayout.startAnimation(animation);
                animation = new TranslateAnimation(0, 0, 0, bottomLayout.getHeight());
                animation.setDuration(300);
                // The extra bottom layout is hidden only when the bottom slide ends, so it stays
                // visible while it slides out with the bottom panel.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomExtraLayout.setVisibility(GONE);
                    }
                });
                bottomLayout.startAnimation(animation);
                if (bottomExtraLayout.getVisibility() == VISIBLE) {
                    bottomExtraLayout.startAnimation(animation);
                }

                imageView.reset();

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                displayLayout.startAnimation(alphaAnimation);

                // The caller's listener is attached to the display fade, so the caller learns when
                // the 300 ms exit has ended.
                if (listener != null) {
                    alphaAnimation.setAnimationListener(listener);
                }
            }
        });
    }

    @Override
    protected void refreshViews() {
        // Reloads the preview from the engine and shows the sticker view in place of imageView, as
        // at the end of the enter animation.
        loadPreviewBitmap();
        bottomLayout.setVisibility(VISIBLE);
        if (imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(GONE);
        }
        stickerView.setVisibility(VISIBLE);
    }

    /**
     * 场景加载回调
     */
    private class SceneListener implements SceneLoader.SceneCallback {

        /**
         * Starts as a copy of the seed list passed to the constructor, and is replaced whenever a
         * non-empty result arrives.
         */
        List<Scene> sceneList = new ArrayList<>();

        public SceneListener(List<Scene> sceneList) {
            if (sceneList != null) {
                this.sceneList.addAll(sceneList);
            }
        }

        private void refreshSceneList(List<Scene> sceneList, boolean isOnline) {
            // A non-empty result becomes the MY scene (id -1) followed by the loaded scenes; e.g.
            // [A, B] is shown as [MY, A, B]. A null or empty result passes null to the menu.
            if (sceneList != null && sceneList.size() > 0) {
                this.sceneList.clear();

                Scene myScene = new Scene(-1, "MY", "local_scene_icon", 0);

                this.sceneList.addAll(sceneList);
                this.sceneList.add(0, myScene);

                // 推广模式处理
                if (isPromotionMode) {
                    Scene targetScene = new Scene(161, "promotion", "FAKE", 0); // promotion场景ID为固定值

                    // Finds the promotion scene in the loaded list through indexOf, so whether it
                    // matches depends on Scene.equals; if nothing matches, the placeholder itself
                    // is shown. The menu then holds only that one scene, without MY.
                    int index = sceneList.indexOf(targetScene);
                    Scene scene = index != -1 ? sceneList.get(index) : targetScene;

                    this.sceneList.clear();
                    this.sceneList.add(scene);
                }

                if (stickerMenu != null) {
                    stickerMenu.setScenes(this.sceneList, isOnline);
                }
            } else {
                if (stickerMenu != null) {
                    stickerMenu.setScenes(null, isOnline);
                }
            }
            // An online result is followed by a local load. A local result does not trigger
            // another load, so the chain stops after one round.
            if (isOnline) {
                loadScenes(false);
            }

        }

        @Override
        public void onOnlineScenes(List<Scene> scenes) {
            refreshSceneList(scenes, true);
        }

        @Override
        public void onLocalScenes(List<Scene> scenes) {
            refreshSceneList(scenes, false);
        }

        @Override
        public void onScenesChanged() {
            if (stickerMenu != null) {
                stickerMenu.notifySceneChanged();
            }
        }

        @Override
        public void onCreateDone() {
            if (stickerMenu != null) {
                stickerMenu.onCreateDone();
            }
        }

        @Override
        public void onSceneUpdated(Scene scene) {
            if (stickerMenu != null) {
                stickerMenu.onSceneUpdated(scene);
            }
        }

        @Override
        public void onRecommendLoaded(List<Sticker> stickerList, Scene scene, boolean isAdapterLoaded) {
            // Empty or null recommendation lists are dropped before reaching the menu.
            if (stickerList == null || stickerList.isEmpty()) {
                return;
            }
            stickerMenu.onRecommendLoaded(stickerList, scene, isAdapterLoaded);

        }

        @Override
        public void onShowScene(Scene scene) {
            if (stickerMenu != null) {
                stickerMenu.showPushScene(scene);
            }
        }

    }


    private void initStickerMenu() {
        stickerMenu = findViewById(R.id.edit_menu_sticker);
        // 初始化场景加载及底部菜单栏item点击事件
        sceneLoader = new SceneLoader(getContext(),
                new SceneLoader.InitListener() {
                    @Override
                    public void init() {
                        if (stickerMenu != null) {
                            stickerMenu.isPendingScrollTo = true;
                        }
                    }

                    @Override
                    public void onStickersLoaded(List<Sticker> stickers) {
                        if (stickerMenu != null) {
                            stickerMenu.setRecommendStickers(stickers);
                        }
                    }
                });
        // With auto refresh off, the loads made here are the loadScenes calls from onEmptyChanged,
        // from onMenuRefresh and after an online result.
        sceneLoader.setAutoRefresh(false);
        stickerMenu.setMenuListener(new StickerMenu.MenuListener() {

            @Override
            public void onSceneSelected(Scene scene, boolean isEmpty) {
                // A scene with no stickers loaded yet is fetched online.
                EditorViewSticker.this.onSceneSelected(scene, isEmpty);
            }

            @Override
            public void onEmptyChanged(boolean isEmpty) {
                // The menu reports its scene row once the editor is shown: an empty row asks the
                // server for the scenes.
                if (isEmpty) {
                    loadScenes(true);
                }
            }

            @Override
            public void onMenuAction(int type, int position) {
                EditorViewSticker.this.onMenuAction(type, position);
            }

            @Override
            public void onStickerSelected(Sticker sticker, String stickerPath,
                          int groupPosition) {
                // Selecting a sticker goes straight to applySticker; groupPosition is not used.
                applySticker(sticker, stickerPath);
            }

            @Override
            public void onLoadingChanged(boolean loading) {}

            @Override
            public void setBgmVolume(float volume) {
                if (stickerView != null) {
                    stickerView.setBgmVolume(volume);
                }
            }

            @Override
            public Activity getContext() {
                return null;
            }

            @Override
            public void onStickerDownloadFinish() {}

            @Override
            public void onMenuRefresh() {
                // A menu refresh reloads the local scene list only.
                loadScenes(false);
            }

            @Override
            public void requestRecommendStickers(Scene scene, boolean limited, SceneLoader.SceneLoadListener listener) {}
        });
    }



    /**
     * Each call gets a new SceneListener seeded with a HOT scene (id 150), and SceneLoader reports
     * its results through that listener; isOnline chooses between an online and a local load.
     */
    private void loadScenes(boolean isOnline) {
        List<Scene> targetList = new ArrayList<>();
        Scene targetScene = new Scene(150, "HOT", "local_scene_icon", 1);
        targetList.add(targetScene);
        SceneListener sceneListener = new SceneListener(targetList);
        sceneLoader.loadScenes(sceneListener, isOnline);
    }

    private void onSceneSelected(Scene scene, boolean isOnline) {
        if (scene == null) {
            return;
        }
        if (scene.getScene_id() == -1) { // MY
            if (stickerMenu != null) {
                stickerMenu.showPushScene(scene);
            }
        } else { // 不是myScene
            // Fake scenes always load online, as do scenes passed with isOnline true; all others
            // load from local storage. Each load gets a fresh SceneListener with no seed scenes.
            if (!scene.isFakeSticker() && !isOnline) {
                sceneLoader.loadLocalStickers(new SceneListener(null), scene);
            } else {
                sceneLoader.loadOnlineStickers(new SceneListener(null), scene);
            }
        }
    }

    private void applySticker(Sticker sticker, String stickerPath) {
        // Face state is reset first, so the tip overlay reacts to the new sticker from scratch.
        // The path is stored before the view loads it, so onSave and reloadSticker work on the
        // same sticker.
        resetState();
        currentStickerPath = stickerPath;
        if (stickerView != null) {
            stickerView.setStickerRes(sticker, stickerPath, stickerListener);
        }
        clearFaceTipAnimation();

        reportStickerSelected(stickerPath);
    }

    private void initStickerView() {
        // 设置底层布局，强制从左到右布局
        RelativeLayout lytParent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Uses the same bottom margin that adjustBottomLayout gives imageView, so both areas end
        // at the same line.
        lpLayout.bottomMargin = EditorConfig.getInstance()
                .getBottomMargin();
        lytParent.setLayoutParams(lpLayout);
        lytParent.setBackgroundColor(Color.parseColor("#121212"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lytParent.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Index 0 places the sticker area under all other children, so the top and bottom panels
        // draw over it.
        addView(lytParent, 0);

        View rootView = RelativeLayout.inflate(getContext(),
                R.layout.adedit_editor_sticker_view_layout, lytParent);
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        stickerView = rootView.findViewById(R.id.editor_sticker_view);
        stickerView.setDebugMode(true);
        // Stays hidden until the enter animation or refreshViews shows it.
        stickerView.setVisibility(GONE);

        faceTipLayout = rootView.findViewById(R.id.rl_sticker_face_tip);

        // Runs after layout. It keeps StickerListManager's last selected index in savedMenuIndex,
        // clears the shared value and starts with no sticker. onDestroy writes the saved index
        // back.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                savedMenuIndex = StickerListManager.getInstance().lastSelectedIndex;
                stickerView.setStickerRes(null, "", stickerListener);
                StickerListManager.getInstance().lastSelectedIndex = -1;
                if (stickerMenu != null)
                    stickerMenu.setEmptyRes(true);
            }
        });
    }

    @Override
    protected void adjustBottomLayout() {
        // 设置整个bottom的高度为固定的324dp
        int dpHeight = 324;
        bottomLayout.getLayoutParams().height = DensityUtil.dp2px(getContext(), dpHeight);

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.bottomMargin = EditorConfig.getInstance()
                .getBottomMargin();

        // Without a toolbar, the static imageView is hidden right away.
        if (isNoToolbar && imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(GONE);
        }
    }

    private void loadPreviewBitmap() {
        // When the engine is not ready, nothing runs and the previous previewBitmap stays in
        // place.
        if (isEngineReady()) {
            previewBitmap = engine.getImage().getBitmap();

            // 等贴纸布局测量出大小后再加载预览图
            ViewUtil.getViewSize(stickerLayout, new ViewUtil.SizeListener() {
                @Override
                public void onSizeReady(int width, int height) {
                    // A zero width or height means layout is not done yet; that call does not load
                    // the preview.
                    if (width == 0 || height == 0) {
                        return;
                    }
                    ScreenSize2 screenSize = DeviceUtil.getScreenSize(getContext().getApplicationContext());
                    int statusBarHeight = DensityUtil.dp2px(getContext().getApplicationContext(),
                            44);
                    int oriStickerHeight = SnapConfig.getInstance().getPreviewOffset();

                    // Besides returning a height, this call stores the screen height in SnapConfig.
                    int stickerHeight = computeStickerHeight(screenSize);

                    int viewHeight = getContext().getApplicationContext()
                            .getResources().getDisplayMetrics().heightPixels;

                    // The height passed to the view is the screen height minus SnapConfig's
                    // preview offset and the editor's bottom margin. For example, a 2340 px screen
                    // with a 300 px offset and a 400 px margin gives 1640 px, with the full screen
                    // width.
                    stickerHeight = screenSize.getHeight() - oriStickerHeight
                            - EditorConfig.getInstance()
                            .getBottomMargin();
                    stickerView.setImageBitmap(previewBitmap,
                            screenSize.getWidth(), stickerHeight);
                }
            });
        }
    }

    private void reportStickerSelected(String stickerPath) {
        // 拿到stickerid的文件夹名称，去掉文件路径和后缀
        String stickerId = "blank";
        // Empty paths and the default path report "blank". Any other path reports its last segment
        // without the extension: "sticker/abc.bundle" gives "abc", and a bare "abc" stays "abc".
        if (!TextUtils.isEmpty(stickerPath)
                && !"sticker/-1000.bundle".equals(stickerPath)) {
            stickerId = stickerPath;
            if (stickerId.contains("/")) {
                int index = stickerId.lastIndexOf("/");
                stickerId = stickerId.substring(index + 1);
            }
            if (!TextUtils.isEmpty(stickerId) && stickerId.contains(".")) {
                int index = stickerId.lastIndexOf(".");
                stickerId = stickerId.substring(0, index);
            }
        }
        LogUtils.logD("TAG", "sticker selected id = " + stickerId);
        HashMap<String, String> map = new HashMap<>();

        map.put("sticker_name", stickerId); // blank或者stickerid
        map.put("mode_name", "photo");
        Analytics.onEvent(editorContext.getApplicationContext(),
                "preview_sticker_detail_click", map);
    }

    /**
     * Called from onResume. An empty path leaves the view unchanged after the face state is reset.
     */
    public void reloadSticker() {
        resetState();
        if (stickerView == null || TextUtils.isEmpty(currentStickerPath)) {
            return;
        }
        // The Sticker object is rebuilt from the stored path, since only the path is kept between
        // selections.
        Sticker sticker = JsonUtil.parseSticker(currentStickerPath);

        stickerView.setStickerRes(sticker, currentStickerPath,
                stickerListener);
    }

    private String getCurrStickerId() {
        String stickerId = "";
        if (!TextUtils.isEmpty(currentStickerPath)) {
            try {
                // Unlike reportStickerSelected, this keeps the extension: "sticker/abc.bundle"
                // gives "abc.bundle". A path without a separator gives an empty id, which
                // canApplySticker treats as not locked.
                int index = currentStickerPath.lastIndexOf(File.separator);
                if (index != -1) {
                    stickerId = currentStickerPath.substring(index + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stickerId;
    }

    /**
     * 如果当前是被锁定的贴纸，则提示用户是否要分享
     *
     * @return 若能继续应用贴纸，则返回true,否则返回false
     */
    private boolean canApplySticker() {
        String stickerId = getCurrStickerId();
        // Blocks only when the id is in StickerListManager's locked set and the user is not VIP.
        // The unlock dialog leads to a ShareDialog whose shareListener unlocks the id, and confirm
        // must then be tapped again.
        if (!TextUtils.isEmpty(stickerId) && StickerListManager.getInstance().lockedStickerIds
                .contains(stickerId) && !SnapConfig.getInstance().isVip()) {
            final String finalStickerId = stickerId;
            UnlockDialog shareDlg = new UnlockDialog(
                    getContext(), new UnlockDialog.Listener() {
                        @Override
                        public void onSuccess() {
                            ShareDialog shareDlg = new ShareDialog(
                                    contextProvider.getContext(), finalStickerId,
                                    shareListener);
                            shareDlg.show();
                        }
                    });

            if (!shareDlg.isShowing()) {
                shareDlg.show();
            }
            return false;
        }
        return true;
    }

    /**
     * 一键使用推荐贴纸下载提示框
     */
    private Dialog getOneKeyDownloadDialog() {
        // Built once on first use and then reused, so later calls only rebind its text and
        // buttons.
        if (oneKeyDialog == null) {
            oneKeyDialog = DialogUtil.createConfirmDialog(
                    contextProvider.getContext(), R.string.dialog_onekey_download_sticker_msg,
                    R.string.sure);
        }
        return oneKeyDialog;
    }

    /**
     * 删除脏贴纸的提示框
     */
    private Dialog getDeleteDialog() {
        // Created and wired only once: confirm dismisses the dialog and asks the menu to clear
        // stale stickers, while cancel only dismisses.
        if (deleteDialog == null) {
            deleteDialog = DialogUtil.createConfirmDialog(
                    contextProvider.getContext(), R.string.dialog_delect_sticker_msg,
                    R.string.delete);
            deleteDialog.findViewById(R.id.back_dialog_confirm)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            stickerMenu.clearStaleStickers();
                        }
                    });
            deleteDialog.findViewById(R.id.back_dialog_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });

        }
        return deleteDialog;
    }

    /**
     * 一键下载提示框
     */
    public void showOneKeyDownloadDialog(final int position) {
        TextView tvTips = (TextView) getOneKeyDownloadDialog()
                .findViewById(R.id.alter_dialog_main_text);
        // The wording depends on whether Wi-Fi is connected.
        if (NetworkUtils.isWifiConnected(getContext().getApplicationContext())) { // wifi
            tvTips.setText(R.string.dialog_onekey_download_sticker_msg);
        } else { // 非wifi
            tvTips.setText(
                    R.string.dialog_onekey_no_wifi_download_sticker_msg);
        }
        // Listeners are rebound on every call, so confirm downloads the position passed to this
        // call rather than an earlier one.
        getOneKeyDownloadDialog().findViewById(R.id.back_dialog_confirm)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOneKeyDownloadDialog().dismiss();
                        getStickerMenu().oneKeyDownload(position);
                    }
                });

        getOneKeyDownloadDialog().findViewById(R.id.back_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOneKeyDownloadDialog().dismiss();
                    }
                });

        getOneKeyDownloadDialog().show();
    }

    public void onMenuAction(int action, int position) {
        // Only action 2 opens the download prompt; all other actions are ignored.
        if (action == 2) {
            showOneKeyDownloadDialog(position);
        }
    }

    public StickerMenu getStickerMenu() {
        return stickerMenu;
    }

    private EditorStickerView getEditorStickerView() {
        return stickerView;
    }

    public void clearFaceTipAnimation() {
        if (faceTipLayout != null) {
            faceTipLayout.clearAnimation();
        }
    }

    // 计算sticker的高度
    public int computeStickerHeight(ScreenSize2 screenSize) {
        // A null size gives a height of 0.
        if (screenSize == null) {
            return 0;
        }

        // Side effect: this stores the screen height in SnapConfig. The ratio and the sums below
        // read it back, and the width is whatever SnapConfig already holds.
        SnapConfig.getInstance().screenHeight = screenSize.getHeight();
        double ivImageShowwRation =
                SnapConfig.getInstance().screenWidth * 1.0 / SnapConfig.getInstance().screenHeight;
        boolean is43 = (ivImageShowwRation == 0.75);
        // Uses integer division: 2340/1080 is 2, so that screen counts as tall, while 1920/1080 is
        // 1 and does not. The second ratio covers the same shape in landscape.
        boolean isAppWidthEnough = (screenSize.getHeight() / screenSize.getWidth() >= 2
                || screenSize.getWidth() / screenSize.getHeight() >= 2);
        int stickerHeight;
        // Counts as 4:3 only when the stored ratio is exactly 0.75. The result is the larger of
        // the space left under a 4:3 image and 190 dp; e.g. 1080 wide by 1440 high leaves 1440 -
        // 1440 = 0, so 190 dp is used.
        if (is43) {
            int leftHeight = SnapConfig.getInstance().screenHeight
                    - SnapConfig.getInstance().screenWidth * 4 / 3;
            int dp190 = DensityUtil.dp2px(getContext(), 190);
            if (dp190 + SnapConfig.getInstance().screenWidth * 4.0 / 3.0
                    > SnapConfig.getInstance().screenHeight) {
                stickerHeight = dp190;
            } else {
                stickerHeight = leftHeight;
            }
        } else if (isAppWidthEnough) {
            // Tall screens get a fixed 248 dp.
            stickerHeight = DensityUtil.dp2px(getContext(), 248);
        } else {
            // Otherwise the height is the space left under a 4:3 image; e.g. a stored 1080 by 1920
            // screen gives 1920 - 1440 = 480 px.
            stickerHeight = SnapConfig.getInstance().screenHeight
                    - (int) (SnapConfig.getInstance().screenWidth * 4 * 1.0f / 3.0f);
        }
        return stickerHeight;
    }

    public void onStateChanged(final int state) {
        // A repeat of the current state is ignored, and a state equal to savedState returns before
        // currentState is updated. Only 4097 and 4096 change the tip; any other state is just
        // stored in currentState.
        if (state != currentState) {
            if (savedState == state) {
                return;
            }

            // 4097 records itself in savedState and shows the tip. The animation starts 500 ms
            // later only if savedState is still 4097, so a 4096 arriving in between cancels it.
            // While paused nothing is shown, but savedState is still set.
            if (state == 4097) {
                savedState = state;
                clearFaceTipAnimation();
                if (!isPaused) {
                    faceTipLayout.setVisibility(View.VISIBLE);

                    DensityUtil.runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            if (savedState == 4097) {
                                final Animation findFaceBoxAnim =
                                        AnimationUtils.loadAnimation(getContext(),
                                                R.anim.recommend_sticker_alpha);
                                faceTipLayout.startAnimation(findFaceBoxAnim);
                            }
                        }
                    }, 500);
                }

            } else if (state == 4096) {
                // 4096 hides the tip and clears savedState, so a later 4097 shows it again; e.g.
                // the sequence 4097, 4096, 4097 shows, hides and then shows the tip.
                if (savedState == 4097) {
                    savedState = -4098;
                }

                clearFaceTipAnimation();
                faceTipLayout.setVisibility(View.GONE);
            }
            currentState = state;
        }

    }

    /**
     * Called before each sticker load, so the next 4096 or 4097 always counts as a new state.
     */
    public void resetState() {
        currentState = -4097;
        savedState = -4098;
    }

    /**
     * Each face state is passed through DensityUtil.runOnUiThread before it reaches
     * onStateChanged, which changes views.
     */
    private StickerListener stickerListener = new StickerListener() {
        @Override
        public void onFaceStateChanged(final int state) {
            DensityUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onStateChanged(state);
                }
            });
        }
    };

    /**
     * Runs after a share: a non-empty id is unlocked in StickerListManager, and the share is
     * logged with the sticker's name.
     */
    private ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {

        @Override
        public void onShare(String id, String name) {

            if (id != null && !"".equals(id)) {
                StickerListManager.getInstance().unlockSticker(id);
            }
            HashMap<String, String> map = new HashMap<>();

            map.put("share_name", name);
            Analytics.onEvent(editorContext.getApplicationContext(),
                    "stickerShareLock_detail_click", map);
        }
    };
}
