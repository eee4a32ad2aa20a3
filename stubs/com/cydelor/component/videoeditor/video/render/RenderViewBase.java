/* Stand-in for the maker's preview render view contract of the video editor component. */
package com.cydelor.component.videoeditor.video.render;

import android.view.View;

import com.cydelor.component.videoeditor.param.IEditParam;
import com.cydelor.component.videoeditor.param.VideoEditParam;

/**
 * Common type of the preview render views (image and video) handed out by RenderFactory: what the
 * editor screens do with a preview view: load a source, apply edit params, play, seek, record
 * sticker effects and read back the resulting edit.
 */
public interface RenderViewBase {

    void loadResource(String resPath);

    /**
     * Same as {@link #loadResource(String)}.
     */
    default void loadSource(String path) {
        loadResource(path);
    }

    /**
     * Same as {@link #loadResource(String)}.
     */
    default void loadVideo(String path) {
        loadResource(path);
    }

    void setEffectParam(IEditParam param);

    void setAutoPlay(boolean autoPlay);

    boolean isVideoPlaying();

    /**
     * True while the player is still working on a seek.
     */
    boolean isPlaying2();

    /**
     * Same as {@link #isPlaying2()}.
     */
    default boolean isSeeking() {
        return isPlaying2();
    }

    long getTotalTime();

    View getView();

    VideoEditParam getVideoEditParam();

    void pause();

    void resume();

    void seekTo(long position);

    void startRecord();

    void stopRecord();

    void setOnRecordListener(SizeListener listener);

    void setOnVideoRenderListener(OnVideoRenderListener listener);

    /**
     * Takes a plain {@link RenderView2}; its callbacks are reached through
     * {@link OnVideoRenderListener#of(RenderView2)}.
     */
    default void setOnVideoRenderListener(RenderView2 listener) {
        setOnVideoRenderListener(OnVideoRenderListener.of(listener));
    }

    void onResume();

    void onPause();

    void onDestroy();
}
