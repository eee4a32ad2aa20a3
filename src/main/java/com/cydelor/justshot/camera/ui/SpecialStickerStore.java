package com.cydelor.justshot.camera.ui;

import android.content.Context;

import com.cydelor.common.storage.PreferenceStore;
import com.cydelor.shop.resource.ShopResourceServer;
import com.cydelor.shop.resource.api.ResourceCallback;
import com.cydelor.shop.server.response.StickerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of sticker recommendations for the camera's main menu. The recommendation is kept in
 * the preference store under "sticker_recommend"; a listener added while it is still enabled
 * receives it at once, a newer one is then asked of the shop server, and {@link #publish} hands
 * a new one to every listener.
 */
public class SpecialStickerStore {

    public static final String KEY_RECOMMEND = "sticker_recommend";
    /** Recommendation type of the camera's sticker button on the shop server. */
    private static final String RECOMMEND_TYPE = "1";

    private final Context context;
    private final List<StickerListener> listeners = new ArrayList<>();

    public SpecialStickerStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(StickerListener listener) {
        listeners.add(listener);
        StickerMessage message = PreferenceStore.from(context).getObject(KEY_RECOMMEND, StickerMessage.class);
        if (message != null && message.isEnable()) {
            listener.onStickerMessage(message);
        }
        ShopResourceServer.getInstance(context).requestRecommendStickers(context, RECOMMEND_TYPE,
                new ResourceCallback<StickerMessage>() {
                    @Override
                    public void onSuccess(StickerMessage newer, boolean unchanged) {
                        if (newer != null) {
                            publish(newer);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    public void removeListener(StickerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the recommendation and tells every listener.
     */
    public void publish(StickerMessage message) {
        PreferenceStore.from(context).put(KEY_RECOMMEND, message);
        for (StickerListener listener : new ArrayList<>(listeners)) {
            listener.onStickerMessage(message);
        }
    }

    public interface StickerListener {
        void onStickerMessage(StickerMessage stickerMsg);
    }
}
