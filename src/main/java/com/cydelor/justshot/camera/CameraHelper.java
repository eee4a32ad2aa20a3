package com.cydelor.justshot.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.mediabridgelib.bean.Collage;

/**
 * Settings and live state of the camera screen: facing, flash, self-timer, preview ratio, collage
 * and the recording flags. Choices the user makes in the menus are kept in preferences; the live
 * flags last as long as the process.
 */
public class CameraHelper {

    private static final String PREFS = "camera_helper";
    private static final String KEY_ASPECT = "aspect";
    private static final String KEY_DEFAULT_ASPECT = "default_aspect";
    private static final String KEY_COLLAGE_INDEX = "collage_index";
    private static final String KEY_DELAY = "delay_seconds";
    private static final String KEY_FLASH = "flash_state";
    private static final String KEY_TOUCH_CAPTURE = "touch_capture";
    private static final String KEY_FACING = "camera_facing";
    private static final String KEY_FILTER_INDEX = "filter_index";
    private static final String KEY_NEW_ICON = "new_icon_";

    /**
     * Self-timer choices in seconds, by menu index.
     */
    private static final int[] DELAYS = {0, 3, 5, 10};

    private static CameraHelper instance;
    private static boolean recommendShowing;

    private final Context app;
    private final SharedPreferences prefs;
    private Collage collage;
    private int cameraFacing;
    private boolean recording;
    private boolean countingDown;
    private boolean flashAllowed;

    private CameraHelper(Context context) {
        app = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        cameraFacing = prefs.getInt(KEY_FACING, 1);
    }

    public static synchronized CameraHelper getInstance(Context context) {
        // A new application (the process started again) reads its own preferences.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new CameraHelper(context);
        }
        return instance;
    }

    /**
     * True while a recommended sticker is offered on the sticker button.
     */
    public static boolean isRecommendShowing() {
        return recommendShowing;
    }

    public static void setRecommendShowing(boolean showing) {
        recommendShowing = showing;
    }

    /**
     * The "new" badge of a scene or sticker has been seen (prefix + id).
     */
    public static void setNewIconFlag(String prefix, int id) {
        if (instance != null) {
            instance.prefs.edit().putBoolean(KEY_NEW_ICON + prefix + id, true).apply();
        }
    }

    /**
     * The sticker button shows the "new" badge while a recommendation is offered.
     */
    public static boolean shouldShowNewSticker() {
        return recommendShowing;
    }

    /**
     * Preview ratio (height / width) chosen by the user, or -1 when none was chosen.
     */
    public float getSavedAspect() {
        return prefs.getFloat(KEY_ASPECT, -1f);
    }

    public void setDefaultAspect(float aspect) {
        prefs.edit().putFloat(KEY_DEFAULT_ASPECT, aspect).apply();
    }

    /**
     * The chosen preview ratio, else the default one (16:9 unless set).
     */
    public float getAspect() {
        float saved = getSavedAspect();
        return saved > 0 ? saved : prefs.getFloat(KEY_DEFAULT_ASPECT, 16f / 9f);
    }

    public float getPreviewRatio() {
        return getAspect();
    }

    /**
     * 1 for the front camera, 0 for the back camera.
     */
    public int getCameraId() {
        return cameraFacing;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    /**
     * Stores the facing under key (one per camera kind) and makes it current.
     */
    public void saveCameraFacing(String key, int facing) {
        cameraFacing = facing;
        prefs.edit().putInt(KEY_FACING + "_" + key, facing).putInt(KEY_FACING, facing).apply();
    }

    public Collage getCollage() {
        return collage;
    }

    public void setCollage(Collage collage) {
        this.collage = collage;
    }

    public int getSavedCollageIndex() {
        return prefs.getInt(KEY_COLLAGE_INDEX, 0);
    }

    public void setCollageIndex(int index) {
        prefs.edit().putInt(KEY_COLLAGE_INDEX, index).apply();
    }

    public int getDelaySeconds() {
        return prefs.getInt(KEY_DELAY, 0);
    }

    public void setDelaySeconds(int seconds) {
        prefs.edit().putInt(KEY_DELAY, seconds).apply();
    }

    /**
     * Selects the self-timer by menu index (0 off, 1 three, 2 five, 3 ten seconds).
     */
    public void setDelayIndex(int index) {
        setDelaySeconds(DELAYS[Math.max(0, Math.min(index, DELAYS.length - 1))]);
    }

    /**
     * Seconds of countdown before a capture; 0 for none.
     */
    public int getCountdown() {
        return getDelaySeconds();
    }

    public int getDelayTime() {
        return getDelaySeconds();
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Flash menu state: 0 off, 1 on.
     */
    public int getFlashState() {
        return prefs.getInt(KEY_FLASH, 0);
    }

    public void setFlashState(int state) {
        prefs.edit().putInt(KEY_FLASH, state).apply();
    }

    public void setFlashMode(int mode) {
        setFlashState(mode);
    }

    /**
     * Whether the current camera has a flash.
     */
    public void setFlashAllowed(boolean allowed) {
        flashAllowed = allowed;
    }

    public boolean isFlashAvailable() {
        return flashAllowed;
    }

    /**
     * 1 when the flash can be offered now, else 0. The screen flash of the front camera is offered
     * only outside the capture flow.
     */
    public int getFlashAvailability(boolean outsideCapture) {
        return flashAllowed || (outsideCapture && cameraFacing == 1) ? 1 : 0;
    }

    public boolean isTouchCaptureOn() {
        return prefs.getBoolean(KEY_TOUCH_CAPTURE, false);
    }

    public void setTouchCaptureOn(boolean on) {
        prefs.edit().putBoolean(KEY_TOUCH_CAPTURE, on).apply();
    }

    /**
     * Position of the current filter in the camera filter list.
     */
    public int getFilterIndex() {
        return prefs.getInt(KEY_FILTER_INDEX, 0);
    }
}
