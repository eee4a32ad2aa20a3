/*
 * Wraps a SimpleExoPlayer for network video. The constructor builds the player with fixed buffer
 * sizes and sets it to play as soon as it is ready. setDataSourceWithCache routes http and https
 * URLs through the shared caching proxy from ProxyCacheManager, then prepares a progressive
 * source. A PlayerEventListener receives player and video events plus an onPrepared call, which an
 * internal listener fires at the first ready state after a timeline source update. After release
 * the player reference is null, and every public method except release throws
 * IllegalStateException.
 */
package com.cydelor.video.networkplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class NetworkPlayer {

    private final Context context;
    
    private PlayerEventListener eventListener;
    private SimpleExoPlayer exoPlayer;
    private HttpProxyCacheServer proxyServer;
    private CacheListener cacheListener;

    /**
     * Set when a source update reaches the timeline and cleared at the next ready state, so
     * onPrepared is not fired again on every return to ready after buffering.
     */
    private boolean preparing = false;
    private boolean playWhenReady = false;
    private boolean looping = false;
    private String lastUrl;
    private ProgressiveMediaSource.Factory mediaSourceFactory;

    public NetworkPlayer(Context context) {
        this(context, 1000, 5000);
    }

    public NetworkPlayer(Context context, int minBufferMs, int maxBufferMs) {
        this.context = context;
        initPlayer(minBufferMs, maxBufferMs);
    }

    /**
     * Both playback thresholds equal minBufferMs. With the defaults, playback starts or resumes
     * once 1000 ms is buffered, and loading stops at 5000 ms.
     */
    private void initPlayer(int minBufferMs, int maxBufferMs) {
        Log.d("NetworkPlayer", "init");
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs,
                minBufferMs, minBufferMs).build();
        exoPlayer = new SimpleExoPlayer.Builder(context).setLoadControl(loadControl).build();
        // Going through the public setter makes the player start as soon as it is ready unless a
        // caller turns this off.
        setPlayWhenReady(true);
         exoPlayer.addListener(new Player.EventListener() {
             @Override
             public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && preparing) {
                    preparing = false;
                    if (eventListener != null) {
                        eventListener.onPrepared();
                    }
                } 
             }

             @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // Only source updates mark a new preparation; playlist changes are ignored here.
                if (reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) {
                    preparing = true;
                }
             }
        });
    }
    
    private void checkNotReleased() {
        if (exoPlayer == null) {
            throw new IllegalStateException("the player has been released!");
        }
    }

    /**
     * Replaces whatever media the player had and starts preparing the new source. The factory is
     * created on first use and reused afterwards.
     */
    private void loadRawPath(String rawPath) {
        Log.d("NetworkPlayer", "raw_path :" + rawPath);
        if (mediaSourceFactory == null) {
            mediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context));
        }
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(rawPath));
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
    }

    public long getCurrentPosition() {
        checkNotReleased();
        return exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        checkNotReleased();
        return exoPlayer.getDuration();
    }

    public SimpleExoPlayer getPlayer() {
        checkNotReleased();
        return exoPlayer;
    }

    public void pause() {
        Log.d("NetworkPlayer", "pause");
        checkNotReleased();
        exoPlayer.pause();
    }

    /**
     * A second call leaves the player alone, because of the null check. The listener and proxy
     * reference are dropped only when both are set, and the shared proxy server itself is not shut
     * down here.
     */
    public void release() {
        Log.d("NetworkPlayer", "release");
        if (exoPlayer != null) {
            exoPlayer.stop(true);
            exoPlayer.release();
            exoPlayer = null;
        }
        if (cacheListener != null && proxyServer != null) {
            proxyServer.unregisterCacheListener(cacheListener);
            cacheListener = null;
            proxyServer = null;
        }
        mediaSourceFactory = null;
    }

    public void resume() {
        Log.d("NetworkPlayer", "resume");
        checkNotReleased();
        exoPlayer.play();
    }

    public void seekTo(long positionMs) {
        checkNotReleased();
        exoPlayer.seekTo(positionMs);
    }

    public void setPlayWhenReady(boolean playerWhenReady) {
        checkNotReleased();
        this.playWhenReady = playerWhenReady;
        exoPlayer.setPlayWhenReady(playerWhenReady);
    }

    public void setCacheListener(CacheListener listener) {
        checkNotReleased();
        // An earlier, different listener is unregistered from every URL, or the proxy is fetched
        // if none is held. The new listener is registered for a URL only by the next
        // setDataSourceWithCache.
        if (cacheListener != null && cacheListener != listener) {
            if (proxyServer == null) {
                proxyServer = ProxyCacheManager.getInstance().getProxy(context);
            } else {
                proxyServer.unregisterCacheListener(cacheListener);
            }
        }
        cacheListener = listener;
    }

    /**
     * Caching is on by default.
     */
    public void setDataSource(String rawPath) {
        setDataSourceWithCache(rawPath, true);
    }

    public void setDataSourceWithCache(String path, boolean cache) {
        checkNotReleased();
        Log.d("NetworkPlayer", "path :" + path + ", cache:" + cache);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Caching applies only when requested and only to http and https URLs. Other paths, or a
        // cache value of false, are loaded as given.
        if (cache && 
                (path.startsWith("http://") || path.startsWith("https://"))) {
            if (proxyServer != null) {
                // The listener is taken off the last URL and registered for the current one.
                if (cacheListener != null) {
                    if (lastUrl != null) {
                        proxyServer.unregisterCacheListener(cacheListener, lastUrl);
                    }
                    proxyServer.registerCacheListener(cacheListener, path);
                }
            } else {
                proxyServer = ProxyCacheManager.getInstance().getProxy(context);
                if (cacheListener != null) {
                    proxyServer.registerCacheListener(cacheListener, path);
                }
            }
            // A URL that is already cached is reported at once as 100 percent, so the listener
            // learns of it without a download.
            if (cacheListener != null && proxyServer.isCached(path)) {
                cacheListener.onCacheAvailable(proxyServer.getCacheFile(path), path, 100);
            }
            // Stores the original URL, not the proxy URL, so the next call unregisters the
            // listener from the URL it was registered under.
            lastUrl = path;
            path = proxyServer.getProxyUrl(path);
        } else {
            lastUrl = path;
        }
        loadRawPath(path);
    }

    public void setEventListener(PlayerEventListener listener) {
        checkNotReleased();
        if (eventListener != null) {
            // The previous listener is removed from both registrations so it stops receiving
            // events once replaced.
            exoPlayer.removeListener(eventListener);
            exoPlayer.removeVideoListener(eventListener);
        }
        eventListener = listener;
        // The same object serves as the player listener, the video listener and the target of
        // onPrepared.
        exoPlayer.addListener(eventListener);
        exoPlayer.addVideoListener(eventListener);
    }

    public void setLooping(boolean looping) {
        checkNotReleased();
        this.looping = looping;
        exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    /**
     * Always plays from the beginning, unlike resume, which continues from the current position.
     */
    public void start() {
        Log.d("NetworkPlayer", "start");
        checkNotReleased();
        exoPlayer.seekTo(0);
        exoPlayer.play();
    }

    public void stop() {
        Log.d("NetworkPlayer", "stop");
        checkNotReleased();
        // Passing true resets the player and clears its media, so a data source must be set again
        // before start plays anything.
        exoPlayer.stop(true);
    }
}
