/*
 * Drives the camera's main menu: it routes gallery, sticker, beauty, filter and style taps to the
 * preview host, keeps the capture style across instance-state saves, and shows recommended
 * stickers. start() fetches the menu, installs its listener and subscribes to SpecialStickerStore,
 * and stop() unsubscribes. Style changes from either side go through setStyleDelayed, which sets
 * the menu and the host together. Recommended stickers live in StickerListManager under the key
 * "recommend", and CameraHelper's showing flag marks one as present.
 */
package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melnetor.gallery.GalleryBuilder;
import com.melnetor.gallery.IntentProvider;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.cydelor.common.storage.PreferenceStore;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.gallery.GalleryActivityExtend;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.advanceedit.EditorActivity;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.menu.MainMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.ui.c.BasePresenter;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.shop.server.response.StickerMessage;
import com.cydelor.util.AppSettings;

import java.io.File;

public class MainMenuPresenter extends BasePresenter implements MainMenuControl {
    private PreviewHost host;
    private MainMenu mainMenu;
    /**
     * Both flags only steer the gallery: cropRequested sends the picked photo back to the caller,
     * and videoMode picks the argument passed to GalleryBuilder.create.
     */
    private boolean cropRequested;
    private boolean videoMode;
    private SpecialStickerStore specialStickerStore;
    /**
     * Each incoming StickerMessage becomes a recommended SpecialSticker unless
     * onRecommendDismissed has set recommendSuppressed. That flag is never cleared in this class,
     * so suppression lasts as long as this presenter.
     */
    private SpecialStickerStore.StickerListener stickerListener = new SpecialStickerStore.StickerListener() {
        @Override
        public void onStickerMessage(StickerMessage stickerMsg) {
            if (recommendSuppressed) {
                return;
            }
            SpecialSticker sticker = new SpecialSticker(stickerMsg);
            sticker.setStickerMessage(stickerMsg);
            showRecommendSticker(sticker);
        }
    };
    private boolean recommendSuppressed = false;

    public MainMenuPresenter(PreviewHost host) {
        this.host = host;
        specialStickerStore = new SpecialStickerStore(host.getContext());
    }

    private void initMainMenuListener() {
        mainMenu.setMainMenuControlListener(new MainMenu.MainMenuControlListener() {
            @Override
            public void onGalleryClick() {
                GalleryBuilder<PhotoInfo> sizeGallery = GalleryBuilder.create(videoMode ? 1 : 17);
                sizeGallery.setIntentProvider(new IntentProvider<PhotoInfo>() {
                    @Override
                    public Intent provideIntent(PhotoInfo data) {
                        // In the crop path, the photo URI, need_crop and the current sticker id
                        // (if there is one) go back to the launching activity, which is then
                        // finished. Returning null keeps the gallery from starting anything else.
                        if (cropRequested && data != null) {
                            final Intent intent = new Intent();
                            intent.setData(Uri.fromFile(new File(data.getPath())));
                            intent.putExtra("need_crop", true);
                            if (StickerManager.getInstance().getCurrentSticker() != null) {
                                intent.putExtra("sticker_id", "" + StickerManager.getInstance().getCurrentSticker().getRes_id());
                            }
                            host.getContext().setResult(Activity.RESULT_OK, intent);
                            host.getContext().finish();
                            return null;
                        } else {
                            // Videos and empty picks open nothing; photos open EditorActivity with
                            // extra_switch_mode 0.
                            if (data == null || (data instanceof VideoInfo)) {
                                return null;
                            } else {
                                String file = data.getPath();
                                Intent intent = new Intent(host.getContext(), EditorActivity.class);
                                intent.setData(Uri.fromFile(new File(file)));
                                intent.putExtra("extra_switch_mode", 0);
                                return intent;
                            }
                        }
                    }
                });
                sizeGallery.start(host.getContext(), 102, GalleryActivityExtend.class);
            }

            @Override
            public void onStickerClick() {
                // Opening the sticker panel uses up a showing recommendation. The sticker leaves
                // the "recommend" slot, its message is disabled and stored under
                // sticker_recommend, and the sticker is re-enabled and made scrollable.
                if (CameraHelper.isRecommendShowing()) {
                    CameraHelper.setRecommendShowing(false);
                    SpecialSticker sticker = StickerListManager.getInstance().get("recommend");
                    StickerListManager.getInstance().remove("recommend");
                    if (sticker != null && sticker.isRecommendSticker()) {
                        StickerMessage msg = sticker.getStickerMessage();
                        if (msg != null) {
                            msg.setEnable(false);
                        }
                        sticker.setEnable(true);
                        sticker.setScrollEnable(true);
                        PreferenceStore.from(SnapConfig.getInstance().appContext).put("sticker_recommend",
                                                                                      msg);
                    }
                }
                if (mainMenu != null) {
                    mainMenu.updateStickerIcon();
                }
                host.getCameraView().dispatchAction(4354);
            }

            @Override
            public void onBeautyClick() {
                host.getCameraView().dispatchAction(4355);
                host.getCameraView().getBeautyMenu().reset();
            }

            @Override
            public void onStyleChanged(int style) {
                host.applyStyle(style);
            }

            @Override
            public void onFilterClick() {
                host.getCameraView().dispatchAction(4359);

                // The filter menu is told the current filter with false, unlike applyFilterKey in
                // FilterMenuPresenter, which passes true.
                Filter filter = host.getCameraState().getCurrentFilter();
                if (filter != null) {
                    host.getCameraView().getFilterMenu().selectFilter(filter, false);
                }
            }

            @Override
            public void onStickerRecommendChanged(SpecialSticker s, boolean isAnim) {
                if (host.getCameraView() != null) {
                    host.getCameraView().setRecommendSticker(s, isAnim);
                }
            }
        });
    }

    /**
     * Posting to the menu view defers the change to a later UI loop turn, so callers such as
     * onRestoreInstanceState never switch styles synchronously; the menu and the host are updated
     * together in one runnable.
     */
    private void setStyleDelayed(final int style) {
        mainMenu.post(new Runnable() {
            @Override
            public void run() {
                mainMenu.setStyle(style);
                host.applyStyle(style);
            }
        });
    }

    @Override
    public void onRecommendDismissed() {
        // Blocks any later recommendation from stickerListener and locks the menu's wheel.
        recommendSuppressed = true;
        if (mainMenu != null) {
            mainMenu.lockWheel();
        }
    }

    @Override
    public void showRecommendSticker(SpecialSticker sticker) {
        // Sets the global showing flag and stores the sticker under the "recommend" key, which
        // onStickerClick later reads back and removes.
        CameraHelper.setRecommendShowing(true);
        StickerListManager.getInstance().put(sticker, "recommend");

        if (mainMenu != null) {
            mainMenu.updateStickerIcon();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // A bundle without the key restores style 1.
            int newStyle = inState.getInt("style", 1);
            LogUtils.log("MainMenuPresenter", "onRestoreInstanceState ,style=" + newStyle);
            setStyleDelayed(newStyle);
        }
        super.onRestoreInstanceState(inState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads mainMenu without a null check, so start() must have run before state is saved.
        outState.putInt("style", mainMenu.getStyle());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStyleChanged(int style) {
        // clear meme info
        if (style == 3) {
            AppSettings.clearMemeUsed();
        }

        // clear video info
        if (style == 0) {
            AppSettings.clearVideoUsed();
        }
        if (style == 2) {
            AppSettings.clearBoomerangUsed();
        }

        // Only styles 0 to 3 that differ from the menu's current one are applied. The AppSettings
        // clears above run even when the style does not change, so style 3 while already on 3
        // still clears meme use.
        if (mainMenu != null && mainMenu.getStyle() != style && isValidStyle(style)) {
            setStyleDelayed(style);
        }
    }

    private boolean isValidStyle(int style) {
        return (style == 1)
                || (style == 0)
                || (style == 3)
                || (style == 2);
    }

    @Override
    public void start() {
        mainMenu = host.getCameraView().getMainMenu();
        // An empty click listener makes the menu view clickable, so taps on it are consumed there
        // instead of reaching views behind it.
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        initMainMenuListener();
        // Registered here and removed in stop(), so stickers are recommended only between start
        // and stop.
        specialStickerStore.addListener(stickerListener);
    }

    @Override
    public void stop() {
        specialStickerStore.removeListener(stickerListener);
    }
}
