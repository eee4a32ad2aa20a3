package com.cydelor.fxcapture.provider;

import com.cydelor.fxcapture.model.bean.SegBean;
import com.cydelor.render.overlay.VideoDecodeProvider;

import java.util.List;

/**
 * Source of the overlay video drawn over the camera in gesture templates. release only marks the
 * provider unused; releaseResources frees the player and its surface.
 */
public interface OverlayProvider extends VideoDecodeProvider {

    @Override
    void release();

    void releaseResources();

    /**
     * Nothing is decoded until handling has been switched on.
     */
    void setHandle(boolean isHandle);

    void setOnErrorListener(ErrorListener listener);

    void setOnOverlayListener(GestureOverlayListener listener);

    /**
     * The segments of the current track, in playback order.
     */
    void setOverlayInfos(List<SegBean> infos);

    /**
     * Overlay playback events.
     */
    interface GestureOverlayListener {
        void onPrepared();

        /**
         * @param isFinishRecord true when the last segment has ended, false when playback goes on
         *                       with the next segment
         */
        void onCompletion(boolean isFinishRecord);
    }
}
