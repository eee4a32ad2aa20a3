/*
 * Hands out one process-wide HttpProxyCacheServer, created on the first getProxy call and reused
 * afterwards. It caches into a video-cache folder under the app's external cache directory.
 */
package com.cydelor.video.networkplayer;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class ProxyCacheManager {
    
    private HttpProxyCacheServer proxy;
    private File cacheDir;
    private boolean needsRebuild = false;

    /**
     * The holder class is loaded only on the first call, so the instance is created then.
     */
    public static ProxyCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    public HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null || needsRebuild) {
            needsRebuild = false;
            // The folder comes from the first context passed in and is kept for any later build.
            if (cacheDir == null) {
                cacheDir = new File(context.getExternalCacheDir(), "video-cache");
            }
            // Using the application context keeps the long-lived server from holding on to an
            // Activity.
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context.getApplicationContext());
            builder.cacheDirectory(cacheDir);
            proxy = builder.build();
        }
        return proxy;
    }
    
    private static class SingletonHolder {
        private static final ProxyCacheManager instance = new ProxyCacheManager();
    }
}
