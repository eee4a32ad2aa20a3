/*
 * Prepares a video for editing and reports progress, success or error to a callback on the main
 * thread. setConfig must come before start, or start reports "invalid config". start runs as a
 * MainScope coroutine: it returns a cached output for the input path if one exists; otherwise it
 * probes the source, picks the output path and target size, and blocks an IO thread on a
 * synchronous exporter. The exporter's progress is sent back to the main scope scaled into
 * 0.1–0.8, and a successful result is stored in the cache. destroy cancels the job, releases the
 * exporter and drops the callback.
 */
package com.cydelor.component.videoeditor.video.codec

import android.content.Context
import android.graphics.Point
import android.util.Log
import com.cydelor.codecsdk.base.factory.CodecFactory
import com.cydelor.codecsdk.base.media.VideoExporter
import com.cydelor.codecsdk.base.param.TranscodeParam
import com.cydelor.common.utils.DensityUtil
import com.cydelor.component.videoeditor.VideoEditorSDK
import com.cydelor.component.videoeditor.bean.PreprocessConfig
import com.cydelor.component.videoeditor.bean.VideoBean
import com.cydelor.component.videoeditor.bean.VideoLevel
import com.cydelor.component.videoeditor.util.DiskCache
import com.cydelor.component.videoeditor.util.FileUtils
import com.cydelor.component.videoeditor.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class VideoPreprocessor(context: Context) : VideoPreprocessor2, CoroutineScope by MainScope() {

    /**
     * start checks isInitialized before reading this, so calling start without setConfig gives an
     * error, not an exception.
     */
    private lateinit var config: PreprocessConfig
    private val fileCache = DiskCache(context)
    private val appContext = context.applicationContext
    /**
     * Only the width decides the quality level in computeTargetSize.
     */
    private val screenWidth = DensityUtil.getScreenWidth(context)
    private val screenHeight = DensityUtil.getScreenHeight(context)
    private var listener: PreprocessCallback? = null
    /**
     * Each transcode replaces this instance and releases the one before it.
     */
    private var hardwareTranscoder: VideoExporter? = null
    /**
     * Only the most recent start is tracked, so a second start overwrites the handle of the first.
     */
    private var transcodeJob: Job? = null

    override fun setConfig(config: PreprocessConfig) {
        this.config = config
    }

    override fun setCallback(callback: PreprocessCallback?) {
        listener = callback
    }

    override fun destroy() {
        cancelTranscode()
        listener = null
        hardwareTranscoder?.release()
        hardwareTranscoder = null
    }

    /**
     * Cancelling the job alone cannot interrupt the blocking export inside withContext, so the
     * exporter is also told to cancel.
     */
    fun cancelTranscode() {
        Log.d("VideoPreprocessor", "cancel: -----------------")
        transcodeJob?.cancel()
        hardwareTranscoder?.cancelAll()
    }

    override fun start() {
        // Every failure path reports code 0 and tells errors apart only by message.
        if (!::config.isInitialized || config.inputPath.isEmpty()) {
            listener?.onError(0, "invalid config")
            return
        }
        transcodeJob = launch {
            listener?.onProgress(0f)
            val inputPath = config.inputPath
            val outputPath = config.outputPath

            // A cache hit jumps progress to 0.7 and finishes without transcoding.
            val cachedFile = withContext(Dispatchers.IO) {
                fileCache.getCachedFile(inputPath, outputPath)
            }
            if (cachedFile != null) {
                listener?.onProgress(0.7f)
                Log.d("VideoPreprocessor", "transcodeVideo: getCachedFile")
                listener?.onSuccess(cachedFile.absolutePath)
                return@launch
            }
            val sourceBean = withContext(Dispatchers.IO) {
                ToastUtils.probeVideoBean(appContext, inputPath)
            }
            listener?.onProgress(0.02f)
            // A probe that yields a zero or negative size means the file is unreadable; this check
            // also keeps computeTargetSize from dividing by zero.
            if (sourceBean.width <= 0 || sourceBean.height <= 0) {
                listener?.onError(0, "invalid file, size = 0x0")
                return@launch
            }
            listener?.onProgress(0.05f)
            val outputPathUnique =
                withContext(Dispatchers.IO) { ensureOutputPath(outputPath, "Video", ".mp4") }
            if (outputPathUnique.isNullOrEmpty()) {
                listener?.onError(0, "invalid output path")
                return@launch
            }
            Log.d("VideoPreprocessor", "transcodeVideo: start")
            // Set from the exporter's cancel callback, then read by the progress relay and after
            // the export returns, so a cancelled run stays silent instead of reporting an error.
            var isCanceled = false
            val result = withContext(Dispatchers.IO) {
                if (!ToastUtils.isDecodable(inputPath)) {
                    return@withContext false
                }
                // Requested size wins when set; both dimensions are aligned down to multiples of 16
                val targetResolution =
                    if (config.width * config.height != 0) {
                        // A nonzero product means both sizes are set; for example, 1000x562
                        // becomes 992x560.
                        Point(
                            config.width / 16 * 16,
                            config.height / 16 * 16
                        )
                    } else {
                        computeTargetSize(sourceBean)
                    }
                Log.d("VideoPreprocessor", "transcodeVideo: targetResolution = $targetResolution")
                // Returns only when the export ends, because the exporter is put in synchronous
                // mode.
                doHardwareTranscode(
                    inputPath,
                    outputPathUnique,
                    targetResolution,
                    sourceBean,
                    {
                        isCanceled = true
                        FileUtils.deleteFile(outputPathUnique)
                        Log.d("VideoPreprocessor", "transcodeVideo: cancel")
                    },
                    {
                        FileUtils.deleteFile(outputPathUnique)
                        Log.d("VideoPreprocessor", "transcodeVideo: failed")
                    }) {
                    Log.d("VideoPreprocessor", "start:onProgress $it ")
                    if (!isCanceled) {
                        // Progress comes in on the exporter's thread and is moved to the main
                        // scope before the listener sees it; p = 0.5 becomes 0.1 + 0.35 = 0.45.
                        this@VideoPreprocessor.launch {
                            listener?.onProgress(0.1f + 0.7f * it)
                        }
                    }
                }
            }
            Log.d("VideoPreprocessor", "transcodeVideo: finish result = $result")
            if (!result) {
                // The output may already be gone through the cancel or error lambdas; deleting
                // here also covers the undecodable-input and exception cases.
                FileUtils.deleteFile(outputPathUnique)
                if (!isCanceled) {
                    listener?.onError(0, "transcode failed")
                }
                return@launch
            }
            Log.d("VideoPreprocessor", "transcodeVideo: cache tempFile")
            // Keyed by the input path, so a later start with the same input takes the cache
            // branch.
            fileCache.putFile(inputPath, File(outputPathUnique))
            Log.d("VideoPreprocessor", "transcodeVideo: success, outputPath = $outputPathUnique")
            listener?.onSuccess(outputPathUnique)
        }
    }

    /**
     * Fits the source into the level's bounds and keeps its aspect ratio. The long side is set to
     * level.y, and the short side is scaled from it. If the short side then exceeds level.x, it is
     * clamped and the long side is scaled back. For a 1920x1080 source, the width is level.y and
     * the height is level.y*1080/1920, truncated.
     */
    private fun computeTargetSize(sourceSize: VideoBean): Point {
        val videoSize = Point(sourceSize.width, sourceSize.height)
        val screenSize = Point(screenWidth, screenHeight)
        val videoLevel = when {
            // A screen wider than 720 maps to HEIGHT, exactly 720 to MIDDLE, and narrower to LOW.
            screenSize.x > 720 -> VideoLevel.HEIGHT
            screenSize.x == 720 -> VideoLevel.MIDDLE
            else -> VideoLevel.LOW
        }
        val targetSize = Point()
        if (videoSize.x >= videoSize.y) {
            targetSize.x = videoLevel.y
            targetSize.y = (targetSize.x * videoSize.y * 1f / videoSize.x).toInt()
            if (targetSize.y > videoLevel.x) {
                targetSize.y = videoLevel.x
                targetSize.x = (targetSize.y * videoSize.x * 1f / videoSize.y).toInt()
            }
        } else {
            targetSize.y = videoLevel.y
            targetSize.x = (targetSize.y * videoSize.x * 1f / videoSize.y).toInt()
            if (targetSize.x > videoLevel.x) {
                targetSize.x = videoLevel.x
                targetSize.y = (targetSize.x * videoSize.y * 1f / videoSize.x).toInt()
            }
        }
        // Both sides are aligned down to multiples of 16, so 405 becomes 400.
        targetSize.x = targetSize.x / 16 * 16
        targetSize.y = targetSize.y / 16 * 16
        return targetSize
    }

    /**
     * Returns the listener's succeeded flag. It starts true and turns false only on cancel, on an
     * error other than 3002, or on an exception. An export that ends without any callback counts
     * as success.
     */
    private fun doHardwareTranscode(
        input: String, output: String, size: Point, sourceSize: VideoBean,
        cancel: (() -> Unit)?, error: (() -> Unit)?, progress: (Float) -> Unit,
    ): Boolean {
        val cacheDirectory = FileUtils.getCacheDirectory(appContext)
        val transcodeParam = TranscodeParam()
        transcodeParam.inputPath = input
        transcodeParam.outputPath = output
        transcodeParam.width = size.x
        transcodeParam.height = size.y
        // 15 bits per pixel per second of frame area; 720x1280 gives 13,824,000.
        transcodeParam.bitrate = size.x * size.y * 15
        transcodeParam.cacheDir = cacheDirectory.absolutePath
        val transodeListener = TranscodeListener(progress, cancel, error, sourceSize)
        try {
            hardwareTranscoder?.release()
            hardwareTranscoder =
                CodecFactory.createExporter(appContext, 1)
            // Synchronous mode makes export block, so succeeded is final by the time it is read
            // below.
            hardwareTranscoder?.setSynchronous(true)
            hardwareTranscoder?.export(transcodeParam, transodeListener)
        } catch (e: Exception) {
            // No lambda runs on this path, so start alone deletes the output and reports the
            // failure.
            transodeListener.succeeded = false
            Log.d("VideoPreprocessor", "硬转码失败: ")
        }
        return transodeListener.succeeded
    }

    /**
     * With no path given, a temp file path in the filter cache directory is returned. A given path
     * is created if missing and returned unchanged. A null or empty result makes start report
     * "invalid output path".
     */
    private fun ensureOutputPath(path: String?, prefix: String, ext: String): String? {
        return if (path.isNullOrEmpty()) {
            val cacheDir = FileUtils.getVideoFilterCacheDirectory(appContext)
            FileUtils.createTempFilePath(prefix, ext, cacheDir)
        } else {
            if (!FileUtils.fileExists(path)) {
                FileUtils.createFile(path)
            }
            path
        }
    }

    /**
     * Turns exporter events into the lambdas from start and records the result that
     * doHardwareTranscode returns.
     */
    private class TranscodeListener(
        private val onProgressCallback: ((Float) -> Unit),
        private val onCancelCallback: (() -> Unit)?,
        private val onErrorCallback: (() -> Unit)?,
        private val bean: VideoBean,
    ) : VideoExporter.ExportListener {

        var succeeded = true

        override fun onStart(host: VideoExporter) {

        }

        override fun onProgress(host: VideoExporter, progress: Float) {
            onProgressCallback.invoke(progress)
        }

        override fun onComplete(host: VideoExporter) {
            // The exporter releases itself when finished; the field in the outer class still holds
            // the instance.
            host.release()
        }

        override fun onCancel(host: VideoExporter) {
            succeeded = false
            onCancelCallback?.invoke()
        }

        override fun onError(host: VideoExporter, errCode: Int, errMsg: String) {
            // 3002: hardware transcoding failed and falls back to software decoding
            if (errCode == 3002) {
                Log.d("VideoPreprocessor", ": 硬转码失败转软解码, code: $errCode, msg: $errMsg")
            } else {
                Log.d("VideoPreprocessor", ": 软转码失败, code: $errCode, msg: $errMsg")
                succeeded = false
                onErrorCallback?.invoke()
            }
            // Every error, including 3002, is sent as a transcode_error event with the source
            // resolution written as width_height, such as 1920_1080.
            val map = mapOf(
                "err_code" to errCode.toString(),
                "err_msg" to errMsg,
                "resolution" to "${bean.width}_${bean.height}",
            )
            VideoEditorSDK.onEvent("transcode_error", map)
        }
    }
}
