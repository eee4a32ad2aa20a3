/*
 * Extends the renderer with an overlay provider, gesture input, a per-clip playability check, and
 * lists of overlay videos, enabled flags, timestamps and overlay paths.
 */
package com.cydelor.fxcapture.interfaces;

import com.cydelor.fxcapture.model.bean.GestureInfo;
import com.cydelor.fxcapture.provider.OverlayProvider;

import java.util.List;

/**
 * 效果会话（渲染 + 状态流转）
 */
public interface EffectSession extends EffectRenderer {
    void setProvider(OverlayProvider provider);

    List<String> getClipOverlayVideos();

    boolean isClipPlayable(int clipIndex);

    void setGestureInfo(GestureInfo info);

    List<Boolean> getEnabledFlags();

    List<Long> getTimestamps();

    List<String> getOverlayPaths();
}
