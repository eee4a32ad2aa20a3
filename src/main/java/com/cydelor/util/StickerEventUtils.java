/*
 * Reports sticker analytics events for the sticker currently chosen in StickerManager. Each event
 * method reads that sticker, logs and returns when none is set, and otherwise sends the sticker's
 * res id, a fixed version "11" and its scene id under its own event name through the application
 * context. onSaveEvent and onShareEvent ignore their context and delegate to saveEvent and
 * shareEvent.
 */
package com.cydelor.util;

import android.content.Context;

import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.app.AppContextHolder;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.shop.server.response.Sticker;

import java.util.HashMap;
import java.util.Map;

/**
 * 贴纸功能相关埋点
 */
public class StickerEventUtils {

    /**
     * 点击保存贴纸拍照
     */
    public static void onSaveEvent(Context context) {
        // The context passed in is not used; the event goes out through the application context.
        StickerEventUtils.saveEvent();
    }

    /**
     * 点击分享贴纸拍照
     */
    public static void onShareEvent(Context context) {
        StickerEventUtils.shareEvent();
    }

    public static void captureEvent() {
        // The sticker is read at call time, so if the selection has already changed, the event
        // describes the newer sticker.
        Sticker sticker = StickerManager.getInstance().getCurrentSticker();
        if (sticker == null) {
            LogUtils.log("sticker_event", "sticker is null");
            return;
        }
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("id", sticker.getRes_id() + "");
        // version is always the string "11"; scene_id is put as it is, and a HashMap accepts a
        // null value.
        eventMap.put("version", 11 + "");
        eventMap.put("scene_id", sticker.scene_id);
        Analytics.onEvent(AppContextHolder.getAppContext(), "sticker_capture", eventMap);
    }

    public static void clickEvent() {
        Sticker sticker = StickerManager.getInstance().getCurrentSticker();
        if (sticker == null) {
            LogUtils.log("sticker_event", "sticker is null");
            return;
        }
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("id", sticker.getRes_id() + "");
        eventMap.put("version", 11 + "");
        eventMap.put("scene_id", sticker.scene_id);
        // Same payload and null check as captureEvent; only the event name differs.
        Analytics.onEvent(AppContextHolder.getAppContext(), "sticker_click", eventMap);
    }

    public static void saveEvent() {
        Sticker sticker = StickerManager.getInstance().getCurrentSticker();
        if (sticker == null) {
            LogUtils.log("sticker_event", "sticker is null");
            return;
        }
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("id", sticker.getRes_id() + "");
        eventMap.put("version", 11 + "");
        eventMap.put("scene_id", sticker.scene_id);
        // Same payload and null check as captureEvent; only the event name differs.
        Analytics.onEvent(AppContextHolder.getAppContext(), "sticker_save", eventMap);
    }

    public static void shareEvent() {
        Sticker sticker = StickerManager.getInstance().getCurrentSticker();
        if (sticker == null) {
            LogUtils.log("sticker_event", "sticker is null");
            return;
        }
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("id", sticker.getRes_id() + "");
        eventMap.put("version", 11 + "");
        eventMap.put("scene_id", sticker.scene_id);
        // Same payload and null check as captureEvent; only the event name differs.
        Analytics.onEvent(AppContextHolder.getAppContext(), "sticker_share", eventMap);
    }
}
