package com.cydelor.component.videoeditor.video.render

import android.content.Context
import com.cydelor.codecsdk.base.bean.VideoFrame
import com.cydelor.component.videoeditor.param.TransformParamWrapper
import com.cydelor.component.videoeditor.param.VideoEditParam
import com.cydelor.component.videoeditor.video.export.ExportRenderer
import com.cydelor.render.engine.RenderEngine

/**
 * Loads one source into a RenderEngine, then serves preview, frame extraction and export;
 * applyEffectFrames places the sticker effect for each exported frame.
 */
interface VideoRenderer {
    /**
     * 加载文件资源并初始化render
     */
    fun loadSource(context: Context, path: String): RenderEngine

    /**
     * Maps timeMs onto a source of length sourceDuration and returns the aligned time.
     */
    fun alignTime(timeMs: Long, sourceDuration: Long): Long

    fun setEditParam(param: VideoEditParam)

    fun applyEffectFrames(frameOrder: Int, orientation: Int)

    /**
     * 调整图片、视频播放区域
     */
    fun applyTransform(param: TransformParamWrapper)

    /**
     * (从timeMs)继续播放
     */
    fun seekTo(timeMs: Long)

    /**
     * 从[timeMs]提取一帧
     */
    fun getFrame(context: Context, inputPath: String, timeMs: Long): VideoFrame?

    fun getFrameAt(timeMs: Int?, sourceDuration: Long): VideoFrame?

    fun exportTo(exporter: ExportRenderer, width: Int, height: Int, frameRate: Int)

    /**
     * Feeds an already decoded frame to the renderer.
     */
    fun addFrame(frame: VideoFrame)
}
