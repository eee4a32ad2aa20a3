/*
 * Reports progress, then a result path on success or an error code.
 */
package com.cydelor.component.videoeditor.video.codec

interface PreprocessCallback {
    fun onProgress(progress: Float)
    fun onSuccess(path: String)
    fun onError(code: Int, message: String?)
}
