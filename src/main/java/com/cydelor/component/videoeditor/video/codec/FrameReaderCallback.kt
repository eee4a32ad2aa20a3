/*
 * Receives sampling progress from 0 to 1, each decoded frame with its index and total, and errors.
 */
package com.cydelor.component.videoeditor.video.codec

import com.cydelor.codecsdk.base.bean.VideoFrame

interface FrameReaderCallback {
    fun onProgress(progress: Float)

    fun onFrame(index: Int, total: Int, videoFrame: VideoFrame?)

    fun onError(code: Int, message: String?)
}
