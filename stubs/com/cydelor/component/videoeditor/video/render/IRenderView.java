/* Stand-in for the maker's preview render view contract of the video editor component. */
package com.cydelor.component.videoeditor.video.render;

import android.view.View;

import com.cydelor.component.videoeditor.param.IEditParam;
import com.cydelor.component.videoeditor.param.VideoEditParam;

/**
 * What the editor screens do with a preview view: load a source, apply edit params, play,
 * record sticker effects and read back the resulting edit.
 */
public interface IRenderView extends RenderViewBase {

    void loadResource(String resPath);

    void setEffectParam(IEditParam param);

    void setAutoPlay(boolean autoPlay);

    boolean isVideoPlaying();

    long getTotalTime();

    View getView();

    VideoEditParam getVideoEditParam();

    void startRecord();

    void stopRecord();

    void setOnRecordListener(SizeListener listener);

    void setOnVideoRenderListener(OnVideoRenderListener listener);

    void onResume();

    void onPause();

    void onDestroy();
}
