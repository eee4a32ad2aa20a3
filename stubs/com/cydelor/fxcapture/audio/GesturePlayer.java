/* Stand-in for the capture library's segment overlay player; it plays each segment's overlay
 * video with IjkMediaPlayer. */
package com.cydelor.fxcapture.audio;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.cydelor.fxcapture.model.bean.SegBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the overlay videos of a track's segments in turn onto one surface. A segment's overlay is
 * its effect folder's Overlay/overlay.mp4 (or the effect path itself when it is a file). When a
 * segment ends, playback goes on with the next segment if that one needs no trigger gesture
 * (onCompletion with precise false); otherwise, and after the last segment, onCompletion reports
 * true. switchTrack jumps to another overlay.
 */
public class GesturePlayer {
    private static final String TAG = "GesturePlayer";

    /**
     * Player events, each with the underlying media player.
     */
    public interface GesturePlayerListener {
        void onPrepared(IMediaPlayer mp);

        /**
         * @param precise true when playback stopped and needs a gesture or has ended
         */
        void onCompletion(IMediaPlayer mp, boolean precise);

        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    private final List<SegBean> segments = new ArrayList<>();
    private IjkMediaPlayer player;
    private Surface surface;
    private GesturePlayerListener listener;
    private int segmentIndex = 0;
    private String currentPath;
    private boolean released = false;

    public GesturePlayer() {
    }

    public void setListener(GesturePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the list instance's current content; later changes to the caller's list are read when
     * the next segment starts.
     */
    public void setSegments(List<SegBean> segments) {
        this.segments.clear();
        if (segments != null) {
            this.segments.addAll(segments);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Starts with the first segment's overlay.
     */
    public void startPlayback() {
        segmentIndex = 0;
        String path = segments.isEmpty() ? null : overlayOf(segments.get(0).effect);
        play(path);
    }

    /**
     * Switches playback to another overlay (a video file or an effect folder).
     */
    public void switchTrack(String path) {
        for (int i = 0; i < segments.size(); i++) {
            if (TextUtils.equals(segments.get(i).effect, path)) {
                segmentIndex = i;
                break;
            }
        }
        play(overlayOf(path));
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    private static String overlayOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return new File(file, "Overlay/overlay.mp4").getAbsolutePath();
        }
        return path;
    }

    private void play(String path) {
        if (released) {
            return;
        }
        stopPlayer();
        currentPath = path;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IjkMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setSurface(surface);
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onPrepared(p);
            }
        });
        mp.setOnCompletionListener(this::onSegmentEnd);
        mp.setOnErrorListener((p, what, extra) -> listener != null && listener.onError(p, what, extra));
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + path, e);
            if (listener != null) {
                listener.onError(mp, -1004, 0);
            }
        }
    }

    private void onSegmentEnd(IMediaPlayer mp) {
        int next = segmentIndex + 1;
        boolean goesOn = next < segments.size() && segments.get(next).trigger == SegBean.Trigger.NOR;
        if (listener != null) {
            listener.onCompletion(mp, !goesOn);
        }
        if (goesOn) {
            segmentIndex = next;
            play(overlayOf(segments.get(next).effect));
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        released = true;
        stopPlayer();
        surface = null;
        listener = null;
    }
}
