/*
 * Declares the settings an effect provides. Some are effect-wide values such as orientation,
 * version, clip count and audio override; others are per-clip values looked up by clip index.
 */
package com.cydelor.fxcapture.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 效果配置（根据 path/position 提供配置资源）
 */
public interface EffectConfig {
    int getOrientation();

    String getNullEffect();

    boolean needHandDetect();

    String getParticlePath();

    float getVersion();

    int getClipNum();

    String getOverrideAudio();

    String getCoursePath();

    String getCameraId(int clipIndex);

    boolean isFaceDetectEnable(int clipIndex);

    String getOverlayPath(int clipIndex);

    long getDuration(int clipIndex);

    String getBGM(int clipIndex);

    /**
     * Points the configuration at an effect, given a context, a path and an isPe flag.
     */
    void setPath(Context context, String path, boolean isPe);

    Bitmap getIndicator(int clipIndex);

    /**
     * isForTip selects the tip or the non-tip Lottie JSON for the clip.
     */
    String getLottieJson(Context context, int clipIndex, boolean isForTip);

    String getPreTipsStr(int clipIndex);

    Bitmap getPreIndicator(int clipIndex);

}
