/*
 * Declares the overlay UI a capture drives: visibility, clip selection, enabled controls, loading
 * and progress, background bitmap, Lottie and tip content, and flash and mute indicators.
 */
package com.cydelor.fxcapture.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 效果文字区域挂件
 */
public interface EffectOverlayView {
    Context getContext();

    void show();

    void hide();

    void setVisible(boolean isVisible);

    void setClipIndex(int clipIndex);

    /**
     * animate lets the caller ask for the enable or disable change to be animated.
     */
    void setControlsEnabled(boolean enabled, boolean animate);

    void setRecordEnabled(boolean enabled);

    void setLoading(boolean isLoading);

    void setBackgroundBmp(Bitmap bmp);

    void setLottie(String lottiePath);

    void setPreTips(String tips, int clipIndex);

    void setProgress(int progress);

    void reset();

    void setTipVisible(boolean isVisible);

    void setFlashOn(boolean isFlashOn);

    void setMuted(boolean isMuted);

    void dismiss();

    void setTip(String tip);
}
