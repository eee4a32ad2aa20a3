/* Stand-in for the BZMedia engine's GL collage player. Composing several clips into one picture is GL work of the native engine: this plays the first clip of the collage with the Android MediaPlayer (sound and clock; no picture, see BZBaseGLSurfaceView) and reports progress, completion and the viewport as the real player does. */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.cydelor.bzmedia.BZMedia;

/**
 * Plays a collage of clips in a layout. Progress is reported as a fraction (0..1) of the clip.
 */
public class MultiInputVideoPlayer extends BZBaseGLSurfaceView {

    public interface OnCompletionListener {
        /**
         * @param completed true when playback reaches the end of the clip, false when it plays
         *                  again from the start (a loop)
         */
        void onCompletion(boolean completed);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(float progress);
    }

    private static final long PROGRESS_INTERVAL_MS = 40L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean looping;
    private boolean seeking;
    private float volume = 1f;
    private int videoWidth;
    private int videoHeight;
    private String[] dataSources;
    private BZMedia.MultiInputVideoLayoutType layoutType = BZMedia.MultiInputVideoLayoutType.INPUTS_1_NORMAL;
    private OnCompletionListener completionListener;
    private OnProgressChangedListener progressListener;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (isPlaying()) {
                mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MultiInputVideoPlayer(Context context) {
        super(context);
    }

    public MultiInputVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the clips of the collage; the first one is played.
     */
    public void setDataSources(String[] paths, BZMedia.MultiInputVideoLayoutType type) {
        releasePlayer();
        dataSources = paths;
        if (type != null) {
            layoutType = type;
        }
        if (paths == null || paths.length == 0 || paths[0] == null) {
            return;
        }
        videoWidth = BZMedia.getVideoWidth(paths[0]);
        videoHeight = BZMedia.getVideoHeight(paths[0]);
        MediaPlayer created = new MediaPlayer();
        created.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setVolume(volume, volume);
                if (playWhenPrepared) {
                    playWhenPrepared = false;
                    start();
                }
            }
        });
        created.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackEnd();
            }
        });
        try {
            created.setDataSource(paths[0]);
            player = created;
            created.prepareAsync();
        } catch (Exception e) {
            created.release();
            player = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                updateViewport();
            }
        });
    }

    private void onPlaybackEnd() {
        mainHandler.removeCallbacks(progressTick);
        if (progressListener != null) {
            progressListener.onProgressChanged(1f);
        }
        if (completionListener != null) {
            completionListener.onCompletion(true);
        }
        if (looping && player != null && prepared) {
            player.seekTo(0);
            player.start();
            mainHandler.post(progressTick);
            if (completionListener != null) {
                completionListener.onCompletion(false);
            }
        }
    }

    private void reportProgress() {
        if (progressListener == null || player == null || !prepared || seeking) {
            return;
        }
        int duration = player.getDuration();
        if (duration > 0) {
            progressListener.onProgressChanged(Math.min(1f, player.getCurrentPosition() / (float) duration));
        }
    }

    private boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void start() {
        if (player == null) {
            return;
        }
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        player.start();
        mainHandler.removeCallbacks(progressTick);
        mainHandler.post(progressTick);
    }

    public void pause() {
        playWhenPrepared = false;
        mainHandler.removeCallbacks(progressTick);
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * Moves playback to the fraction (0..1) of the clip.
     */
    public void seek(float progress) {
        if (player != null && prepared) {
            int duration = player.getDuration();
            player.seekTo((int) (Math.max(0f, Math.min(1f, progress)) * duration));
        }
    }

    /**
     * Progress reports stop while the user drags the seek bar.
     */
    public void startSeek() {
        seeking = true;
    }

    public void stopSeek() {
        seeking = false;
    }

    public void setPlayLoop(boolean looping) {
        this.looping = looping;
    }

    /**
     * Volume from 0 (mute) to 1 (full).
     */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        if (player != null && prepared) {
            player.setVolume(this.volume, this.volume);
        }
    }

    public void setUserSoftDecode(boolean softDecode) {
    }

    /**
     * Fill the view (cropping) instead of fitting the content into it.
     */
    public void setFitFullView(boolean fitFullView) {
        this.fitFullView = fitFullView;
        updateViewport();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    /**
     * Runs the task on the render thread.
     */
    public void push2GLThread(Runnable task) {
        queueEvent(task);
    }

    /**
     * Presentation time (us) and texture of the current frame; the texture is 0 (no GL frame).
     */
    public long[] drawVideoFrame() {
        return new long[]{videoPlayerGetCurrentAudioPts() * 1000L, 0L};
    }

    /**
     * Playback position in ms.
     */
    public long videoPlayerGetCurrentAudioPts() {
        if (player == null || !prepared) {
            return 0L;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0L;
        }
    }

    /**
     * Displayed width of the first clip.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected int getContentWidth() {
        return videoWidth;
    }

    @Override
    protected int getContentHeight() {
        return videoHeight;
    }

    private void releasePlayer() {
        mainHandler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    /**
     * Stops playback and frees the player and the render thread.
     */
    public void releaseResource() {
        releasePlayer();
        releaseEventThread();
    }
}
