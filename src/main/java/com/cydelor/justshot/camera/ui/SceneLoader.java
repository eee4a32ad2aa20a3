package com.cydelor.justshot.camera.ui;

import android.content.Context;

import com.cydelor.shop.resource.ShopResourceServer;
import com.cydelor.shop.resource.api.ResourceCallback;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;

import java.util.List;

/**
 * Loads sticker scenes and the stickers of a scene, from the local cache or from the sticker
 * server ({@link ShopResourceServer}), for the sticker menus.
 */
public class SceneLoader {

    /**
     * Scene of the recommended ("HOT") stickers.
     */
    public static final int RECOMMEND_SCENE_ID = 150;

    private final Context context;
    private final InitListener initListener;
    private boolean autoRefresh = true;

    public SceneLoader(Context context, InitListener initListener) {
        this.context = context.getApplicationContext();
        this.initListener = initListener;
    }

    /**
     * With auto refresh (the default) a load from the cache is followed by a load from the
     * server.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Loads the scene list, online or from the cache, then the recommended stickers from the
     * cache.
     */
    public void loadScenes(SceneCallback callback, boolean online) {
        if (initListener != null) {
            initListener.init();
        }
        ShopResourceServer server = ShopResourceServer.getInstance(context);
        if (online) {
            server.requestScenes(new ResourceCallback<List<Scene>>() {
                @Override
                public void onSuccess(List<Scene> scenes, boolean fromServer) {
                    callback.onOnlineScenes(scenes);
                    loadRecommend();
                }

                @Override
                public void onFailure(String message) {
                    callback.onOnlineScenes(null);
                }
            });
        } else {
            final boolean[] delivered = {false};
            server.loadCachedScenes(new ResourceCallback<List<Scene>>() {
                @Override
                public void onSuccess(List<Scene> scenes, boolean fromServer) {
                    delivered[0] = true;
                    callback.onLocalScenes(scenes);
                }

                @Override
                public void onFailure(String message) {
                }
            });
            if (!delivered[0]) {
                callback.onLocalScenes(null);
            }
            callback.onCreateDone();
            loadRecommend();
            if (autoRefresh) {
                loadScenes(callback, true);
            }
        }
    }

    /**
     * Cached stickers of the scene.
     */
    public void loadLocalStickers(SceneCallback callback, Scene scene) {
        ShopResourceServer.getInstance(context).loadCachedStickers(scene, new ResourceCallback<List<Sticker>>() {
            @Override
            public void onSuccess(List<Sticker> stickers, boolean fromServer) {
                callback.onRecommendLoaded(stickers, scene, false);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Stickers of the scene from the server; when the cache is already current it is used.
     */
    public void loadOnlineStickers(SceneCallback callback, Scene scene) {
        requestStickers(scene, new SceneLoadAdapter() {
            @Override
            public void onStickersLoaded(List<Sticker> stickers, Scene requested, boolean silent) {
                if (stickers != null) {
                    callback.onRecommendLoaded(stickers, requested, true);
                    callback.onSceneUpdated(requested);
                }
            }
        });
    }

    /**
     * Stickers of the scene for the recommendation list. silent is passed on to the listener.
     */
    public void loadRecommendStickers(Scene scene, boolean silent, SceneLoadListener listener) {
        requestStickers(scene, new SceneLoadAdapter() {
            @Override
            public void onStickersLoaded(List<Sticker> stickers, Scene requested, boolean ignored) {
                listener.onStickersLoaded(stickers, requested, silent);
            }

            @Override
            public void onSceneLoadFailed(Scene requested) {
                listener.onSceneLoadFailed(requested);
            }
        });
    }

    private void requestStickers(Scene scene, SceneLoadListener listener) {
        int resolution = context.getResources().getDisplayMetrics().widthPixels;
        ShopResourceServer server = ShopResourceServer.getInstance(context);
        server.requestStickers(context, scene, new ResourceCallback<List<Sticker>>() {
            @Override
            public void onSuccess(List<Sticker> stickers, boolean fromServer) {
                if (stickers != null) {
                    listener.onStickersLoaded(stickers, scene, false);
                } else {
                    server.loadCachedStickers(scene, new ResourceCallback<List<Sticker>>() {
                        @Override
                        public void onSuccess(List<Sticker> cached, boolean cachedFromServer) {
                            listener.onStickersLoaded(cached, scene, false);
                        }

                        @Override
                        public void onFailure(String message) {
                            listener.onSceneLoadFailed(scene);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onSceneLoadFailed(scene);
            }
        }, resolution);
    }

    private void loadRecommend() {
        if (initListener == null) {
            return;
        }
        Scene hot = new Scene(RECOMMEND_SCENE_ID, "HOT", "local_scene_icon", 1);
        ShopResourceServer.getInstance(context).loadCachedStickers(hot, new ResourceCallback<List<Sticker>>() {
            @Override
            public void onSuccess(List<Sticker> stickers, boolean fromServer) {
                initListener.onStickersLoaded(stickers);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Told when a load starts and when the recommended stickers are known.
     */
    public interface InitListener {
        void init();

        void onStickersLoaded(List<Sticker> stickers);
    }

    /**
     * Results of scene and sticker loads for a sticker menu.
     */
    public interface SceneCallback {
        void onOnlineScenes(List<Scene> scenes);

        void onLocalScenes(List<Scene> scenes);

        void onScenesChanged();

        void onCreateDone();

        void onSceneUpdated(Scene scene);

        /**
         * Stickers of a scene; isAdapterLoaded is true for stickers from the server.
         */
        void onRecommendLoaded(List<Sticker> stickerList, Scene scene, boolean isAdapterLoaded);

        void onShowScene(Scene scene);
    }

    /**
     * Result of a sticker request.
     */
    public interface SceneLoadListener {
        void onScenesLoaded(List<Scene> scenes);

        void onSceneLoadFailed(Scene scene);

        void onStickersLoaded(List<Sticker> stickers, Scene scene, boolean silent);
    }

    /**
     * {@link SceneLoadListener} that ignores everything; override what is needed.
     */
    public static class SceneLoadAdapter implements SceneLoadListener {
        @Override
        public void onScenesLoaded(List<Scene> scenes) {
        }

        @Override
        public void onSceneLoadFailed(Scene scene) {
        }

        @Override
        public void onStickersLoaded(List<Sticker> stickers, Scene scene, boolean silent) {
        }
    }
}
