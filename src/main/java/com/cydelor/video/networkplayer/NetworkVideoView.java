/*
 * A PlayerView with its controls hidden that creates a NetworkPlayer, shows that player's
 * ExoPlayer, and forwards playback, caching and listener calls to it. setBufferMs releases the
 * current NetworkPlayer and builds a new one with the given buffer sizes, so the data source,
 * listeners and looping must be set again afterwards. release drops the NetworkPlayer, and after
 * that only setBufferMs creates a new one.
 */
package com.cydelor.video.networkplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.danikula.videocache.CacheListener;
import com.google.android.exoplayer2.ui.PlayerView;

public class NetworkVideoView extends PlayerView {
    
    private NetworkPlayer networkPlayer;
    
    public NetworkVideoView(Context context) {
        this(context, null);
    }

    public NetworkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }
    
    private void initPlayer() {
        setUseController(false);
        networkPlayer = new NetworkPlayer(getContext());
        setPlayer(networkPlayer.getPlayer());
    }

    public void pause() {
        networkPlayer.pause();
    }

    public void release() {
        networkPlayer.stop();
        networkPlayer.release();
        networkPlayer = null;
    }

    public void resume() {
        networkPlayer.resume();
    }
    
    /**
     * Returns to zero and plays, even after playback has ended.
     */
    public void restart() {
        networkPlayer.seekTo(0);
        networkPlayer.start();
    }

    public void stop() {
        networkPlayer.stop();
    }

    public long getCurrentPosition() {
        return networkPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return networkPlayer.getDuration();
    }

    public NetworkPlayer getNetworkPlayer() {
        return networkPlayer;
    }

    public void setAutoPlay(boolean autoPlay) {
        networkPlayer.setPlayWhenReady(autoPlay);
    }

    /**
     * The new player starts with play-when-ready turned on, because NetworkPlayer sets that in its
     * constructor, whatever setAutoPlay chose before.
     */
    public void setBufferMs(int minBufferMs, int maxBufferMs) {
        if (networkPlayer != null) {
            networkPlayer.release();
        }
        networkPlayer = new NetworkPlayer(getContext(), minBufferMs, maxBufferMs);
        setPlayer(networkPlayer.getPlayer());
    }

    public void setCacheListener(CacheListener listener) {
        networkPlayer.setCacheListener(listener);
    }

    public void setDataSource(String rawPath) {
        networkPlayer.setDataSource(rawPath);
    }

    public void setDataSource(String path, boolean cache) {
        networkPlayer.setDataSourceWithCache(path, cache);
    }

    public void setEventListener(PlayerEventListener listener) {
        networkPlayer.setEventListener(listener);
    }

    public void setLooping(boolean looping) {
        networkPlayer.setLooping(looping);
    }
}
