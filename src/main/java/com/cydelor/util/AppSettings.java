/*
 * Central store for app preferences plus a set of screen, file and path helpers. Nearly every
 * getter and setter is a thin wrapper that passes a fixed key and default through the private
 * typed accessors. Those accessors all read and write the single "common_config" store via
 * SharedPrefsUtils, so a key's default value is set in its getter. Several one-shot flags default
 * to true and are written false on first read, so the first caller sees true and later callers see
 * false. The path builders share one lazily created UniqueTimeFormatter, so file names made within
 * the same second stay distinct.
 */
package com.cydelor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.cydelor.ad.utils.CommonUtil;
import com.cydelor.bzmedia.utils.BZDeviceUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.util.storage.EffectDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static members; the session counter and the formatter exist only for the life of the
 * process.
 */
public class AppSettings {

    public static boolean enabled = true;

    public static boolean isDisabled() {
        return false;
    }

    /**
     * @param context context
     * @return country code string
     */
    public static String getRemoteCountryCode(Context context) {
    	// Delegates entirely to CommonUtil; nothing is cached here.
    	return CommonUtil.getRemoteCountryCode(context);
    }


    /**
     * The face tip is never shown for an Arabic locale.
     * @return Boolean value
     */
    public static boolean isFaceShown() {
        // The locale check runs first, so an Arabic locale reports false even after markFaceShown
        // has stored true.
        if (AppSettings.isArabicLocale()) {
            return false;
        }
        return getBooleanValue("sp_key_showface", false);
    }

    public static void markFaceShown() {
        setBooleanValue("sp_key_showface", true);
    }

    /**
     * Mirror and watermark both read as on until a value is stored.
     */
    public static boolean isMirrorEnabled() {
        return getBooleanValue("set_mirror", true);
    }

    public static void setMirrorEnabled(boolean enabled) {
        setBooleanValue("set_mirror", enabled);
    }

    public static boolean isWatermarkEnabled() {
        return getBooleanValue("set_watermark", true);
    }

    public static void setWatermarkEnabled(boolean enabled) {
        setBooleanValue("set_watermark", enabled);
    }

    /**
     * Quick save reads as off until setQuickSave stores true.
     */
    public static boolean isQuickSaveSet() {
        return getBooleanValue("set_quick_save", false);
    }

    public static void setQuickSave(boolean value) {
        setBooleanValue("set_quick_save", value);
    }

    public static boolean isOpenMemeTip() {
        return getBooleanValue("open_meme_tip", true);
    }

    public static void setOpenMemeTip(boolean open) {
        setBooleanValue("open_meme_tip", open);
    }

    public static void setOpenVideoTip(boolean open) {
        setBooleanValue("open_video_tip", open);
    }

    public static boolean isOpenParticleVideoTip() {
        return getBooleanValue("open_particle__video_tip", true);
    }

    public static void setOpenParticleVideoTip(boolean open) {
        setBooleanValue("open_particle__video_tip", open);
    }

    public static void setOpenBeautyTip(boolean open) {
        setBooleanValue("sp_key_open_beauty_tip", open);
    }

    /**
     * Reads an empty string when no name has been stored.
     */
    public static String getVersionCodeName() {
        return getStringValue("key_version_code_name", "");
    }

    public static void setVersionCodeName(String name) {
        setStringValue("key_version_code_name", name);
    }

    /**
     * The boomerang, meme and video use flags start true, and their clear methods store false;
     * nothing in this class sets them back to true.
     */
    public static boolean isBoomerangUsed() {
        return getBooleanValue("boomerang_use_flag", true);
    }

    public static void clearBoomerangUsed() {
        setBooleanValue("boomerang_use_flag", false);
    }

    public static boolean isMemeUsed() {
        return getBooleanValue("meme_use_flag", true);
    }

    public static boolean isVideoUsed() {
        return getBooleanValue("video_use_flag", true);
    }

    public static void clearVideoUsed() {
        setBooleanValue("video_use_flag", false);
    }

    public static void clearMemeUsed() {
        setBooleanValue("meme_use_flag", false);
    }

    /**
     * Returns true on the first call and false on every later call. A true read is overwritten
     * with false at once, and the write is skipped when the value is already false.
     */
    public static boolean consumeMemeAnimFlag() {
        boolean flag = getBooleanValue("meme_anim_flag", true);
        if (flag) {
            setBooleanValue("meme_anim_flag", false);
        }
        return flag;
    }

    /**
     * HD quality defaults to on; the gridline and filter-strength bar flags below default to off.
     */
    public static boolean isHdQuality() {
        return getBooleanValue("set_hd_quality", true);
    }

    public static void setHdQuality(boolean hd) {
        setBooleanValue("set_hd_quality", hd);
    }

    public static boolean isCameraGridlineShow() {
        return getBooleanValue("sp_key_camera_gridline_show", false);
    }

    public static void setCameraGridlineShow(boolean show) {
        setBooleanValue("sp_key_camera_gridline_show", show);
    }

    public static String getFilterItemPath() {
        return getStringValue("filter_item_path", "");
    }

    public static void setFilterItemPath(String path) {
        setStringValue("filter_item_path", path);
    }

    public static boolean isFilterStrengthSbShow() {
        return getBooleanValue("sp_key_filter_strength_sb_show", false);
    }

    public static void setFilterStrengthSbShow(boolean show) {
        setBooleanValue("sp_key_filter_strength_sb_show", show);
    }

    /**
     * The sticker id itself is the preference key, so ids share one namespace with every other key
     * in common_config; an id with no stored value reads 0.65.
     */
    public static float getFilterStrength(String id) {
        return getFloatValue(id, 0.65f);
    }

    /**
     * The generic setters let callers choose the key; isFlagOn and isKeyEnabled read such keys
     * back with a default of true.
     */
    public static void setBooleanForKey(String key, boolean value) {
        setBooleanValue(key, value);
    }

    public static void setIntForKey(String key, int value) {
        setIntValue(key, value);
    }

    public static void setFloatForKey(String key, float value) {
        setFloatValue(key, value);
    }

    /**
     * Usable only while the device reports hardware decoding and no decode error has been
     * recorded. Once markHardDecodeError stores true, nothing in this class clears it, so the
     * result stays false.
     */
    public static boolean isHardDecodeUsable() {
        return BZDeviceUtils.hardDecoderEnable()
                && !getBooleanValue("sp_key_hard_decode_error", false);
    }

    public static void markHardDecodeError() {
        setBooleanValue("sp_key_hard_decode_error", true);
    }

    /**
     * Reads an empty string until setResourcesConfig stores a value.
     */
    public static String getResourcesConfig() {
        return getStringValue("key_resources", "");
    }

    public static void setResourcesConfig(String config) {
        setStringValue("key_resources", config);
    }

    /**
     * Each sticker gets its own key by suffixing its id, e.g. id 12 is stored under
     * sp_key_sticker_use_time_12; the getter returns 0 for a sticker with no stored time.
     */
    public static void setStickerUseTime(long time, int stickerId) {
        setLongValue("sp_key_sticker_use_time_" + stickerId, time);
    }

    public static long getStickerUseTime(int stickerId) {
        return getLongValue("sp_key_sticker_use_time_" + stickerId, 0);
    }

    public static boolean isPrivacyPolicyShown() {
        return getBooleanValue("sp_key_show_privacy_policy", false);
    }

    @SuppressLint("CommitPrefEdits")
    public static void markPrivacyPolicyShown() {
        setBooleanValue("sp_key_show_privacy_policy", true);
    }

    /**
     * Zero serves as the never-shown marker, so this stays true until recordSubscribeLaunchTime
     * stores a timestamp.
     */
    public static boolean isSubscribeNeverShown() {
        return getLongValue("sp_key_launch_show_subscribe", 0) == 0;
    }

    // True if never shown or last shown more than 24 hours ago.
    public static boolean shouldShowSubscribe() {
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int before widening. For example,
        // lastShown 1,000 with now 86,401,001 differs by 86,400,001 and returns true, while a
        // difference of exactly 86,400,000 returns false.
        long lastShown = getLongValue("sp_key_launch_show_subscribe", 0);
        return lastShown == 0 || (System.currentTimeMillis() - lastShown) > 24 * 3600 * 1000;
    }

    public static void recordSubscribeLaunchTime() {
        setLongValue("sp_key_launch_show_subscribe", System.currentTimeMillis());
    }

    /**
     * Reads -0.1 when nothing is stored and 2.9 after setVersionCodeDefault, so a negative result
     * means the default has never been written.
     */
    public static float getVersionCode() {
        return getFloatValue("key_version_code", -0.1f);
    }

    public static void setVersionCodeDefault() {
        setFloatValue("key_version_code", 2.9f);
    }

    /**
     * The key is suffixed with the resource id, so each resource keeps its own time.
     */
    public static long getLastJudgeTime(int resId) {
        return getIntOrDefault("sp_key_last_judge_time_" + resId, 0);
    }

    public static void setLastJudgeTime(long lastJudgeTime, int resId) {
        setLongValue("sp_key_last_judge_time_" + resId, lastJudgeTime);
    }

    public static boolean isRemoveStickerAfter14Days() {
        return getBooleanValue("sp_key_remove_sticer_by_14_days_unused", false);
    }

    /**
     * This getter and markCutoutGuideShown use the same key string, including its trailing space,
     * so the two must change together.
     */
    public static boolean isCutoutGuideShown() {
        return getBooleanValue("sp_key_show_cutout_guide ", false);
    }

    public static void markCutoutGuideShown() {
        setBooleanValue("sp_key_show_cutout_guide ", true);
    }

    /**
     * When no default is stored, the path is built from getDefaultStickerId, which gives
     * sticker/2394.bundle.
     */
    public static String getDefaultSticker() {
        return getStringValue("default_sticker_v6", "sticker/"+ getDefaultStickerId() +".bundle");
    }

    public static void setDefaultSticker(String id) {
        setStringValue("default_sticker_v6", id);
    }

    public static boolean isFirstMultiFx() {
        return getBooleanValue("sp_key_first_multi_fx", true);
    }

    public static void clearFirstMultiFx() {
        setBooleanValue("sp_key_first_multi_fx", false);
    }

    /**
     * The new-flag and saved markers only ever write true.
     */
    public static void markMoreBtnNewFlag() {
        setBooleanValue("sp_key_more_btn_new_flag", true);
    }

    public static void markCollagePreviewBtnNewFlag() {
        setBooleanValue("sp_key_collage_previewbtn_new_flag", true);
    }

    public static void markSavedPhotoOrVideo() {
        setBooleanValue("sp_key_saved_photo_or_video", true);
    }

    public static String getPreUseParticle() {
        return getStringValue("pre_use_particle", "");
    }

    public static void setPreUseParticle(String res) {
        setStringValue("pre_use_particle", res);
    }

    /**
     * Unlike consumeMemeAnimFlag, this writes false on every call; the return value is true only
     * for the first call.
     */
    public static boolean consumeFirstMultiFxPreview() {
        boolean flag = getBooleanValue("sp_key_first_multi_fx_preview", true);
        setBooleanValue("sp_key_first_multi_fx_preview", false);
        return flag;
    }

    /**
     * Same pattern: first call true, every call leaves false stored.
     */
    public static boolean consumeFirstUseHor() {
        boolean flag = getBooleanValue("key_first_use_hor_fx", true);
        setBooleanValue("key_first_use_hor_fx", false);
        return flag;
    }

    public static boolean consumeFirstUseHandType() {
        boolean flag = getBooleanValue("key_first_use_hand_type_fx", true);
        setBooleanValue("key_first_use_hand_type_fx", false);
        return flag;
    }

    /**
     * Matches when either the default locale's country or its language equals ar, ignoring case;
     * the default locale is read on each call, so a runtime locale change takes effect.
     */
    public static boolean isArabicLocale() {
        return Locale.getDefault().getCountry().equalsIgnoreCase("ar")
                ||
                Locale.getDefault().getLanguage().equalsIgnoreCase("ar");
    }

    /**
     * Outside an Arabic locale the stored value is ignored and false is returned, and the setter
     * below writes nothing. Inside one the value defaults to true.
     */
    public static boolean isAutoOpenStickerPage() {
        if (isArabicLocale()) {
            return getBooleanValue("auto_open_sticker_page", true);
        }
        return false;
    }

    public static void setAutoOpenStickerPage(boolean open) {
        if (isArabicLocale()) {
            setBooleanValue("auto_open_sticker_page", open);
        }
    }

    public static void setDefaultSceneResId(int resId) {
        setIntValue("default_scene_res_id_v6", resId);
    }

    /**
     * Reads 150 until a scene id has been stored.
     */
    public static int getDefaultSceneResId() {
        return getIntValue("default_scene_res_id_v6", 150);
    }

    public static void setDefaultStickerResId(int resId) {
        setIntValue("default_sticker_res_id_v6", resId);
    }

    public static void setStickerRecommendTimeRedId(int resId) {
        setIntValue("sp_key_sticker_recommend_time_red_id", resId);
    }

    /**
     * Fixed built-in sticker id, used as the fallback both in getDefaultSticker's path and in
     * getDefaultStickerResId.
     */
    public static int getDefaultStickerId() {
        return 2394;
    }

    public static int getDefaultStickerResId() {
        return getIntValue("default_sticker_res_id_v6", getDefaultStickerId());
    }

    public static boolean isSwitchStickerTip() {
        return getBooleanValue("switch_sticker_tip", true);
    }

    /**
     * isFlagOn and isKeyEnabled perform the same read, so any key that is absent counts as on.
     */
    public static boolean isFlagOn(String key) {
        return getBooleanValue(key, true);
    }

    public static boolean isKeyEnabled(String key) {
        return getBooleanValue(key, true);
    }

    private static void setBooleanValue(String key, boolean value) {
        SharedPrefsUtils.put(key, value, "common_config");
    }

    private static void setStringValue(String key, String value) {
        SharedPrefsUtils.put(key, value, "common_config");
    }

    private static void setLongValue(String key, long value) {
        SharedPrefsUtils.put(key, value, "common_config");
    }

    private static void setIntValue(String key, int value) {
        SharedPrefsUtils.put(key, value, "common_config");
    }

    private static void setFloatValue(String key, float value) {
        SharedPrefsUtils.put(key, value, "common_config");
    }

    /**
     * Each cast assumes the stored value has the same type as the default; a key written through a
     * different typed setter fails the cast at runtime.
     */
    private static boolean getBooleanValue(String key, boolean defaultValue) {
        return (boolean) SharedPrefsUtils.get(key, defaultValue, "common_config");
    }

    private static String getStringValue(String key, String defaultValue) {
        return (String) SharedPrefsUtils.get(key, defaultValue, "common_config");
    }

    private static long getLongValue(String key, long defaultValue) {
        return (long) SharedPrefsUtils.get(key, defaultValue, "common_config");
    }

    private static int getIntValue(String key, int defaultValue) {
        return (int) SharedPrefsUtils.get(key, defaultValue, "common_config");
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return getIntValue(key, defaultValue);
    }

    private static float getFloatValue(String key, float defaultValue) {
        return (float) SharedPrefsUtils.get(key, defaultValue, "common_config");
    }

    /**
     * In-memory counter only: it starts at 0 in each process and is never written to preferences.
     */
    public static int getSessionCount() {
        return sCount;
    }

    public static void incrementSessionCount() {
        sCount++;
    }

    public static void resetSessionCount() {
        sCount = 0;
    }

    public static void setFlagForKey(String key, boolean value) {
        setBooleanValue(key, value);
    }

    /**
     * Converts the default display's Surface rotation constant to degrees; ROTATION_0 and any
     * other value keep the initial 0.
     */
    public static int getDisplayRotationAngle(Context context) {
        int rotation = 0;
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: // 1
                rotation = 90;
                break;
            case Surface.ROTATION_180: // 2
                rotation = 180;
                break;
            case Surface.ROTATION_270: // 3
                rotation = 270;
                break;
        }
        return rotation;
    }

    /**
     * Width comes from Display.getWidth(), the app's usable area, while height comes from
     * getRealMetrics, the full physical height. Space taken by system bars therefore counts in the
     * height but can be left out of the width.
     */
    public static ScreenSize2 getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int h = dm.heightPixels;
        ScreenSize2 screenSize2 = new ScreenSize2(w, h);
        LogUtils.log("getScreenSize", screenSize2.toString());
        return screenSize2;
    }

    
    /**
     * The path lives in the app's private files directory. For example, calls at 5,000 ms and
     * 5,400 ms fall in the same second and give temp_<stamp>.jpg and temp_<stamp>_1.jpg.
     */
    public static String getTempFilePath(Context context, long time) {
        
    	// Creates on first use the one formatter shared by all path builders. They share its
    	// same-second counter, so a JPG and an MP4 named in the same second get different
    	// suffixes.
    	if (sFormatter == null) {
            sFormatter = new UniqueTimeFormatter("yyyyMMdd_HHmmss");
        }
        String targetTimeFmt;
        // Locking on the shared formatter serialises use of its SimpleDateFormat and counter
        // across threads.
        synchronized (sFormatter) {
            targetTimeFmt = sFormatter.formatTimestamp(time);
        }
    	
    	return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_" + targetTimeFmt + ".jpg";
    }
    
    /**
     * Collage temp names depend only on the index, so asking for the same index again yields the
     * same path; the MP4 variant below follows the same rule.
     */
    public static String getCollageTempJpgPath(Context context, int index) {
    	return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_collage_" + index + ".jpg";
    }
    
    public static String getCollageTempMp4Path(Context context, int index) {
    	return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_collage_" + index + ".mp4";
    }

    /**
     * Returns a path of the form &lt;root&gt;/EFCT_yyyyMMdd_HHmmss.jpg, creating the root folder if needed.
     */
    public static String getEffectJpgPath(long time) {
        if (sFormatter == null) {
            sFormatter = new UniqueTimeFormatter("yyyyMMdd_HHmmss");
        }
        
        // The effect root directory tree is created when absent, before the path inside it is
        // returned.
        String rootFolder = EffectDirectory.rootPath;
        File ufUcamFile = new File(rootFolder);
        if (!ufUcamFile.exists()) ufUcamFile.mkdirs();

        String targetTimeFmt;
        synchronized (sFormatter) {
            targetTimeFmt = sFormatter.formatTimestamp(time);
        }
        String ufUcamPath = rootFolder + File.separator
                + "EFCT_"
                + targetTimeFmt
                + ".jpg";
        
        return ufUcamPath;
    }

    /**
     * Same scheme as getEffectJpgPath with an .mp4 extension, drawing from the same counter.
     */
    public static String getEffectMp4Path(long time) {
        if (sFormatter == null) {
            sFormatter = new UniqueTimeFormatter("yyyyMMdd_HHmmss");
        }

        String rootFolder = EffectDirectory.rootPath;
        File ufUcamFile = new File(rootFolder);
        if (!ufUcamFile.exists()) {
            ufUcamFile.mkdirs();
        }

        String targetTimeFmt;
        synchronized (sFormatter) {
            targetTimeFmt = sFormatter.formatTimestamp(time);
        }
        String ufUcamPath = rootFolder + File.separator
                + "EFCT_"
                + targetTimeFmt
                + ".mp4";

        return ufUcamPath;
    }
    
    /**
     * Same scheme again with a .gif extension.
     */
    public static String getEffectGifPath(long time) {
    	if (sFormatter == null) {
            sFormatter = new UniqueTimeFormatter("yyyyMMdd_HHmmss");
        }

        String rootFolder = EffectDirectory.rootPath;
        File ufUcamFile = new File(rootFolder);
        if (!ufUcamFile.exists()) {
        	ufUcamFile.mkdirs();
        }

        String targetTimeFmt;
        synchronized (sFormatter) {
            targetTimeFmt = sFormatter.formatTimestamp(time);
        }
        String ufUcamPath = rootFolder + File.separator
                + "EFCT_"
                + targetTimeFmt
                + ".gif";

        return ufUcamPath;
    }
    
    /**
     * The stamp comes from the current clock rather than a time passed in by the caller.
     */
    public static String getTempVideoPath(Context context) {
    	if (sFormatter == null) {
            sFormatter = new UniqueTimeFormatter("yyyyMMdd_HHmmss");
        }
        String targetTimeFmt;
        synchronized (sFormatter) {
            targetTimeFmt = sFormatter.formatTimestamp(System.currentTimeMillis());
        }
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_" + targetTimeFmt + ".mp4";
    }

    /**
     * Unlike getScreenSize, both dimensions here come from getRealMetrics of the activity's
     * display.
     */
    public static Point getRealScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Replaces the alpha channel and keeps the RGB of color. Alpha is a 0-to-1 fraction scaled by
     * 255 and truncated, so 0.5 gives 127 and 1.0 gives 255.
     */
    public static int withAlpha(int color, float alpha) {
        int[] components = new int[4];
        components[0] = (int) (255 * alpha);
        components[1] = Color.red(color);
        components[2] = Color.green(color);
        components[3] = Color.blue(color);
        return Color.argb(components[0], components[1], components[2], components[3]);
    }

    /**
     * Reads false until markSpecialVideoShown stores true.
     */
    public static boolean shouldShowSpecialVideoFirst() {
        return getBooleanValue("key_first_show_special_video", false);
    }

    public static void markSpecialVideoShown() {
        setBooleanValue("key_first_show_special_video", true);
    }
    
    /**
     * Copies through a 1 KB buffer until read reports no more bytes, then flushes. Both streams
     * are closed in the finally block even on failure, so the caller hands them over and must not
     * reuse them. An IOException is printed and not rethrown, so the caller gets no signal of a
     * partial copy.
     */
    public static void copyStream(InputStream input, OutputStream output) {
    	try {
            byte[] buffer = new byte[1024];

            int len = -1;

            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Each close has its own try, so a failure closing output still lets input be
                // closed.
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Copies in 1 KB chunks and closes both files in finally. The source is opened first, so a
     * missing source throws before the target is created. Any IOException is printed and not
     * rethrown.
     */
    public static void copyFile(String oldPathFile, String newPathFile) {
    	int byteread = 0;
    	InputStream inStream = null;
    	OutputStream fs = null;
    	
    	try {
    		inStream = new FileInputStream(oldPathFile);
    		fs = new FileOutputStream(newPathFile);
    		byte[] buffer = new byte[1024];
    		while ( (byteread = inStream.read(buffer)) > 0) {
    			fs.write(buffer, 0, byteread);
    			}
    		}    catch (IOException e) {
    			e.printStackTrace();
    			} finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
    		}
        }
    
    /**
     * Null until the first path builder runs; shared by all of them afterwards.
     */
    private static UniqueTimeFormatter sFormatter;
 
    
    /**
     * Formats timestamps, appending a counter when several fall within the same second.
     */
    private static class UniqueTimeFormatter {
        private final SimpleDateFormat format;
        /**
         * Millisecond time of the first call in the current second; the suffix check compares only
         * whole seconds.
         */
        private long lastTime;
        /**
         * Suffix number for repeated calls within one second; it returns to 0 when a new second
         * starts.
         */
        private int count;

        public UniqueTimeFormatter(String fmt) {
            // Locale.US keeps the digits ASCII whatever the device locale, so file names stay
            // stable.
            format = new SimpleDateFormat(fmt, Locale.US);
        }

        public String formatTimestamp(long millis) {
            Date date = new Date(millis);
            String str = format.format(date);
            // Integer division compares whole seconds. For 5,000 ms then 5,999 ms both give 5, so
            // the second call gets _1 and a third would get _2; 6,000 ms gives 6, resets count and
            // becomes the new reference.
            if (millis / 1000 == lastTime / 1000) {
                count++;
                str += "_" + count;
            } else {
                lastTime = millis;
                count = 0;
            }
            return str;
        }
    }


    /**
     * Backing value for the session count methods.
     */
    private static int sCount = 0;

    public static long coldTotalTime = 0;
    public static String coldTotalTimeKey = "cold_total_time";
    public static HashMap<String, String> cache;
}
