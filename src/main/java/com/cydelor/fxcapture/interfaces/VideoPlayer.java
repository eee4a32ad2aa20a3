/*
 * Declares a video player bound to a Surface. It takes a source path, reports prepare, render
 * start, completion and error through listeners, and offers pause, resume, seek, position,
 * duration and destroy.
 */
package com.cydelor.fxcapture.interfaces;

import android.view.Surface;

public interface VideoPlayer {
    interface PreparedListener {
        void onPrepared();
    }

    interface StartListener {
        void onStart();
    }

    interface CompletionListener {
        void onCompletion();
    }

    /**
     * Unlike the other callbacks, onError returns a boolean to the player.
     */
    interface ErrorListener {
        boolean onError();
    }

    void setDataSource(String path);

    void setSurface(Surface surface);

    void setPreparedListener(PreparedListener listener);

    void setStartListener(StartListener listener);

    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    /**
     * The setOn defaults only forward to the matching set methods, so implementers supply just the
     * four base setters.
     */
    default void setOnPreparedListener(PreparedListener listener) { setPreparedListener(listener); }

    default void setOnRenderStartListener(StartListener listener) { setStartListener(listener); }

    default void setOnCompletionListener(CompletionListener listener) { setCompletionListener(listener); }

    default void setOnErrorListener(ErrorListener listener) { setErrorListener(listener); }

    boolean isPrepared();

    void pause();

    /**
     * seekTo takes an int position, while getDuration returns a long and getCurrentPosition an
     * int.
     */
    void seekTo(int i);

    long getDuration();

    boolean isPlaying();

    void resume();

    void destroy();

    int getCurrentPosition();
}
