package com.cydelor.justshot.menu.widget;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.shop.server.response.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The camera's sticker list: every sticker known to the menu by res id, the download state of
 * each ("0" not downloaded, "1" downloading, "2" ready, "3" failed or waiting), the selection, and
 * the special stickers (pushed or recommended) waiting to be shown. A sticker is stored in
 * SnapConfig.sKeyA/&lt;res id&gt;; with no recorded state, a sticker whose folder exists counts
 * as ready.
 */
public class StickerListManager {

    private static StickerListManager instance;

    /**
     * Selected sticker, -1 for none.
     */
    public int currentStickerId = -1;
    public int currentSceneId;
    /**
     * Sticker to apply when its download finishes, -2 for none.
     */
    public int pendingStickerId = -2;
    /**
     * The network error toast is still to be shown once.
     */
    public boolean networkErrorPending = true;
    public final List<Sticker> downloadedStickers = new ArrayList<>();
    public final List<Sticker> downloadingStickers = new ArrayList<>();
    /**
     * Res ids (as text) of stickers with background music.
     */
    public final Set<String> bgmStickerKeys = new HashSet<>();
    /**
     * Sticker file names that unlock only after a share.
     */
    public final Set<String> shareLockStickers = new HashSet<>();

    private final Map<Integer, Sticker> stickers = new LinkedHashMap<>();
    private final Map<Integer, String> states = new HashMap<>();
    private final Map<String, Integer> pathToResId = new HashMap<>();
    /** Ids of stickers that need an unlock before they can be saved (see lockSticker). */
    public final Set<String> lockedStickerIds = new HashSet<>();
    /** Sticker menu index selected last; -1 when none is remembered. */
    public int lastSelectedIndex = -1;
    private final Map<String, SpecialSticker> taggedStickers = new HashMap<>();
    private final List<SpecialSticker> pushStickers = new ArrayList<>();
    private SpecialSticker specialSticker;
    private String pushTag;

    public static synchronized StickerListManager getInstance() {
        if (instance == null) {
            instance = new StickerListManager();
        }
        return instance;
    }

    /**
     * Keeps the listed sticker; one the server marks as share-locked is locked by its folder name
     * (the res id) until unlockShareSticker.
     */
    public synchronized void putSticker(int resId, Sticker sticker) {
        boolean known = stickers.containsKey(resId);
        stickers.put(resId, sticker);
        if (!known && sticker != null && sticker.isNeedShareSticker()) {
            shareLockStickers.add(String.valueOf(resId));
        }
    }

    public synchronized Sticker findSticker(Integer resId) {
        return resId == null ? null : stickers.get(resId);
    }

    public Sticker getSticker(int resId) {
        return findSticker(resId);
    }

    public Sticker getStickerById(int resId) {
        return findSticker(resId);
    }

    public synchronized List<Sticker> getAllStickers() {
        return new ArrayList<>(stickers.values());
    }

    public List<Sticker> getStickers() {
        return getAllStickers();
    }

    public synchronized void removeSticker(Sticker sticker) {
        if (sticker == null) {
            return;
        }
        downloadedStickers.remove(sticker);
        states.remove(sticker.getRes_id());
    }

    public synchronized void setStickerState(Integer resId, String state) {
        if (resId != null) {
            states.put(resId, state);
        }
    }

    /**
     * The download state of the sticker, or null when it is unknown.
     */
    public synchronized String getStickerState(int resId) {
        String state = states.get(resId);
        if (state == null && new File(SnapConfig.sKeyA + File.separator + resId).exists()) {
            state = "2";
        }
        return state;
    }

    public String getStickerStatus(int resId) {
        return getStickerState(resId);
    }

    /**
     * Registers a local file or a download url of the sticker, so a download result can be traced
     * back to it.
     */
    public synchronized void setStickerLocalPath(String path, int resId) {
        if (!TextUtils.isEmpty(path)) {
            pathToResId.put(path, resId);
        }
    }

    /**
     * The res id registered for the path; else the number the file name starts with; else -1.
     * The state is updated: "2" when succeeded is 1, "3" otherwise.
     */
    public synchronized Integer resolveResId(Context context, String path, int succeeded) {
        Integer resId = path == null ? Integer.valueOf(-1) : pathToResId.get(path);
        if (resId == null && path != null) {
            String name = new File(path).getName();
            int end = 0;
            while (end < name.length() && Character.isDigit(name.charAt(end))) {
                end++;
            }
            resId = end > 0 ? Integer.parseInt(name.substring(0, end)) : -1;
        }
        if (resId != -1) {
            states.put(resId, succeeded == 1 ? "2" : "3");
        }
        return resId;
    }

    /**
     * Records a downloaded sticker (with its local folder set) in the downloaded list, stamped
     * with the time it was saved. The listener is told when it is the selected sticker, which is
     * then applied again.
     */
    public void saveSticker(Sticker sticker, Listener listener) {
        synchronized (this) {
            stickers.put(sticker.getRes_id(), sticker);
            states.put(sticker.getRes_id(), "2");
            downloadingStickers.remove(sticker);
            if (!downloadedStickers.contains(sticker)) {
                sticker.time = getNowTime();
                downloadedStickers.add(sticker);
            }
        }
        if (listener != null && sticker.getRes_id() == currentStickerId) {
            listener.onStickerSaved(sticker.getRes_id());
        }
    }

    /**
     * True when the record of a downloaded sticker is stale: the sticker is known but not
     * recorded as ready. A stale sticker is left out of the downloaded list.
     */
    public boolean isStickerCached(Sticker sticker, Listener listener) {
        String state;
        synchronized (this) {
            state = states.get(sticker.getRes_id());
        }
        return state != null && !"2".equals(state);
    }

    /**
     * True when the files of a downloaded sticker are missing, so it is left out of the downloaded
     * list. A sticker whose folder exists is recorded as ready (see saveSticker).
     */
    public boolean isStickerFileReady(Context context, Sticker sticker, Listener listener) {
        File folder = new File(SnapConfig.sKeyA + File.separator + sticker.getRes_id());
        if (!folder.exists()) {
            return true;
        }
        if (TextUtils.isEmpty(sticker.getRes_local())) {
            sticker.setRes_local(folder.getAbsolutePath());
        }
        saveSticker(sticker, listener);
        return false;
    }

    /**
     * The downloaded stickers shown in the menu.
     */
    public List<Sticker> getStickerList() {
        return downloadedStickers;
    }

    /**
     * True when the sticker cannot be applied: its files are missing, or (with checkState) its
     * recorded state is not ready.
     */
    public boolean isStickerUnavailable(Context context, Sticker sticker, boolean checkState) {
        return (checkState && isStickerCached(sticker, null)) || isStickerFileReady(context, sticker, null);
    }

    public synchronized void lockSticker(String resId) {
        lockedStickerIds.add(resId);
    }

    public synchronized void unlockSticker(String resId) {
        lockedStickerIds.remove(resId);
    }

    public synchronized void markBgmSticker(String resId) {
        bgmStickerKeys.add(resId);
    }

    public synchronized void unlockShareSticker(String stickerName) {
        shareLockStickers.remove(stickerName);
    }

    /**
     * Time stamp for sorting the downloaded list, newest first.
     */
    public Long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * Drops what is left of unfinished downloads.
     */
    public synchronized void clearDownloadCache() {
        downloadingStickers.clear();
        for (Map.Entry<Integer, String> entry : new HashMap<>(states).entrySet()) {
            if ("1".equals(entry.getValue())) {
                states.remove(entry.getKey());
            }
        }
    }

    /**
     * Forgets the recorded states so they are read again from the sticker folders.
     */
    public synchronized void refresh() {
        states.clear();
    }

    /**
     * The sticker menu is gone: nothing is pending any more.
     */
    public synchronized void release() {
        pendingStickerId = -2;
        downloadingStickers.clear();
    }

    public synchronized SpecialSticker getSpecialSticker() {
        return specialSticker;
    }

    /**
     * Makes the sticker the current special one; with a push tag set it is also kept as a pushed
     * sticker under that tag. Null clears the current one.
     */
    public synchronized void setSpecialSticker(SpecialSticker sticker) {
        specialSticker = sticker;
        if (sticker != null && !TextUtils.isEmpty(pushTag)) {
            pushStickers.add(sticker);
            taggedStickers.put(pushTag, sticker);
        }
    }

    public synchronized void setPushTag(String tag) {
        pushTag = tag;
    }

    public synchronized List<SpecialSticker> getPushStickers() {
        return pushStickers;
    }

    public synchronized void put(SpecialSticker sticker, String tag) {
        taggedStickers.put(tag, sticker);
    }

    public synchronized SpecialSticker get(String tag) {
        return taggedStickers.get(tag);
    }

    public SpecialSticker getSpecialSticker(String tag) {
        return get(tag);
    }

    public synchronized void remove(String tag) {
        taggedStickers.remove(tag);
    }

    public interface Listener {
        void onStickerSaved(int resId);
    }
}
