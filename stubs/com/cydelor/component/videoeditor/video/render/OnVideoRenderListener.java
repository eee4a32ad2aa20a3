/* Stand-in for the maker's preview render listener of the video editor component. */
package com.cydelor.component.videoeditor.video.render;

import android.graphics.RectF;

/**
 * Playback events of a preview view. The views report under several names; each is mapped onto
 * the matching {@link RenderView2} callback, so a listener only implements RenderView2:
 * load/prepare to setSource, viewport/render-rect changes to setViewport, progress to setTime,
 * seeks to seekTo, start/resume to play, pause to pause and the end of playback to onDetach.
 */
public interface OnVideoRenderListener extends RenderView2 {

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
        play();
    }

    default void onPlayStart() {
        play();
    }

    default void onResumed() {
        play();
    }

    default void onPlayResume() {
        play();
    }

    default void onPaused() {
        pause();
    }

    default void onPlayPause() {
        pause();
    }

    default void onComplete() {
        onDetach();
    }
}
