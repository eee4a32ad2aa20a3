/* Stand-in for the maker's preview render listener of the video editor component. */
package com.cydelor.component.videoeditor.video.render;

import android.graphics.RectF;

/**
 * Playback events of a preview view. The views report under several names; each is mapped onto
 * the matching {@link RenderView2} callback, so a listener only implements RenderView2:
 * load/prepare to setSource, viewport/render-rect changes to setViewport, progress to setTime,
 * seeks to seekTo, the start of playback (the length is known from then on) to pause, resume to
 * play, a pause to onAttach and the end of playback to onDetach (the screens treat onAttach as
 * paused and onDetach as stopped).
 */
public interface OnVideoRenderListener extends RenderView2 {

    /**
     * The given listener itself when it already is one, else a listener that passes every
     * callback on to it.
     */
    static OnVideoRenderListener of(final RenderView2 target) {
        if (target == null || target instanceof OnVideoRenderListener) {
            return (OnVideoRenderListener) target;
        }
        return new OnVideoRenderListener() {
            @Override
            public void onAttach() {
                target.onAttach();
            }

            @Override
            public void onDetach() {
                target.onDetach();
            }

            @Override
            public void play() {
                target.play();
            }

            @Override
            public void setSource(String path, int width, int height) {
                target.setSource(path, width, height);
            }

            @Override
            public void setViewport(RectF viewport) {
                target.setViewport(viewport);
            }

            @Override
            public void setTime(long timeMs, float volume) {
                target.setTime(timeMs, volume);
            }

            @Override
            public void seekTo(long time) {
                target.seekTo(time);
            }

            @Override
            public void pause() {
                target.pause();
            }
        };
    }

    default void onVideoLoaded(String path, int width, int height) {
        setSource(path, width, height);
    }

    default void onVideoPrepared(String path, int width, int height) {
        setSource(path, width, height);
    }

    default void onViewportChanged(RectF viewport) {
        setViewport(viewport);
    }

    default void onRenderRectChanged(RectF viewport) {
        setViewport(viewport);
    }

    default void onProgress(long timeMs, float ratio) {
        setTime(timeMs, ratio);
    }

    default void onSeekTo(long timeMs) {
        seekTo(timeMs);
    }

    default void onStarted() {
        pause();
    }

    default void onPlayStart() {
        pause();
    }

    default void onResumed() {
        play();
    }

    default void onPlayResume() {
        play();
    }

    default void onPaused() {
        onAttach();
    }

    default void onPlayPause() {
        onAttach();
    }

    default void onComplete() {
        onDetach();
    }
}
