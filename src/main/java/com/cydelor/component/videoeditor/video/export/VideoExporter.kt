package com.cydelor.component.videoeditor.video.export

import com.cydelor.component.videoeditor.bean.ExportConfig

/**
 * Export lifecycle contract: configure it, start it, cancel a running export, and destroy it to
 * release resources. Progress and results go to the ExportListener.
 */
interface VideoExporter {
    /**
     * 设置导出配置参数
     *
     * @param config 视频配置参数
     */
    fun setConfig(config: ExportConfig)

    /**
     * 设置导出进度回调[ExportListener]
     *
     * @param listener 导出进度回调
     */
    fun setExportListener(listener: ExportListener?)

    /**
     * 开始导出视频
     *
     */
    fun start()

    /**
     * 取消导出
     *
     */
    fun cancel()

    /**
     * 销毁导出器并释放资源
     *
     */
    fun destroy()
}
