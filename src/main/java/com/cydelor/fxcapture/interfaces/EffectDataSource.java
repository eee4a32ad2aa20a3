/*
 * Extends the effect configuration with lookups finer than a clip: each clip has getTrackNum
 * tracks, and segments are addressed by clip, track and segment index.
 */
package com.cydelor.fxcapture.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.fxcapture.model.bean.SegBean;

import java.util.List;

/**
 * 效果数据源（配置提供、文件路径、运行时元数据）
 */
public interface EffectDataSource extends EffectConfig {
    SegBean getSegInfo(int clipIndex, int trackIndex, int segIndex);

    List<SegBean> getSegInfos(int clipIndex, int trackIndex);

    String getCourse(int clipIndex);

    /**
     * Segment-level overloads of the clip-level getLottieJson, getPreTipsStr, getBGM and
     * getIndicator from EffectConfig.
     */
    String getLottieJson(Context context, int clipIndex, int trackIndex, int segIndex, boolean forTip);

    String getPreTipsStr(int clipIndex, int trackIndex, int segIndex);

    int getTrackNum(int clipIndex);

    String getBGM(int clipIndex, int trackIndex, int segIndex);

    Bitmap getIndicator(int clipIndex, int trackIndex, int segIndex);

    List<String> getClipOverlayVideos();
}
