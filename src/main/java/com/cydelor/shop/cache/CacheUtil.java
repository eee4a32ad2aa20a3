/*
 * Stores scene, sticker and particle JSON lists and request timestamps in the "cache_config"
 * preferences, with a one-shot clear flag kept in the separate "cache_switch" preferences.
 * clearCacheIfEnabled clears the sticker cache and the config the first time it runs, because the
 * flag defaults to true, and resets the flag; every call then starts saveCacheAsync.
 * saveCacheAsync seeds the scene list and per-scene sticker lists from bundled assets on a
 * background executor whenever no scene JSON is stored. getCachedStickers reads back the default
 * sticker list written under scene id -1000.
 */
package com.cydelor.shop.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydelor.app.AppContextHolder;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.SharedPrefsUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.cache.CacheManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class CacheUtil {
    public static void clearConfigCache() {
        SharedPrefsUtils.clear("cache_config");
    }

    public static void resetClearCacheSwitch() {
        SharedPrefsUtils.put("clear_cache_switch", false, "cache_switch");
    }

    /**
     * Joins lines with no separator, which keeps JSON valid; on an IOException it returns whatever
     * was read so far, and it always closes the input stream.
     */
    public static String readStream(InputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStreamReader in2 = new InputStreamReader(in);
            br = new BufferedReader(in2);
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static List<Sticker> getCachedStickers() {
        // This key is the one setDefaultStickerJson writes: "list_sticker_json_" + -1000.
        String cachedJson = getStickerJson(-1000);
        if (!TextUtils.isEmpty(cachedJson)) {
            Type listType = new TypeToken<List<Sticker>>() {
            }.getType();
            List<Sticker> stickers = new Gson().fromJson(cachedJson, listType);
            if (stickers != null) {
                for (int i = 0; i < stickers.size(); i++) {
                    // Each parsed sticker is tagged with scene id "-1000"; when nothing is cached
                    // the method returns null rather than an empty list.
                    stickers.get(i).scene_id = String.valueOf(-1000);
                }
            }
            return stickers;
        }
        return null;
    }

    public static boolean isClearCacheEnabled() {
        // Defaults to true, so a fresh install clears once; clearCacheIfEnabled then stores false.
        return (boolean) SharedPrefsUtils.get("clear_cache_switch", true, "cache_switch");
    }

    public static boolean isNetworkUnavailable(Context ctx) {
        // A null context yields false, so the network is not reported as unavailable.
        return ctx != null && !NetworkUtils.isNetworkAvailable(ctx);
    }

    public static Context getAppContext() {
        return AppContextHolder.getContext();
    }

    public static String getParticleJson() {
        return getStringConfig("list_particle_json", "");
    }

    public static long getParticleTimeStamp() {
        return getLongConfig("request_particle_time_stamp", 0);
    }

    public static long getRequestSceneTimeStamp() {
        return getLongConfig("request_scene_time_stamp", 0);
    }

    public static String getSceneJson() {
        return getStringConfig("list_scene_json", "");
    }

    public static long getSceneTimeStamp(int sceneId) {
        // Defaults to -1, unlike the request timestamps, which default to 0.
        return getLongConfig("scene_time_stamp_" + sceneId, -1);
    }

    public static String getStickerJson(int sceneId) {
        return getStringConfig("list_sticker_json_" + sceneId, "");
    }

    public static long getStickerNewTimeStamp() {
        return getLongConfig("request_sticker_new_time_stamp", 0);
    }

    public static void clearCacheIfEnabled() {
        if (isClearCacheEnabled()) {
            // The flag lives in "cache_switch", so clearing "cache_config" next does not undo this
            // reset.
            resetClearCacheSwitch();
            CacheManager.getInstance(getAppContext()).removeCache("sticker", null);
            // Clearing the config empties the scene JSON, which makes the saveCacheAsync call
            // below reseed from assets.
            clearConfigCache();
        }
        // Runs on every call, whether or not anything was cleared; the seeding itself is skipped
        // once scene JSON exists.
        saveCacheAsync();
    }

    private static int getIntConfig(String key, int defaultValue) {
        return (int) SharedPrefsUtils.get(key, Integer.valueOf(defaultValue), "cache_config");
    }

    private static long getLongConfig(String key, long defaultValue) {
        return (long) SharedPrefsUtils.get(key, Long.valueOf(defaultValue), "cache_config");
    }

    private static String getStringConfig(String key, String defaultValue) {
        return (String) SharedPrefsUtils.get(key, defaultValue, "cache_config");
    }

    private static void putLongConfig(String key, long value) {
        SharedPrefsUtils.put(key, Long.valueOf(value), "cache_config");
    }

    private static void putStringConfig(String key, String value) {
        SharedPrefsUtils.put(key, value, "cache_config");
    }

    // Seeds the scene and sticker caches from the bundled assets when no scene list is cached yet.
    private static void saveCacheAsync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.logD("CacheUtil", "save cache start=" + System.currentTimeMillis());
                if (TextUtils.isEmpty(CacheUtil.getSceneJson())) {
                    InputStream input = null;
                    InputStream inputSticker = null;
                    try {
                        input = CacheUtil.getAppContext().getAssets().open("cache/scene.json");
                        String jsonScene = CacheUtil.readStream(input);
                        // The scene list is stored before the sticker asset is opened, so if that
                        // open fails, scenes are saved without stickers, and later runs skip
                        // seeding because the scene JSON is no longer empty.
                        CacheUtil.setSceneJson(jsonScene);
                        inputSticker = CacheUtil.getAppContext().getAssets().open("cache/sticker.json");
                        String stickerJson = CacheUtil.readStream(inputSticker);
                        if (!TextUtils.isEmpty(jsonScene)) {
                            Type listType = new TypeToken<List<Scene>>() {
                            }.getType();
                            List<Scene> scenes = new Gson().fromJson(jsonScene, listType);
                            // Every scene receives the same sticker JSON under its own key; scenes
                            // 3 and 7 become list_sticker_json_3 and list_sticker_json_7.
                            for (int i = 0; i < scenes.size(); i++) {
                                CacheUtil.setStickerJson(scenes.get(i).getScene_id(), stickerJson);
                            }
                        }
                        // The same sticker JSON is also stored under the default key that
                        // getCachedStickers reads.
                        CacheUtil.setDefaultStickerJson(stickerJson);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputSticker != null) {
                            try {
                                inputSticker.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                LogUtils.logD("CacheUtil", "save cache end=" + System.currentTimeMillis());
            }
        });
    }

    public static void setDefaultStickerJson(String json) {
        // Matches the key built by getStickerJson(-1000) and setStickerJson(-1000, json).
        putStringConfig("list_sticker_json_-1000", json);
    }

    public static void setParticleJson(String json) {
        putStringConfig("list_particle_json", json);
    }

    public static void setRequestSceneTimeStamp(long timeStamp) {
        putLongConfig("request_scene_time_stamp", timeStamp);
    }

    public static void setSceneJson(String json) {
        putStringConfig("list_scene_json", json);
    }

    public static void setSceneTimeStamp(int sceneId, long timeStamp) {
        putLongConfig("scene_time_stamp_" + sceneId, timeStamp);
    }

    public static void setStickerJson(int sceneId, String json) {
        putStringConfig("list_sticker_json_" + sceneId, json);
    }

    public static void setStickerNewTimeStamp(long timeStamp) {
        putLongConfig("request_sticker_new_time_stamp", timeStamp);
    }
}
