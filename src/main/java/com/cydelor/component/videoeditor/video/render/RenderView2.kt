package com.cydelor.component.videoeditor.video.render

import android.graphics.RectF

/**
 * Preview view contract: onAttach starts playback of the source, onDetach releases it, and play
 * and pause toggle playback in between.
 */
interface RenderView2 {
    /**
     * 初始化并播放资源文件
     */
    fun onAttach()

    /**
     * 释放资源
     */
    fun onDetach()

    fun play()

    /**
     * 加载文件资源并初始化render
     *
     * @param path   视频文件路径
     * @param width  文件原始宽度
     * @param height 文件原始高度
     */
    fun setSource(path: String?, width: Int, height: Int)

    /**
     * 视频播放区域
     */
    fun setViewport(viewport: RectF)

    /**
     * 设置播放进度
     *
     * @param timeMs 播放进度
     * @param volume 音量
     */
    fun setTime(timeMs: Long, volume: Float)

    /**
     * 更新数据源播放进度
     *
     * @param time 播放进度 ms
     */
    fun seekTo(time: Long)

    /**
     * 暂停播放
     */
    fun pause()
}
