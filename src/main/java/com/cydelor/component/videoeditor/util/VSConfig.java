package com.cydelor.component.videoeditor.util;

/**
 * The listed defaults are what VSConfigLoader returns when no config could be loaded.
 */
public interface VSConfig {
    /**
     * 默认 视频高 默认:0
     */
    int getDefaultHeight();

    /**
     * 默认 视频宽 默认:0
     */
    int getDefaultWidth();

    /**
     * 帧率 默认:15
     */
    int getFPS();

    /**
     * 获取 图片文件夹
     */
    String getImgFolder();
}
