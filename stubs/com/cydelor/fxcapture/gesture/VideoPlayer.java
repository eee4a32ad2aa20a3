/* Stand-in for the maker's capture-screen video player: plays through android.media.MediaPlayer. */
package com.cydelor.fxcapture.gesture;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * A {@link com.cydelor.fxcapture.interfaces.VideoPlayer} over {@link MediaPlayer}. Setting a data
 * source prepares it asynchronously; with auto-play the video starts once prepared. Pausing is
 * remembered over a new {@link #setDataSource} source, so {@link #isPaused()} stays true until
 * {@link #resume()} or {@link #play()}; a new source through {@link #setVideoPath} plays, as
 * {@link #play(String)} does.
 */
public class VideoPlayer implements com.cydelor.fxcapture.interfaces.VideoPlayer {

    private final boolean autoPlay;
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    private boolean playRequested;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private Surface surface;
    private PreparedListener preparedListener;
    private StartListener startListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;

    /** @param autoPlay start playing as soon as a source is prepared */
    public VideoPlayer(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> onPrepared());
            player.setOnCompletionListener(mp -> {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> onError());
            player.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && startListener != null) {
                    startListener.onStart();
                }
                return false;
            });
        }
        return player;
    }

    private void onPrepared() {
        prepared = true;
        if ((autoPlay || playRequested) && !paused) {
            player.start();
        }
        playRequested = false;
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    private boolean onError() {
        prepared = false;
        return errorListener != null && errorListener.onError();
    }

    @Override
    public void setDataSource(String path) {
        MediaPlayer mp = player();
        prepared = false;
        try {
            mp.reset();
            mp.setDataSource(path);
            mp.setVolume(leftVolume, rightVolume);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError();
        }
    }

    public void setVideoPath(String path) {
        play(path);
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setStartListener(StartListener listener) {
        startListener = listener;
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    @Override
    public void pause() {
        paused = true;
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        if (prepared && player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /** Starts or continues playback from the current position. */
    public void play() {
        resume();
    }

    /** Plays the given file from its start once it is prepared. */
    public void play(String path) {
        paused = false;
        playRequested = true;
        setDataSource(path);
    }

    @Override
    public void seekTo(int positionMs) {
        if (prepared && player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public long getDuration() {
        return prepared && player != null ? player.getDuration() : 0L;
    }

    @Override
    public int getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void destroy() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
