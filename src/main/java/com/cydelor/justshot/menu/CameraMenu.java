package com.cydelor.justshot.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.camera.ui.CameraStickerCallback;
import com.cydelor.justshot.camera.ui.SceneLoader;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.render.ViewPort;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

import fx.camera.effects.R;

/**
 * Everything the camera screen draws over the preview: the top bar, the bottom menu with the
 * shutter and the style wheel, the sticker, beauty and filter panels, the meme tip, a cover shown
 * while the preview changes, and the event entry. The shutter and taps on the preview are
 * reported to the {@link CameraMenuListener}; picked stickers to the sticker callback.
 */
public class CameraMenu extends RelativeLayout {

    /**
     * No panel open.
     */
    public static final int STATE_MAIN = 4353;
    public static final int ACTION_STICKER = 4354;
    public static final int ACTION_BEAUTY = 4355;
    public static final int ACTION_FILTER = 4359;

    /**
     * The panel shown (one of the ACTION_ codes) or {@link #STATE_MAIN}; other states may be set
     * by the presenter.
     */
    public int menuState = STATE_MAIN;

    private final TopMenu topMenu;
    private final MainMenu mainMenu;
    private final StickerMenu stickerMenu;
    private final BeautyMenu beautyMenu;
    private final FilterMenu filterMenu;
    private final MemeTipView memeTipView;
    private final View coverView;
    private Runnable pendingCover;
    private final ImageView eventIcon;
    private TextView hintView;

    private CameraMenuListener listener;
    private CameraStickerCallback stickerCallback;
    private boolean recording;
    /** The cells after a collage's first clip are recorded too. */
    private boolean videoCollage;
    private boolean eventDisabled;
    private boolean recommendVisible = true;
    /** Loads the sticker scenes and scene sticker lists of the shop server into the sticker panel. */
    private SceneLoader sceneLoader;
    private int recordTime;
    private int collageIndex;
    private float aspectRatio = 16f / 9f;

    public CameraMenu(Context context) {
        this(context, null);
    }

    public CameraMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverView = new View(context);
        coverView.setBackgroundColor(Color.BLACK);
        coverView.setVisibility(GONE);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topMenu = new TopMenu(context);
        topMenu.setId(View.generateViewId());
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(ALIGN_PARENT_TOP);
        addView(topMenu, topParams);

        mainMenu = new MainMenu(context);
        mainMenu.setId(View.generateViewId());
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mainMenu, mainParams);

        stickerMenu = new StickerMenu(context);
        beautyMenu = new BeautyMenu(context);
        filterMenu = new FilterMenu(context);
        for (View panel : new View[]{stickerMenu, beautyMenu, filterMenu}) {
            panel.setVisibility(GONE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(panel, params);
        }

        memeTipView = new MemeTipView(context);
        memeTipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(CENTER_IN_PARENT);
        addView(memeTipView, tipParams);

        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        hintView.setVisibility(GONE);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(CENTER_IN_PARENT);
        addView(hintView, hintParams);

        eventIcon = new ImageView(context);
        eventIcon.setId(R.id.iv_challenge);
        eventIcon.setImageResource(R.drawable.ic_word_event);
        eventIcon.setVisibility(GONE);
        eventIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChallengeClick();
            }
        });
        LayoutParams eventParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eventParams.addRule(BELOW, topMenu.getId());
        eventParams.addRule(ALIGN_PARENT_END);
        addView(eventIcon, eventParams);

        RecordButton recordButton = getRecordButton();
        if (recordButton != null) {
            recordButton.setListener(recordListener);
        }
    }

    private final RecordButton.RecordListener recordListener = new RecordButton.RecordListener() {
        @Override
        public void onRecordCancel() {
            cancelRecording();
            if (listener != null) {
                listener.stopRecordingWithTime(false, 0);
                listener.onRecordCancel();
            }
        }

        @Override
        public void onRecordStart(boolean longPress) {
            startTake(longPress);
        }

        @Override
        public void onRecordStop() {
            stopTake();
        }

        @Override
        public void onRecordToggle(boolean longPress) {
            if (recording) {
                stopTake();
            } else {
                startTake(longPress || videoCollage);
            }
        }

        @Override
        public void onMaxReached() {
            stopTake();
        }

        @Override
        public void onProgress(int time) {
            recordTime = time;
        }
    };

    /**
     * Photo style takes a picture; the other styles start recording. A sticker that is still
     * locked cancels the take.
     */
    private void startTake(boolean longPress) {
        if (listener == null) {
            return;
        }
        if (!listener.canRecord()) {
            getRecordButton().reset();
            return;
        }
        listener.onRecordPrepared();
        if (getStyle() == 1 && !longPress) {
            listener.stopRecording();
        } else {
            listener.startRecordingWithFlag(false);
        }
    }

    /**
     * Ends the running recording; a meme keeps its length.
     */
    private void stopTake() {
        if (listener == null || !recording) {
            return;
        }
        if (getStyle() == 3) {
            listener.stopRecordingWithTime(true, recordTime);
        } else {
            listener.onRecordFinished(null);
        }
    }

    public void setCameraMenuListener(CameraMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Receiver of the stickers picked in the sticker panel.
     */
    public void setStickerCallback(CameraStickerCallback callback) {
        this.stickerCallback = callback;
    }

    /**
     * Connects the sticker panel: a picked sticker goes to the sticker callback; scenes, their
     * stickers and recommendations are loaded with a {@link SceneLoader}.
     */
    public void initStickerListener() {
        stickerMenu.setMenuListener(new StickerMenu.MenuListener() {
            @Override
            public void onLoadingChanged(boolean loading) {
                setRecordEnabled(!loading);
            }

            @Override
            public void onStickerSelected(Sticker data, String key, int resId) {
                if (stickerCallback != null) {
                    stickerCallback.onStickerApplied(data, key);
                }
            }

            @Override
            public void onSceneSelected(Scene scene, boolean isEmpty) {
                // A scene whose stickers are not loaded yet is fetched (the loader falls back to
                // the cache when the server has nothing newer).
                if (isEmpty && scene != null && scene.getScene_id() != -1) {
                    sceneLoader().loadOnlineStickers(new StickerSceneCallback(), scene);
                }
            }

            @Override
            public void onEmptyChanged(boolean isEmpty) {
                stickerMenu.setEmptyRes(isEmpty);
            }

            @Override
            public void setBgmVolume(float volume) {
            }

            @Override
            public void onStickerDownloadFinish() {
                mainMenu.updateStickerIcon();
            }

            @Override
            public void requestRecommendStickers(Scene recommendScene, boolean limited,
                                                 SceneLoader.SceneLoadListener loadListener) {
                new SceneLoader(CameraMenu.this.getContext(), null).loadRecommendStickers(recommendScene, limited, loadListener);
            }

            @Override
            public Activity getContext() {
                return listener != null ? listener.getActivity() : (Activity) CameraMenu.this.getContext();
            }

            @Override
            public void onMenuRefresh() {
                mainMenu.updateStickerIcon();
            }

            @Override
            public void onMenuAction(int menuType, int buttonType) {
                // 1: the sticker manager asks to delete stickers, 2: a one-key download of a sticker
                if (listener != null) {
                    listener.onMenuScroll(menuType, buttonType);
                }
            }
        });
        // The scenes load with the screen (the cached ones, then the server's), so a pushed or
        // recommended sticker finds its scene before the panel is opened.
        sceneLoader().loadScenes(new StickerSceneCallback(), false);
    }

    public TopMenu getTopMenu() {
        return topMenu;
    }

    public MainMenu getMainMenu() {
        return mainMenu;
    }

    public StickerMenu getStickerMenu() {
        return stickerMenu;
    }

    public BeautyMenu getBeautyMenu() {
        return beautyMenu;
    }

    public FilterMenu getFilterMenu() {
        return filterMenu;
    }

    public MemeTipView getMemeTipView() {
        return memeTipView;
    }

    public RecordButton getRecordButton() {
        return mainMenu.findViewById(R.id.btn_record);
    }

    /**
     * The caption overlay drawn into captures.
     */
    public View getFontView() {
        return memeTipView;
    }

    /**
     * 0 video, 1 photo, 2 boomerang, 3 gif.
     */
    public int getStyle() {
        return mainMenu.getStyle();
    }

    public String getStyleValue() {
        switch (getStyle()) {
            case 0:
                return "video";
            case 2:
                return "boomerang";
            case 3:
                return "gif";
            default:
                return "normal";
        }
    }

    public void setStyle(int style) {
        mainMenu.setStyle(style);
        topMenu.setCaptureMode(style);
        if (getRecordButton() != null) {
            getRecordButton().switchMode(style);
        }
        refreshMenuState();
    }

    /**
     * Shows what belongs to the current style: the meme tip and the event entry.
     */
    public void refreshMenuState() {
        int style = getStyle();
        memeTipView.setVisibility(style == 3 && AppSettings.isOpenMemeTip() ? VISIBLE : GONE);
        eventIcon.setVisibility(style == 0 && !eventDisabled && !recording ? VISIBLE : GONE);
    }

    /**
     * Opens a panel: {@link #ACTION_STICKER}, {@link #ACTION_BEAUTY} or {@link #ACTION_FILTER}.
     */
    public void dispatchAction(int action) {
        View panel = action == ACTION_STICKER ? stickerMenu
                : action == ACTION_BEAUTY ? beautyMenu
                : action == ACTION_FILTER ? filterMenu : null;
        if (panel == null) {
            return;
        }
        hidePanels();
        menuState = action;
        if (panel == stickerMenu) {
            stickerMenu.show();
        } else {
            panel.setVisibility(VISIBLE);
        }
        mainMenu.setButtonsVisible(false);
        mainMenu.disableWheel();
    }

    private void hidePanels() {
        stickerMenu.setVisibility(GONE);
        beautyMenu.setVisibility(GONE);
        filterMenu.setVisibility(GONE);
    }

    public boolean isMenuControlShown() {
        return stickerMenu.getVisibility() == VISIBLE
                || beautyMenu.getVisibility() == VISIBLE
                || filterMenu.getVisibility() == VISIBLE;
    }

    /**
     * Closes the panels; with showMain the bottom menu is shown again.
     */
    public void resetMenus(boolean showMain) {
        hidePanels();
        menuState = STATE_MAIN;
        if (showMain) {
            showCameraMenu(true);
        }
    }

    public void resetAll() {
        resetMenus(true);
    }

    public void hideMainMenu() {
        resetMenus(false);
    }

    /**
     * Back key: closes an open panel or popup. True when something was closed.
     */
    public boolean handleBackPress() {
        if (isMenuControlShown()) {
            resetMenus(true);
            return true;
        }
        return topMenu.dismissPopups();
    }

    /**
     * Shutter key (volume key or back during a recording): stops a running take or starts one.
     * True when the key was used.
     */
    public boolean handleRecordCancel(boolean longPress) {
        if (listener == null) {
            return false;
        }
        if (recording) {
            stopTake();
            return true;
        }
        if (!listener.canRecord()) {
            return false;
        }
        startTake(longPress);
        return true;
    }

    public void setMenuState(int state) {
        menuState = state;
    }

    public boolean dismissPopups() {
        return topMenu.dismissPopups();
    }

    public void onPause() {
        dismissPopups();
    }

    public void release() {
        stickerMenu.release();
        if (getRecordButton() != null) {
            getRecordButton().releaseControl();
        }
    }

    public void showCameraMenu(boolean show) {
        topMenu.setBarsVisible(show);
        mainMenu.setButtonsVisible(show);
        if (show) {
            mainMenu.enableWheel();
        }
        refreshMenuState();
    }

    public void hideCameraMenu() {
        resetMenus(false);
        topMenu.setBarsVisible(false);
        mainMenu.setButtonsVisible(false);
        mainMenu.disableWheel();
        eventIcon.setVisibility(GONE);
    }

    public void showMenuAfterRecord() {
        showCameraMenu(true);
    }

    public void enableMenusAfterRecord() {
        mainMenu.enableButtons();
        mainMenu.enableWheel();
        topMenu.enableControls();
        setRecordEnabled(true);
    }

    /**
     * Puts the menus back on the main thread after a take was dropped.
     */
    public void runOnMainThread() {
        post(() -> {
            showCameraMenu(true);
            enableMenusAfterRecord();
        });
    }

    private void setRecordEnabled(boolean enabled) {
        if (getRecordButton() != null) {
            getRecordButton().setEnabled(enabled);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * While a take runs the ring dims under its progress; otherwise it is white. Both show on the
     * black bar.
     */
    public void setRecordButtonState(boolean recording) {
        this.recording = recording;
        if (getRecordButton() == null) {
            return;
        }
        if (recording) {
            getRecordButton().setOutCircleColorTranslucent();
        } else {
            getRecordButton().setOutCircleColor(true);
        }
    }

    public void onRecordButtonTouch() {
        resetMenus(false);
        recording = true;
        topMenu.disableControls();
    }

    public void onStopRecord() {
        setRecordButtonState(false);
    }

    public void onRecordMaxTime() {
        setRecordButtonState(false);
        if (getRecordButton() != null) {
            getRecordButton().stopAndReset();
        }
    }

    public void cancelRecord() {
        cancelRecording();
    }

    public void cancelRecording() {
        setRecordButtonState(false);
        if (getRecordButton() != null) {
            getRecordButton().reset();
        }
        showCameraMenu(true);
    }

    /**
     * The take is complete: hands it to the listener to save.
     */
    public void finishRecording(String path, boolean auto) {
        setRecordButtonState(false);
        if (listener != null) {
            listener.onRecordSave(path, recordTime);
            listener.onRecordEnd();
        }
    }

    public void setRecordProgress(long progressMs) {
        recordTime = (int) progressMs;
        if (getRecordButton() != null) {
            getRecordButton().setProgress(progressMs);
        }
    }

    /**
     * Longest take of the style in ms. With collage, the rest of a collage whose first cell was a
     * clip: each tap on the shutter records a cell (the button then takes taps only).
     */
    public void setAutoProgress(int maxMs, boolean collage) {
        videoCollage = collage;
        if (getRecordButton() != null) {
            getRecordButton().setMaxProgressValue(maxMs);
            getRecordButton().setIsCollageCapture(collage);
        }
    }

    /**
     * A countdown is armed: the shutter shows that it can cancel it.
     */
    public void showRecordCancel() {
        if (getRecordButton() != null) {
            getRecordButton().setOutCircleColorTranslucent();
        }
    }

    public void setCollage(Collage collage, float ratio) {
        topMenu.updatePreviewIcon(collage);
        if (getRecordButton() != null) {
            getRecordButton().setIsCollageCapture(collage != null);
        }
    }

    /**
     * Shows the collage kept by the camera settings in the top bar.
     */
    public void applyCollage() {
        Collage collage = CameraHelper.getInstance(getContext()).getCollage();
        if (collage != null) {
            topMenu.applyCollage(collage);
        }
    }

    public void setCollageCapture(boolean capturing) {
        if (getRecordButton() != null) {
            getRecordButton().setIsCollageCapture(capturing);
        }
        mainMenu.setWheelEnabled(!capturing);
    }

    /**
     * Cell of the collage that the next capture fills.
     */
    public void setCollageIndex(int index) {
        collageIndex = index;
    }

    public int getCollageIndex() {
        return collageIndex;
    }

    /**
     * Whether the current camera has a flash to offer in the top bar.
     */
    public void setFlashEnabled(boolean enabled) {
        topMenu.setFlashEnabled(enabled);
    }

    public void setReplaceMode(boolean replace) {
        topMenu.setReplace(replace);
    }

    /**
     * The photo style offers the gallery entry.
     */
    public void setEditViewVisible(boolean visible) {
        View gallery = mainMenu.findViewById(R.id.tv_chat_gallery_entry);
        if (gallery != null) {
            gallery.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setViewPort(ViewPort viewPort, float ratio) {
        aspectRatio = ratio;
        if (viewPort != null && listener != null) {
            listener.setPreviewBounds(new RectF(viewPort.x, viewPort.y,
                    viewPort.x + viewPort.width, viewPort.y + viewPort.height));
        }
        updateLayoutMargins();
    }

    public void animateMenuHeight(float ratio) {
        aspectRatio = ratio;
        updateLayoutMargins();
    }

    /**
     * Panels open just above the bottom menu.
     */
    public void updateLayoutMargins() {
        int bottom = mainMenu.getHeight();
        for (View panel : new View[]{stickerMenu, beautyMenu, filterMenu}) {
            LayoutParams params = (LayoutParams) panel.getLayoutParams();
            if (params.bottomMargin != bottom) {
                params.bottomMargin = bottom;
                panel.setLayoutParams(params);
            }
        }
    }

    /**
     * Covers the preview (show) or uncovers it after delay ms.
     */
    public void showCoverDelayed(boolean show, long delay) {
        if (show) {
            coverView.setVisibility(VISIBLE);
        }
        // a later call replaces a change still waiting, so an uncover is not undone by an older cover
        removeCallbacks(pendingCover);
        pendingCover = () -> coverView.setVisibility(show ? VISIBLE : GONE);
        postDelayed(pendingCover, delay);
    }

    public boolean isEditIconShown() {
        return coverView.getVisibility() == VISIBLE;
    }

    public void hideEditIcon() {
        coverView.setVisibility(GONE);
    }

    public void onPreviewReady() {
        setRecordEnabled(true);
        showCoverDelayed(false, 0);
    }

    /**
     * The sticker changed: the sticker button shows the new state.
     */
    public void onFilterSwitch(String stickerPath) {
        mainMenu.updateStickerIcon();
    }

    /**
     * Shows the name (e.g. of a filter) over the preview for a second.
     */
    public void showFilterHint(String text, int textSizeSp) {
        hintView.setText(text);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        hintView.setVisibility(VISIBLE);
        removeCallbacks(hideHint);
        postDelayed(hideHint, 1000);
    }

    private final Runnable hideHint = () -> hintView.setVisibility(GONE);

    /**
     * Tells which preview ratio is in use.
     */
    public void showRatioTip() {
        showFilterHint(topMenu.getPreViewRatio(), 16);
    }

    /**
     * The meme tip was tapped: it is not shown again.
     */
    public void refreshTip() {
        AppSettings.setOpenMemeTip(false);
        memeTipView.setVisibility(GONE);
    }

    public int getEventIconVisibility() {
        return eventIcon.getVisibility();
    }

    public void disableEventIcon() {
        eventDisabled = true;
        eventIcon.setVisibility(GONE);
    }

    /**
     * A recommended sticker is offered; MainMenu.updateStickerIcon, which calls here, has already
     * given the sticker button its "new" icon.
     */
    public void setRecommendSticker(SpecialSticker sticker, boolean animate) {
    }

    /**
     * Paid users get no sticker recommendations.
     */
    public void setRecommendVisible(boolean visible) {
        recommendVisible = visible;
        if (!visible) {
            CameraHelper.setRecommendShowing(false);
        }
        mainMenu.updateStickerIcon();
    }

    /** The delete was confirmed: the stickers marked in the manager go, and the list is shown again. */
    public void refreshStickers() {
        stickerMenu.clearStaleStickers();
    }

    /**
     * Starts the download of the sticker (it is applied when ready).
     */
    public void setStickerIndex(int resId) {
        Sticker sticker = StickerListManager.getInstance().findSticker(resId);
        if (sticker != null) {
            stickerMenu.addDownloadTask(sticker);
        }
    }

    public void setDownloadTask() {
        stickerMenu.setDownloadTaskList();
    }

    public void setDownloadingListStatus() {
        stickerMenu.setWaitDownloadTaskListStatus();
    }

    public void releaseStickers() {
        stickerMenu.retryWaitingDownloads();
    }

    /**
     * A tap on the preview closes an open panel; otherwise it focuses there, or shoots when
     * touch capture is on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (isMenuControlShown()) {
            resetMenus(true);
        } else if (listener != null && listener.isTouchInPreview(event.getX(), event.getY())) {
            if (CameraHelper.getInstance(getContext()).isTouchCaptureOn()) {
                handleRecordCancel(false);
            } else {
                listener.onPreviewTouch(event.getX(), event.getY());
            }
        }
        return true;
    }

    /**
     * What the camera menu asks of the camera.
     */
    public interface CameraMenuListener {
        boolean canRecord();

        boolean isRecordingVideo();

        Filter getFilter();

        boolean isTouchInPreview(float x, float y);

        void onRecordPrepared();

        void onRecordFinished(String path);

        void onRecordCancel();

        void onRecordEnd();

        void stopRecording();

        void startRecordingWithFlag(boolean needGrid);

        String getStickerName();

        void stopRecordingWithTime(boolean isPortrait, int time);

        void delVideo();

        void reset();

        Activity getActivity();

        /** The sticker panel asks the camera screen for a dialog (CameraController.onMenuScroll). */
        void onMenuScroll(int index, int target);

        void setPreviewBounds(RectF rectF);

        void onChallengeClick();

        void onRecordSave(String path, float pauseTime);

        void onPreviewTouch(float dX, float dY);
    }

    private SceneLoader sceneLoader() {
        if (sceneLoader == null) {
            sceneLoader = new SceneLoader(getContext(), null);
        }
        return sceneLoader;
    }

    /**
     * The page of the stickers downloaded on this device (scene -1) goes first, where the sticker
     * panel expects it, as in the editor's sticker panel.
     */
    private static List<Scene> withDownloadedPage(List<Scene> scenes) {
        List<Scene> pages = new ArrayList<>();
        pages.add(new Scene(-1, "MY", "local_scene_icon", 0));
        pages.addAll(scenes);
        return pages;
    }

    /** Passes the scenes and scene sticker lists that the loader finds on to the sticker panel. */
    private final class StickerSceneCallback implements SceneLoader.SceneCallback {
        @Override
        public void onOnlineScenes(List<Scene> scenes) {
            if (scenes != null && !scenes.isEmpty()) {
                stickerMenu.setScenes(withDownloadedPage(scenes), false);
            }
        }

        @Override
        public void onLocalScenes(List<Scene> scenes) {
            if (scenes != null && !scenes.isEmpty()) {
                stickerMenu.setScenes(withDownloadedPage(scenes), true);
            }
        }

        @Override
        public void onScenesChanged() {
            stickerMenu.notifySceneChanged();
        }

        @Override
        public void onCreateDone() {
        }

        @Override
        public void onSceneUpdated(Scene scene) {
            stickerMenu.onSceneUpdated(scene);
        }

        @Override
        public void onRecommendLoaded(List<Sticker> stickers, Scene scene, boolean isAdapterLoaded) {
            if (stickers != null && !stickers.isEmpty()) {
                stickerMenu.onRecommendLoaded(stickers, scene, false);
            }
        }

        @Override
        public void onShowScene(Scene scene) {
            stickerMenu.showPushScene(scene);
        }
    }
}
