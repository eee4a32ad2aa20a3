package com.cydelor.component.videoeditor.video.export

/**
 * Receives export progress and the outcome. onError gives a numeric code with an optional message.
 */
interface ExportListener {
    /**
     * 导出进行中的回调
     *
     * @param progress 当前导出的进度
     */
    fun onProgress(progress: Float)

    /**
     * 导出成功结束的回调
     *
     */
    fun onSuccess()

    /**
     * 导出异常失败的回调
     *
     * @param code 异常错误码
     * @param message 错误信息描述
     */
    fun onError(code: Int, message: String?)
}
