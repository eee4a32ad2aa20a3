package com.cydelor.justshot.sticker;

import android.content.Context;

import com.cydelor.common.network.download.DownloadManager;
import com.cydelor.shop.server.response.Sticker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide sticker state: the sticker in use on the camera and sticker package downloads whose
 * outcome is also reported to registered {@link DownloadCallback} observers.
 */
public final class StickerManager {

    private static volatile StickerManager instance;

    private final List<DownloadCallback> observers = new CopyOnWriteArrayList<>();
    private volatile Sticker currentSticker;

    private StickerManager() {
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }

    /** Called once at the app's start; the manager keeps no state that needs the context. */
    public void init(Context context) {
    }

    /** The sticker in use on the camera, or null. */
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setCurrentSticker(Sticker sticker) {
        currentSticker = sticker;
    }

    /** The sticker picked in the sticker menu becomes the one in use; null clears it. */
    public void setSelectedSticker(Sticker sticker) {
        setCurrentSticker(sticker);
    }

    public void addCallback(DownloadCallback callback) {
        if (callback != null && !observers.contains(callback)) {
            observers.add(callback);
        }
    }

    public void register(DownloadCallback callback) {
        addCallback(callback);
    }

    public void removeCallback(DownloadCallback callback) {
        observers.remove(callback);
    }

    public void unregister(DownloadCallback callback) {
        removeCallback(callback);
    }

    /**
     * Downloads a sticker package: it is saved as {@code fileDir + suffix} and unpacked into
     * {@code fileDir} (see {@link DownloadManager}). The outcome goes to {@code callback} and to
     * every registered observer, keyed by the URL.
     */
    public void download(String url, String fileDir, String suffix,
                         final com.cydelor.common.network.download.DownloadCallback callback) {
        DownloadManager.download(url, fileDir, suffix, new com.cydelor.common.network.download.DownloadCallback() {
            @Override
            public void onSuccess(String key) {
                if (callback != null) {
                    callback.onSuccess(key);
                }
                for (DownloadCallback observer : observers) {
                    observer.onSuccess(key);
                }
            }

            @Override
            public void onFailure(String key, int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(key, errorCode, message);
                }
                for (DownloadCallback observer : observers) {
                    observer.onFail(key, errorCode, message);
                }
            }
        });
    }

    /**
     * Observer of sticker downloads for one package key (its URL). Override either the short
     * names (onSuccess, onFail, onProgress) or the long ones (onDownloadFinished,
     * onDownloadFailed, onDownloadProgress): the short ones pass on to the long ones.
     */
    public abstract static class DownloadCallback {

        private final String key;

        protected DownloadCallback(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * True when the reported key is this observer's key; a relative key also matches the
         * absolute URL it ends.
         */
        protected boolean matches(String reported) {
            if (key == null || reported == null) {
                return false;
            }
            return key.equals(reported) || reported.endsWith("/" + key) || key.endsWith("/" + reported);
        }

        public void onSuccess(String key) {
            onDownloadFinished(key);
        }

        public void onFail(String key, int errorCode, String errorMsg) {
            onDownloadFailed(key, errorCode, errorMsg);
        }

        public void onProgress(String key, int progress) {
            onDownloadProgress(key, progress);
        }

        public void onDownloadFinished(String key) {
        }

        public void onDownloadFailed(String key, int reason, String error) {
        }

        public void onDownloadProgress(String key, int progress) {
        }
    }
}
