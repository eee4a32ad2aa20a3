/*
 * Builds the capture presenter on a host that reads the controller's activity, menu and control
 * view afresh on every call, so nothing in it holds the screen. Screen steps go through screen(),
 * which yields the CameraActivity only when the controller's context is one; otherwise each step
 * is skipped. Panel queries read the camera menu, the CameraHelper singleton and the controller's
 * sticker-changing flag. The main view's capturing flag is the only state kept here.
 */
package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.view.View;

import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.menu.CameraMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.stickersdk.filter.CameraControlView;

import fx.camera.effects.R;

/**
 * The capture presenter of the camera screen, wired to the controller's menus and to the camera
 * screen (CameraActivity) that hosts them.
 */
public class CameraEditorPresenter extends CameraControlPresenter {

    public CameraEditorPresenter(CameraController controller) {
        // The host is built before the super constructor runs and holds nothing but the
        // controller, so it can be handed over at once.
        super(new ControllerViewHost(controller));
    }

    /**
     * Views of the controller, and the screen steps mapped onto CameraActivity.
     */
    private static class ControllerViewHost implements CameraViewHost {
        private final CameraController controller;
        /**
         * The two views are inner classes, so they share the host's controller and screen()
         * lookup; one of each is made per host and kept for its lifetime.
         */
        private final MainView mainView = new ScreenMainView();
        private final EffectPanel effectPanel = new MenuEffectPanel();

        ControllerViewHost(CameraController controller) {
            this.controller = controller;
        }

        @Override
        public Activity getContext() {
            // This is read from the controller on each call rather than stored, so a context set
            // after construction is still seen.
            return controller.getContext();
        }

        @Override
        public CameraMenu getCameraMenu() {
            return controller.getCameraMenu();
        }

        @Override
        public CameraControlView getCameraView() {
            return controller.getControlView();
        }

        @Override
        public MainView getMainView() {
            return mainView;
        }

        @Override
        public EffectPanel getEffectPanel() {
            return effectPanel;
        }

        private CameraActivity screen() {
            Activity activity = controller.getContext();
            // instanceof is false for a null context, so this returns null both with no activity
            // and with a different activity; that is why every caller checks it first.
            return activity instanceof CameraActivity ? (CameraActivity) activity : null;
        }

        private class ScreenMainView implements MainView {
            /**
             * This starts false and changes only through setCapturing.
             */
            private boolean capturing;

            @Override
            public View getFlashCoverView() {
                // Unlike the steps below, this lookup is not guarded by screen(). It works for any
                // activity whose layout has flash_view, and yields null when the layout has none.
                return getContext().findViewById(R.id.flash_view);
            }

            @Override
            public void setWindowBrightness(int brightness) {
                if (screen() != null) {
                    screen().changeAppBrightness(brightness);
                }
            }

            @Override
            public void showLoading() {
                if (screen() != null) {
                    screen().showLoadingDialog();
                }
            }

            @Override
            public void hideLoading() {
                if (screen() != null) {
                    screen().dismissLoadingDialog();
                }
            }

            @Override
            public boolean isCapturing() {
                return capturing;
            }

            @Override
            public void setCapturing(boolean capturing) {
                this.capturing = capturing;
            }

            /**
             * Clears the tip shown over the preview.
             */
            @Override
            public void hideGuide() {
                if (screen() != null) {
                    screen().showBottomBar();
                }
            }

            /**
             * CameraActivity.getOrientation arms (or cancels) the capture countdown.
             */
            @Override
            public void startCountdown() {
                if (screen() != null) {
                    // The returned orientation is dropped; the call is made only for what it does
                    // on the screen.
                    screen().getOrientation();
                }
            }

            @Override
            public void onRecordStarted() {
                // The recording flag lives in the CameraHelper singleton, which is reached through
                // the application context, so it is shared beyond this screen.
                CameraHelper.getInstance(getContext().getApplicationContext()).setRecording(true);
            }

            @Override
            public void onRecordStopped() {
                CameraHelper.getInstance(getContext().getApplicationContext()).setRecording(false);
            }

            /**
             * CameraActivity.setZoomRatio fits the tip area to the preview ratio.
             */
            @Override
            public void onAspectRatioApplied(float aspectRatio) {
                if (screen() != null) {
                    screen().setZoomRatio(aspectRatio);
                }
            }

            /**
             * Nothing on the screen waits for it: a pending collage retake goes on once the cell
             * is shot again (onPictureTaken, onVideoRecorded reopen the editor with the new cell).
             */
            @Override
            public void onPreviewShown() {
            }

            @Override
            public void showEffectTip(int state) {
                if (screen() != null) {
                    screen().showTipForState(state);
                }
            }

            /**
             * CameraActivity.hideGuide opens the event page.
             */
            @Override
            public void pausePreview() {
                if (screen() != null) {
                    screen().hideGuide();
                }
            }

            @Override
            public void openEditor(String path, String duration) {
                if (screen() != null) {
                    // The path and duration strings go to the screen unchanged; this is where a
                    // finished capture leaves the presenter.
                    screen().onCaptureDone(path, duration);
                }
            }

            @Override
            public void openCollagePhotoEditor(String[] cellPaths, String collageKey) {
                if (screen() != null) {
                    // A photo collage goes to setStickerList and a video collage to setFilterList,
                    // each with the cell paths and the collage key as given.
                    screen().setStickerList(cellPaths, collageKey);
                }
            }

            @Override
            public void openCollageVideoEditor(String[] cellPaths, String collageKey) {
                if (screen() != null) {
                    screen().setFilterList(cellPaths, collageKey);
                }
            }
        }

        private class MenuEffectPanel implements EffectPanel {

            @Override
            public FilterHelper getFilterHelper() {
                // Each call returns a new lambda. The menus are looked up when it runs, not when
                // it is made, so a helper kept by the caller still reaches the current menu.
                return () -> {
                    if (getCameraMenu() != null && getCameraMenu().getFilterMenu() != null) {
                        getCameraMenu().getFilterMenu().refreshFilters();
                    }
                };
            }

            /**
             * Marks the sticker as selected in the sticker menu without applying it again.
             */
            @Override
            public StickerHelper getStickerHelper() {
                return (Sticker sticker, String stickerPath) -> {
                    // The id is stored before the refresh so that the menu reads the new
                    // selection; a null sticker is stored as -1. The id is stored even when there
                    // is no sticker menu.
                    StickerListManager.getInstance().currentStickerId = sticker == null ? -1 : sticker.getRes_id();
                    if (getCameraMenu() != null && getCameraMenu().getStickerMenu() != null) {
                        getCameraMenu().getStickerMenu().refreshStickerSelection();
                        // With a null sticker, true is passed here, which puts the menu into its
                        // empty state.
                        getCameraMenu().getStickerMenu().setEmptyRes(sticker == null);
                    }
                };
            }

            @Override
            public int getFlashMode() {
                // The flash mode is read from the CameraHelper singleton, not from the control
                // view.
                return CameraHelper.getInstance(getContext().getApplicationContext()).getFlashState();
            }

            @Override
            public boolean isPanelExpanded() {
                return getCameraMenu() != null && getCameraMenu().isMenuControlShown();
            }

            @Override
            public boolean isReadyToShoot() {
                // Shooting is refused for as long as the controller reports that a sticker change
                // is under way.
                return !controller.isStickerChanging();
            }

            @Override
            public void setPreviewLoading(boolean loading) {
                if (getCameraMenu() != null && getCameraMenu().getRecordButton() != null) {
                    // Loading disables the record button and loading=false enables it again; with
                    // no menu or no button, nothing happens.
                    getCameraMenu().getRecordButton().setEnabled(!loading);
                }
            }
        }
    }
}
