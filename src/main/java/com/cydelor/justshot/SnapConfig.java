package com.cydelor.justshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.cydelor.app.AppContextHolder;

import java.io.File;
import java.util.Locale;

/**
 * App-wide state shared by the screens: screen metrics, notch data, bitmaps handed between
 * editors, resource folders, and the settings persisted in SharedPreferences (VIP state, watermark,
 * makeup levels, rating prompt, version tracking). The VIP (paid) state is written only through
 * {@link #setVipAds(boolean)}; {@link #isPaidUser()} and {@link #isVip()} read it.
 */
public class SnapConfig {

    private static final String PREFS = "snap_config";
    private static final String KEY_VIP = "vip_ads";
    private static final String KEY_WATERMARK = "watermark_status";
    private static final String KEY_RESOURCE_LEVEL = "resource_level";
    private static final String KEY_MAKEUP_PROGRESS = "makeup_progress_";
    private static final String KEY_MAKEUP_INDEX = "makeup_index_";
    private static final String KEY_START_COUNT = "app_start_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static final String KEY_LAST_LAUNCH = "last_launch_time";
    private static final String KEY_RATED = "rated";
    private static final String KEY_VERSION_CODE = "version_code";

    /** Default makeup strength, in percent. */
    public static final int DEFAULT_MAKEUP_PROGRESS = 50;
    /** App starts before the rating prompt may be shown. */
    public static final int RATING_MIN_STARTS = 3;

    /** The single instance (also reachable as {@link #getInstance()}). */
    public static final SnapConfig instance = new SnapConfig();

    /** Downloaded sticker folders (one per sticker id). */
    public static String sKeyA;
    /** Recommended share-video resources. */
    public static String sKeyC;
    /** Same folder as {@link #sKeyA}. */
    public static String stickerDir;
    public static String particleDir;
    public static String resourceDir;
    /** Cached scene pictures. */
    public static String cachePathPic;
    /** Cached scene effect files. */
    public static String cachePathAFX;

    public Context appContext;

    public int screenWidth;
    public int screenHeight;
    /** Screen width and height in px, refreshed by each activity. */
    public int intSettingB;
    public int intSettingC;
    /** Full display height in px. */
    public int intSettingD;
    /** Height of the area below the notch (the whole screen without one). */
    public int contentHeight;
    /** Height available to the camera screen. */
    public int viewHeight;
    /** Height of a 4:3 camera preview at full screen width. */
    public int screenPreviewHeight;
    public int lastPreviewHeight;
    /** Top offset of the camera preview in px. */
    public int previewTop;

    public String country;
    public String countryCode;

    /** Bitmaps handed from one editor screen to the next; the receiver clears them. */
    public Bitmap previewBitmap;
    public Bitmap editedBitmap;
    public Bitmap cutoutBitmap;

    /** How the current editor was entered (21: from the cut screen). */
    public int fromType;

    private int level;
    private boolean ready;
    private String gaid;
    private boolean recommendDialogDismissed;
    private boolean recommendStickerVideoShowing;

    protected SnapConfig() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        intSettingB = screenWidth;
        intSettingC = screenHeight;
        intSettingD = screenHeight;
        contentHeight = screenHeight;
        viewHeight = screenHeight;
        screenPreviewHeight = screenWidth * 4 / 3;
        country = Locale.getDefault().getCountry();
        countryCode = country;
    }

    public static SnapConfig getInstance() {
        if (sKeyA == null) {
            init();
        }
        return instance;
    }

    private static Context context() {
        Context ctx = instance.appContext;
        return ctx != null ? ctx : AppContextHolder.getAppContext();
    }

    private static SharedPreferences prefs() {
        Context ctx = context();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the resource folders under the app's files and cache folders (once a context is known). */
    public static synchronized void init() {
        Context ctx = context();
        if (ctx == null || sKeyA != null) {
            return;
        }
        File files = ctx.getFilesDir();
        File cache = ctx.getCacheDir();
        stickerDir = new File(files, "sticker").getAbsolutePath();
        sKeyC = new File(files, "share_video").getAbsolutePath();
        particleDir = new File(files, "particle").getAbsolutePath();
        resourceDir = new File(files, "resource").getAbsolutePath();
        cachePathPic = new File(cache, "scene_pic").getAbsolutePath();
        cachePathAFX = new File(cache, "scene_afx").getAbsolutePath();
        sKeyA = stickerDir;
    }

    // VIP state

    /** True while the user has an active subscription or purchase. */
    public boolean isPaidUser() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_VIP, false);
    }

    public boolean isVip() {
        return isPaidUser();
    }

    /** Stores the paid state found by the billing check. */
    public void setVipAds(boolean vip) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_VIP, vip).apply();
        }
    }

    // Watermark

    /** 1 shows the watermark, 0 hides it. */
    public void setWatermarkStatus(int status) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_WATERMARK, status).apply();
        }
    }

    /** True when the watermark is switched off; that needs a paid user. */
    public boolean isWatermarkOff() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getInt(KEY_WATERMARK, 1) == 0 && isPaidUser();
    }

    // Notch and layout

    /** True when the device has a display cutout. */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Height of the cutout (status bar) offset in px. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Records the height of the safe area reported for the cutout as the content height. */
    public void clearPlaceholder(int safeAreaHeight) {
        if (safeAreaHeight > 0) {
            contentHeight = safeAreaHeight;
        }
    }

    public int getPreviewOffset() {
        return previewTop;
    }

    public int getFromType() {
        return fromType;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public boolean isRecommendDialogDismissed() {
        return recommendDialogDismissed;
    }

    public void setRecommendDialogDismissed(boolean dismissed) {
        recommendDialogDismissed = dismissed;
    }

    public boolean isRecommendStickerVideoShowing() {
        return recommendStickerVideoShowing;
    }

    // Stored values

    public int getStoredInt(String key, int defaultValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public long getLongValue(String key, long defaultValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defaultValue : sp.getLong(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    /** Makeup strength (0-100) of a makeup type. */
    public int getMakeupProgress(int type) {
        return getStoredInt(KEY_MAKEUP_PROGRESS + type, DEFAULT_MAKEUP_PROGRESS);
    }

    public void setMakeupProgress(int type, int progress) {
        saveInt(KEY_MAKEUP_PROGRESS + type, progress);
    }

    /** Selected template of a makeup type; 0 is "no makeup". */
    public int getMakeupSelectedIndex(int type) {
        return getStoredInt(KEY_MAKEUP_INDEX + type, 0);
    }

    public void setMakeupSelectedIndex(int type, int index) {
        saveInt(KEY_MAKEUP_INDEX + type, index);
    }

    /** Performance level the cached resources were made for; -1 when none. */
    public int getResourceLevel() {
        return getStoredInt(KEY_RESOURCE_LEVEL, -1);
    }

    public void setResourceLevel(int level) {
        saveInt(KEY_RESOURCE_LEVEL, level);
    }

    // Launch, rating and version tracking

    /** Stores the first and the latest launch time. */
    public static void recordLaunch() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit().putLong(KEY_LAST_LAUNCH, now);
        if (!sp.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, now);
        }
        editor.apply();
    }

    public static void incrementAppStartCount() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_START_COUNT, sp.getInt(KEY_START_COUNT, 0) + 1).apply();
        }
    }

    /** True once the app has started {@link #RATING_MIN_STARTS} times and the user has not rated. */
    public static boolean shouldAskRating() {
        SharedPreferences sp = prefs();
        return sp != null && !sp.getBoolean(KEY_RATED, false)
                && sp.getInt(KEY_START_COUNT, 0) >= RATING_MIN_STARTS;
    }

    public static void markRated() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_RATED, true).apply();
        }
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True when the installed version differs from the one stored at the last reset. */
    public static boolean isAppVersionChanged(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getInt(KEY_VERSION_CODE, -1) != versionCode(context);
    }

    /** Stores the installed version and starts the rating prompt over for it. */
    public static void resetOnVersionChange(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_VERSION_CODE, versionCode(context))
                .putBoolean(KEY_RATED, false)
                .putInt(KEY_START_COUNT, 0)
                .apply();
    }
}
