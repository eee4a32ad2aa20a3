package com.cydelor.justshot.camera.ui;

import android.os.Bundle;

import com.cydelor.facial.FacialParameters;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.shop.server.response.Sticker;

/**
 * Capture side of the camera screen: preview, effects, photo and video recording. The names
 * follow the camera screen's own vocabulary; see CameraControlPresenter for what each step does.
 */
public interface CameraEditorView {

    void start();

    void stop();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void applyCamera();

    void hideMenu();

    boolean isRecording();

    int getCurrentMode();

    void stopPreview();

    void setBrightness(float value);

    void resetFilter();

    int getFaceCount();

    void startRecording();

    void setSticker(Sticker sticker, String packName);

    void pausePreview();

    /** The preview's brightness, from the bar shown after a tap to focus. */
    void setVolume(float value);

    void setMenuVisible(boolean visible);

    void setMode(int recordMode);

    void setFilterName(String name);

    void delVideo();

    /** The chosen filter's strength (0..1) on the preview. */
    void setZoom(float value);

    boolean isVideoMode();

    float getAspectRatio();

    void switchCamera();

    FacialParameters getEffectConfig();

    void setEffectConfig(FacialParameters effectConfig);

    Collage getCollage();

    void setStickerDir(String name);

    int getCameraFacing();

    /** The preview's aspect ratio: the menu and the preview are laid out again for it. */
    void setFilterStrength(float ratio);

    void applyCollage(Collage collage, float aspectRatio);

    void resetCollage();

    void releaseCamera();

    void takePhoto();

    void setFilterAt(String name, float intensity);

    void setFlash(int index, boolean collageDone);

    void setCountdown(boolean start, int sec);

    void setFilter(Filter filter);

    void setGridVisible(boolean isKeepGrid);

    /**
     * The preview area changed size: lay the preview out again for the ratio.
     */
    default void onAspectRatioChanged(float aspectRatio) {
        setFilterStrength(aspectRatio);
    }

    default boolean isCollageMode() {
        return getCollage() != null;
    }
}
