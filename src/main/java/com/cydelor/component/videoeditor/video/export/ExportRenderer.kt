/*
 * Declares the export renderer contract: initialize, attach a RenderEngine callback, then render
 * frames by index.
 */
package com.cydelor.component.videoeditor.video.export

import com.cydelor.render.engine.RenderEngine

interface ExportRenderer {
    /**
     * 初始化渲染器
     */
    fun initialize()

    /**
     * 设置引擎回调
     *
     * @param callback 引擎回调
     */
    fun setListener(callback: RenderEngine?)

    fun renderFrame(index: Int, width: Int, height: Int): Int
}
