package com.cydelor.justshot.download;

import android.content.Context;

import com.cydelor.app.AppContextHolder;
import com.cydelor.common.network.download.DownloadCallback;
import com.cydelor.common.network.download.DownloadManager;
import com.cydelor.common.utils.NetworkUtils;

/**
 * The particle screen's package downloads (the camera's stickers go through
 * {@link com.cydelor.justshot.sticker.StickerManager}). A package asked for without a network does
 * not wait for it, as only the camera resumes waiting downloads: the request fails at once with
 * {@link DownloadManager#ERROR_REQUEST}, and a request once the network is back downloads it.
 */
public final class StickerManager {

    private static final StickerManager INSTANCE = new StickerManager();

    private StickerManager() {
    }

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads the package at {@code url} to {@code fileDir + suffix} and unpacks it into
     * {@code fileDir} (see {@link DownloadManager}); without a network the callback gets
     * ERROR_REQUEST on the calling thread.
     */
    public void download(String url, String fileDir, String suffix, DownloadCallback callback) {
        Context context = AppContextHolder.getAppContext();
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure(url, DownloadManager.ERROR_REQUEST, "no network");
            }
            return;
        }
        DownloadManager.download(url, fileDir, suffix, callback);
    }
}
