/*
 * A PlayerView with its controls hidden that owns its own SimpleExoPlayer, plays the path given to
 * setVideoPath, and routes http and https URLs through a shared caching proxy from
 * ProxyCacheManager. The constructor builds the first player through initPlayer and
 * setLoadControl. setBufferMs rebuilds the player the same way with new buffer sizes, keeping the
 * autoPlay and looping flags but not the loaded media. setVideoPath swaps in the proxy URL and
 * passes the result to setVideoRawPath, which prepares a progressive media source on the current
 * player. A CacheListener set beforehand is moved from the previous URL to the new one on each
 * call.
 */
package com.cydelor.video.networkplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

@Deprecated
public class ExoVideoView extends PlayerView {

    private SimpleExoPlayer player;
    private HttpProxyCacheServer mProxyServer;

    private ProgressiveMediaSource.Factory mMediaSourceFactory;

    private boolean autoPlay;
    private boolean looping;

    /**
     * Buffer thresholds in milliseconds passed to DefaultLoadControl. The two playback thresholds
     * are how much must be buffered before playback starts, and before it resumes after a stall.
     */
    private int minBufferMs = 1000;
    private int maxBufferMs = 5000;
    private int bufferForPlaybackMs = 500;
    private int bufferForPlaybackAfterRebufferMs = 1000;
    private CacheListener mCacheListener;
    private String currentUrl;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * This also creates the very first player, because setLoadControl builds one when it receives
     * the load control.
     */
    private void initPlayer() {
        Log.d("ExoVideoView", "init");
        setUseController(false);
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs,
                bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs).build();
        setLoadControl(loadControl);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (player != null) {
            player.setPlayWhenReady(autoPlay);
        }
    }

    /**
     * This replaces the player, so any loaded media is gone and a path must be set again. The
     * playback thresholds are lowered to at most minBufferMs and never raised back:
     * setBufferMs(300, 2000) turns 500 and 1000 into 300 and 300, and a later setBufferMs(3000,
     * 8000) keeps both at 300.
     */
    public void setBufferMs(int minBufferMs, int maxBufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = Math.min(minBufferMs, this.bufferForPlaybackMs);
        this.bufferForPlaybackAfterRebufferMs = Math.min(minBufferMs, this.bufferForPlaybackAfterRebufferMs);
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(
                this.minBufferMs, this.maxBufferMs,
                this.bufferForPlaybackMs, this.bufferForPlaybackAfterRebufferMs).build();
        setLoadControl(loadControl);
    }

    public void setCacheListener(CacheListener listener) {
        // An earlier, different listener is unregistered from the proxy for every URL, or the
        // proxy is fetched if none is held yet. The new listener is registered for a URL only by
        // the next setVideoPath.
        if (mCacheListener != null && mCacheListener != listener) {
            if (mProxyServer == null) {
                mProxyServer = ProxyCacheManager.getInstance().getProxy(getContext());
            } else {
                mProxyServer.unregisterCacheListener(mCacheListener);
            }
        }
        mCacheListener = listener;
    }

    /**
     * Any current player is released before the replacement is built. The stored looping and
     * autoPlay flags are then applied again, and the new player is attached to this view.
     */
    public void setLoadControl(LoadControl loadControl) {
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(getContext()).setLoadControl(loadControl).build();
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(autoPlay);
        setPlayer(player);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // The flag is stored so that a player rebuilt later by setBufferMs keeps the same repeat
        // mode.
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    public void setVideoPath(String path) {
        Log.d("ExoVideoView", "path :" + path);
        // Null or empty paths are ignored and leave the player untouched.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only http and https paths go through the proxy; file paths and other schemes go straight
        // to setVideoRawPath.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            if (mProxyServer != null) {
                // The listener is taken off the last URL and registered once for the new path.
                if (mCacheListener != null) {
                    if (currentUrl != null) {
                        mProxyServer.unregisterCacheListener(mCacheListener, currentUrl);
                    }
                    mProxyServer.registerCacheListener(mCacheListener, path);
                }
            } else {
                mProxyServer = ProxyCacheManager.getInstance().getProxy(getContext());
                if (mCacheListener != null) {
                    mProxyServer.registerCacheListener(mCacheListener, path);
                }
            }
            currentUrl = path;
            // A URL that is already fully cached is reported at once as 100 percent, so the
            // listener learns of it without waiting for a download.
            if (mCacheListener != null && mProxyServer.isCached(path)) {
                mCacheListener.onCacheAvailable(mProxyServer.getCacheFile(path), path, 100);
            }
            // The player reads from the local proxy URL, while the proxy fetches and caches the
            // original.
            path = mProxyServer.getProxyUrl(path);
        }
        setVideoRawPath(path);
    }

    public void setVideoRawPath(String rawPath) {
        Log.d("ExoVideoView", "raw_path :" + rawPath);
        if (player == null) {
            initPlayer();
        }
        // The factory is built once and reused for every later path.
        if (mMediaSourceFactory == null) {
            mMediaSourceFactory = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getContext()));
        }
        ProgressiveMediaSource mediaSource = mMediaSourceFactory.createMediaSource(MediaItem.fromUri(rawPath));
        player.setMediaSource(mediaSource);
        player.prepare();
    }
}
