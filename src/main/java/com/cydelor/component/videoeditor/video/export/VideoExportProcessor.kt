/*
 * Runs one video export end to end: it checks the config, optionally trims the edit's audio to the
 * clip range on an IO thread, works out output size, frame rate and bit rate, then sets up a
 * VideoExport and starts encoding. The body runs in a coroutine on MainScope, so work inside IO
 * blocks reports to the listener by posting to the main-thread handler. start reports an error
 * unless setConfig was called first with a non-empty output path. cancel stops the job and the
 * export, and destroy also releases them and drops the listener.
 */
package com.cydelor.component.videoeditor.video.export

import android.graphics.Point
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.cydelor.codecsdk.base.media.VideoProcessor
import com.cydelor.codecsdk.base.param.EncodeParam
import com.cydelor.common.utils.DensityUtil
import com.cydelor.component.videoeditor.bean.ExportConfig
import com.cydelor.component.videoeditor.bean.VideoBean
import com.cydelor.component.videoeditor.bean.VideoLevel
import com.cydelor.component.videoeditor.param.VideoEditParam
import com.cydelor.component.videoeditor.util.FileUtils
import com.cydelor.component.videoeditor.util.ToastUtils
import com.cydelor.nativecodec.NativeMediaEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class VideoExportProcessor(context: android.content.Context) : VideoExporter, CoroutineScope {
    
    private val scope: CoroutineScope = MainScope()
    private val appContext = context.applicationContext
    
    private var encoder: VideoProcessor? = null
    private var videoExport: VideoExport? = null
    private var exportJob: Job? = null
    private lateinit var config: ExportConfig
    private var listener: ExportListener? = null
    
    companion object {
        /**
         * Shared by every instance and bound to the main looper, so posted listener calls run on
         * the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        val handler: Handler
            get() = mainHandler
    }
    
    override fun setExportListener(listener: ExportListener?) {
        this.listener = listener
    }
    
    override fun setConfig(config: ExportConfig) {
        this.config = config
    }

    override fun cancel() {
        // 取消剪辑音频
        exportJob?.cancel()
        encoder?.cancelAll()
        videoExport?.cancel()
    }

    /**
     * Cancelling before releasing means no running step keeps using an object that has just been
     * released.
     */
    override fun destroy() {
        cancel()
        videoExport?.release()
        videoExport = null
        encoder?.release()
        encoder = null
        listener = null
    }
    
    override fun start() {
        // A missing config or an empty output path is reported with code 0, and no job is
        // launched.
        if (!this::config.isInitialized || config.outputPath.isEmpty()) {
            listener?.onError(0, "invalid config")
            return
        }
        exportJob = scope.launch {
            // Share of the progress bar used before video encoding; it stays 0 when no audio trim
            // happens and becomes 0.3 once trimming begins.
            var shareProgress = 0f
            var audioTrimFailed = false
            listener?.onProgress(shareProgress)
            val outputPath = config.outputPath
            val editParam = config.editParam
            val originPath = editParam.originVideoPath
            var audioInputPath = editParam.getAudioPath()

            // 获取原始视频的时长及相关信息
            val originBean = withContext(Dispatchers.IO) {
                ToastUtils.probeVideoBean(appContext, originPath)
            }

            // 裁剪音频
            if (!audioInputPath.isNullOrEmpty() && editParam.clipParam != null && editParam.clipParam!!.getDuration() != originBean.duration) {
                // Keeps the source extension, e.g. "music.mp3" gives ".mp3"; a path with no dot
                // gives "." plus the whole path.
                val audioSuffix = "." + audioInputPath!!.substringAfterLast(".")
                withContext<Unit>(Dispatchers.IO) {
                    shareProgress = 0.3f
                    var audioOutputPath: String? =
                        buildAudioCachePath(appContext, audioSuffix)
                    // 获取音频总时长，确保截取音频不超过源长度
                    val audioDuration = NativeMediaEditor.getMediaDuration(audioInputPath)
                    // When the clip starts at or after the end of the audio, the output gets no
                    // audio: the path is nulled so setAudioPaths is skipped, and the cache file is
                    // deleted.
                    if (editParam.clipParam!!.startTime >= audioDuration) {
                        audioInputPath = null
                        handler.post { listener?.onProgress(shareProgress) }
                        if (audioOutputPath != null) {
                            FileUtils.deleteFile(audioOutputPath)
                        }
                    } else {
                        // The end time is clamped to the audio length, so a clip of 5000 to 12000
                        // over audio of length 10000 trims 5000 to 10000.
                        val result = ToastUtils.trimVideo(
                            appContext,
                            audioInputPath!!,
                            audioOutputPath!!,
                            editParam.clipParam!!.startTime,
                            editParam.clipParam!!.endTime.coerceAtMost(audioDuration)
                        ) { _: Float ->
                            handler.post { }
                        }
                        val audioCodecID = NativeMediaEditor.detechAudioCodecID(audioOutputPath)
                        // The trim only counts as done when trimVideo succeeds and the codec check
                        // on the output does not return -102.
                        val ret = result && audioCodecID != -102
                        if (ret) {
                            handler.post { listener?.onProgress(shareProgress) }
                            audioInputPath = audioOutputPath
                        } else {
                            // On failure the error is reported and the export does not go on.
                            FileUtils.deleteFile(audioOutputPath)
                            audioTrimFailed = true
                            handler.post { listener?.onError(0, "clip audio failed") }
                        }
                    }
                }
            }
            // Stops here so that no video export starts after the audio error has been posted.
            if (audioTrimFailed) return@launch
            listener?.onProgress(shareProgress + 0.01f)
            // 输出宽高参数计算
            var outputWidth: Int
            var outputHeight: Int
            // A non-zero product means both sizes were given; each is rounded down to a multiple
            // of 16, e.g. 1080 gives 1072 and 1920 stays 1920.
            if (config.width * config.height != 0) {
                outputWidth = config.width / 16 * 16
                outputHeight = config.height / 16 * 16
            } else {
                val outputSize = calculateOutputSize(originBean, editParam)
                outputWidth = outputSize.first
                outputHeight = outputSize.second
            }
            // 输出帧率
            val outputFps = if (config.fps != 0) config.fps else originBean.frameRate.toInt()
            // 输出码率
            val outputBiteRate = outputWidth * outputHeight * 15
            // 构建EncodeParam编码参数
            val mediaEncodeParam = EncodeParam()
            mediaEncodeParam.savePath = outputPath
            mediaEncodeParam.srcWidth = outputWidth
            mediaEncodeParam.srcHeight = outputHeight
            mediaEncodeParam.videoRate = outputFps
            // The computed bit rate goes into bitRateMode; for 1072 by 1920 it is 1072 * 1920 * 15
            // = 30,873,600.
            mediaEncodeParam.bitRateMode = outputBiteRate

            // 构建编码器
            videoExport?.release()
            // Any earlier instance is released first, so calling start again does not leave the
            // old exporter holding its resources.
            videoExport = VideoExport(appContext, originPath)
            // prepareDecoder has to finish before the adjust, transform, watermark, size and audio
            // setters run against the decoder.
            withContext(Dispatchers.IO) {
                //prepareDecoder 需同步在当前协程中执行完，才能执行下面的任务
                videoExport?.prepareDecoder()
                videoExport?.applyAdjustParams(editParam)
                videoExport?.setTransform(editParam.getTransformParam())
                videoExport?.setWatermark(editParam.watermarkParam)
                videoExport?.setViewSize(outputWidth, outputHeight)
                if (!audioInputPath.isNullOrEmpty()) {
                    videoExport?.setAudioPaths(arrayListOf(audioInputPath!!))
                }
            }

            // Export progress is mapped onto what is left after the audio share: with a share of
            // 0.3 and progress 0.5, the total is 0.01 + 0.3 + 0.35 = 0.66. At progress 1 the total
            // is 1.01, so it is capped at 1.
            videoExport?.startExport(mediaEncodeParam, editParam, { progress: Float ->
                var total = 0.01f + shareProgress + progress * (1 - shareProgress)
                if (total > 1f) {
                    total = 1f
                }
                listener?.onProgress(total)
            }, { cancel: Boolean ->
                if (!cancel) {
                    listener?.onSuccess()
                }
                videoExport?.release()
                videoExport = null
            }, { errorCode: Int, errorMsg: String ->
                listener?.onError(errorCode, errorMsg)
                videoExport?.release()
                videoExport = null
            })
        }
    }
    
    /**
     * Caps the shorter displayed side of the source at the screen level's x, then sets the other
     * side from the crop's aspect ratio. Both sides are rounded down to multiples of 16. For
     * example, with a level x of 720, a 1920 by 1080 source with a full crop gives 1280 by 720.
     * The same source rotated 90 degrees gives 720 by 1280.
     */
    private fun calculateOutputSize(
        bean: VideoBean,
        param: VideoEditParam
    ): Pair<Int, Int> {
        val rawVideoSize = PointF(bean.width.toFloat(), bean.height.toFloat())
        val cropSize = param.getCropSize(rawVideoSize)
        val videoLevel = getVideoLevel().x.toFloat()
        // At 90 or 270 degrees the displayed orientation swaps width and height, for both the
        // source size and the crop size.
        val clipSize = if (bean.rotation % 180 != 0) {
            PointF(cropSize.y.toFloat(), cropSize.x.toFloat())
        } else {
            PointF(cropSize.x.toFloat(), cropSize.y.toFloat())
        }
        val videoSize = if (bean.rotation % 180 != 0) {
            PointF(rawVideoSize.y, rawVideoSize.x)
        } else {
            PointF(rawVideoSize.x, rawVideoSize.y)
        }
        val width: Float
        val height: Float
        // Square sources take this branch, so their height is the side that gets capped.
        if (videoSize.x >= videoSize.y) {
            height = videoLevel.coerceAtMost(videoSize.y)
            width = (height * 1.0f * clipSize.x / clipSize.y)
        } else {
            width = videoLevel.coerceAtMost(videoSize.x)
            height = (width * 1.0f * clipSize.y / clipSize.x)
        }
        val outputWidth = width.toInt() / 16 * 16
        val outputHeight = height.toInt() / 16 * 16
        return Pair(outputWidth, outputHeight)
    }
    
    /**
     * The level is chosen from screen width alone: above 720 gives HEIGHT, exactly 720 gives
     * MIDDLE, and anything smaller gives LOW.
     */
    private fun getVideoLevel(): VideoLevel {
        val screenSize = Point(
            DensityUtil.getScreenWidth(appContext),
            DensityUtil.getScreenHeight(appContext)
        )
        
        return if (screenSize.x > 720) {
            VideoLevel.HEIGHT
        } else if (screenSize.x == 720) {
            VideoLevel.MIDDLE
        } else {
            VideoLevel.LOW
        }
    }
    
    /**
     * The path may be null. It names a temp file with the "Audio" prefix and the given suffix
     * inside the video filter cache directory.
     */
    private fun buildAudioCachePath(context: android.content.Context, endName: String): String? {
        return FileUtils.createTempFilePath(
            "Audio",
            endName,
            FileUtils.getVideoFilterCacheDirectory(context)
        )
    }

    /**
     * Delegates to MainScope's context, so coroutines launched on this object also run on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
