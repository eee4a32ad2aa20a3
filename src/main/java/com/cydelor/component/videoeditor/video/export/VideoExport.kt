/*
 * Exports an edited video offline by decoding each output timestamp, drawing it through an editing
 * render engine with adjust effects, transform and an optional watermark, and feeding the result
 * to an encoder. The initializer builds the decoder, renderers and encoder, picking hardware
 * codecs on blacklisted models and software codecs otherwise, and starts a dedicated GL thread.
 * The caller configures the instance through its setters, then calls startExport, which does all
 * GL and codec work on that thread. When audio paths are set, the video is encoded to a temporary
 * file and a muxer merges it with the audio into the save path. Progress and result callbacks are
 * launched on the main-thread scope, and a volatile cancel flag is polled by the frame loop and
 * the muxer.
 */
package com.cydelor.component.videoeditor.video.export

import android.content.Context
import android.graphics.Point
import android.net.Uri
import com.cydelor.codecsdk.base.factory.CodecFactory
import com.cydelor.codecsdk.base.media.BaseVideoDecoder
import com.cydelor.codecsdk.base.media.VideoEncoderBase
import com.cydelor.codecsdk.base.media.VideoMuxer
import com.cydelor.codecsdk.base.param.EncodeParam
import com.cydelor.codecsdk.base.param.MuxParam
import com.cydelor.codecsdk.base.util.DeviceUtils
import com.cydelor.common.utils.LogUtils
import com.cydelor.component.videoeditor.VideoEditorSDK
import com.cydelor.component.videoeditor.param.EffectPriority
import com.cydelor.component.videoeditor.param.TransformParamWrapper
import com.cydelor.component.videoeditor.param.VideoEditParam
import com.cydelor.component.videoeditor.param.WatermarkParam
import com.cydelor.component.videoeditor.util.FileUtils
import com.cydelor.component.videoeditor.util.ToastUtils
import com.cydelor.component.videoeditor.util.isImageFile
import com.cydelor.component.videoeditor.video.render.RenderFactory
import com.cydelor.component.videoeditor.video.render.VideoRenderer
import com.cydelor.opengllib.thread.RenderThread
import com.cydelor.render.constant.LogLevel
import com.cydelor.render.engine.RenderEngine
import com.cydelor.render.param.AdjustEffectParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope by delegating to a MainScope, so every bare launch in this class runs
 * on the main thread and is dropped once release cancels the scope.
 */
class VideoExport(val context: Context, private val inputPath: String) : CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Volatile because cancel is called from the caller's thread while the frame loop reads it on
     * the GL thread and the muxer reads it in its progress callback.
     */
    @Volatile
    private var cancelled: Boolean = false

    /**
     * When true, the frame loop awaits the GL thread before fetching each frame.
     */
    @Volatile
    private var needRefresh: Boolean = false
    private var decoder: BaseVideoDecoder? = null
    private var encoder: VideoEncoderBase? = null
    private var videoMuxer: VideoMuxer? = null
    /**
     * Share of the reported progress range given to encoding: 0.98 when muxing follows, leaving
     * 0.02 for the muxer, or 1.0 when the encoded file is final.
     */
    private var progressScale = 1f

    /**
     * Set by startExport from whether audio paths exist, and read by finishOutput to decide
     * whether a temporary file must be deleted.
     */
    private var usingTempPath = false
    private val audioPaths = ArrayList<String>()

    // 编辑渲染器
    private var editRenderer: RenderEngine? = null

    private var frameRenderer: VideoRenderer? = null
    private var glWorker: RenderThread? = null
    private var watermark: ExportRenderer? = null

    /**
     * The GL thread is started here, so work posted later by startExport has a running thread to
     * land on.
     */
    init {
        frameRenderer = RenderFactory.createRenderer(context)
        glWorker = RenderThread()
        glWorker?.start()
        decoder = if (DeviceUtils.isBlacklistedModel()) {
            CodecFactory.createHardwareDecoder(context, 2, 3)
        } else {
            CodecFactory.createSoftwareDecoder(context, 6)
        }
        decoder?.setLoop(true)
        if (editRenderer == null) {
            editRenderer = frameRenderer!!.loadSource(context, inputPath)
        }
        encoder = if (DeviceUtils.isBlacklistedModel()) {
            CodecFactory.createHardwareEncoder(context, 2)
        } else {
            CodecFactory.createSoftwareEncoder(context)
        }
        // The reader and encoder state listeners only forward the code and message as analytics
        // events, substituting a fixed text when the message is null or empty.
        decoder?.setErrorListener { _, what, extra ->
            launch {
                VideoEditorSDK.onEvent(
                    "export_f_reader",
                    mapOf(
                        "err_code" to what.toString(),
                        "err_msg" to if (extra.isNullOrEmpty()) "unknown error" else "$extra"
                    )
                )
            }
        }
        encoder?.setStateListener { _, what, extra ->
            launch {
                VideoEditorSDK.onEvent(
                    "export_encoder",
                    mapOf(
                        "err_code" to what.toString(),
                        "err_msg" to if (extra.isNullOrEmpty()) "unknown error" else "$extra"
                    )
                )
            }
        }
    }

    /**
     * Only raises the flag: the frame loop stops at its next check, but the encoder is still
     * finished and resources are released before finishHandler receives true.
     */
    fun cancel() {
        cancelled = true
    }

    /**
     * Stops the GL thread and cancels the scope, so callbacks not yet launched will no longer
     * reach the caller.
     */
    fun release() {
        cancel()
        glWorker?.stop()
        glWorker = null
        videoMuxer?.release()
        watermark?.initialize()
        scope.cancel()
    }

    /**
     * 预先准备视频文件信息
     */
    fun prepareDecoder() {
        // Images get no decoder source, because startExport takes their frames from
        // frameRenderer.getFrame instead.
        if (inputPath.isImageFile()) {
            return
        }
        val uri = Uri.fromFile(File(inputPath))
        decoder?.setSource(uri)
    }

    /**
     *  应用调节参数
     */
    fun applyAdjustParams(editParam: VideoEditParam) {
        frameRenderer?.setEditParam(editParam)
        // Each adjust type gets its own priority slot at ADJUST.minValue plus the enum ordinal, so
        // a type with ordinal 2 sits at minValue + 2. If the returned effect is not an
        // AdjustEffectParam, the method returns and the remaining params are not applied.
        for (param in editParam.adjustParam) {
            val effectIndex =
                editRenderer?.addEffect(
                    134,
                    EffectPriority.ADJUST.minValue + param.type.ordinal
                ) ?: 0
            val effect = editRenderer?.getEffect(effectIndex) as AdjustEffectParam? ?: return
            effect.enabled = true
            effect.value = param.mapValue()
            effect.subType = param.type.subType
            editRenderer?.updateEffect(effectIndex)
        }
    }

    /**
     *  设置音频文件列表
     */
    fun setAudioPaths(list: ArrayList<String>) {
        // Replaces any earlier list; the contents are copied into this class's own list.
        audioPaths.clear()
        audioPaths.addAll(list)
    }

    /**
     * 设置渲染视图大小
     */
    fun setViewSize(width: Int, height: Int) {
        editRenderer?.setSize(width, height)
    }
    
    /**
     * 设置渲染视图变换
     */
    fun setTransform(transform: TransformParamWrapper) {
        frameRenderer?.applyTransform(transform)
    }

    /**
     *  设置水印
     */
    fun setWatermark(param: WatermarkParam?) {
        // A null param leaves any watermark set earlier in place.
        if (param != null) {
            watermark = RenderFactory.createExporter(context, param)
            watermark?.setListener(editRenderer)
        }
    }

    /**
     * 开始导出视频
     * @param encodeParam 导出视频编码参数
     * @param editParam 视频编辑参数
     * @param progressHandler 导出进度更新回调，返回进度 0 ~ 1
     * @param finishHandler 导出完成回调
     * @param errorHandler 导出出错回调
     */
    fun startExport(encodeParam: EncodeParam,
                    editParam: VideoEditParam,
                    progressHandler: (Progress: Float) -> Unit,
                    finishHandler: (cancelled: Boolean) -> Unit,
                    errorHandler: ((code: Int, msg: String) -> Unit)) {
        // Any audio means a temporary video plus a later mux step, which is why progress is scaled
        // to 0.98 here.
        usingTempPath = audioPaths.isNotEmpty()
        progressScale = if (usingTempPath) 0.98f else 1.0f
        // The temporary-path redirection below is made on param, while encodeParam keeps the
        // caller's save path for finishOutput to delete on failure.
        val param = encodeParam.copy()

        // A non-null path must end with ".mp4"; a null path is rejected by the next check.
        param.savePath?.run {
            if (!this.endsWith(".mp4")) {
                errorHandler(-1, "save path is illegal")
                return
            }
        }

        if (param.savePath == null) {
            errorHandler(-1, "save path is illegal")
            return
        }
        if (!FileUtils.fileExists(param.savePath!!)) {
            FileUtils.createFile(param.savePath!!)
        }
        val finalOutputPath = param.savePath
        var tmpPath = ""
        if (usingTempPath) {
            // A timestamped file under filesDir/tmp receives the encoded video before muxing.
            tmpPath = context.filesDir.absolutePath + "/tmp/" + System.currentTimeMillis() + ".mp4"
            FileUtils.createFile(tmpPath)
            param.savePath = tmpPath
        }
        // Encoder errors remove the partial output and report code and message on the main thread.
        encoder?.setErrorListener { _, what, extra ->
            finishOutput(tmpPath, encodeParam, false)
            launch {
                errorHandler(what, extra)
            }
        }
        val originVideoPath = editParam.originVideoPath
        // The GL context is made current before any engine or codec call. The encoder is prepared
        // and then paused for the whole frame loop.
        glWorker?.post {
            glWorker?.makeCurrent()
            decoder?.onStart()
            editRenderer?.prepare()
            encoder?.prepare(param)
            encoder?.onPause()
            val frameRate = param.videoRate
            // Despite its name, fps is the frame interval in milliseconds: a videoRate of 30 gives
            // 33.33 ms, and a 10000 ms source gives exportTotal 300, so the loop runs i from 0
            // through 300 inclusive.
            val fps = 1000.0f / frameRate
            val duration = if (originVideoPath.isImageFile()) {
                ToastUtils.probeVideoBean(context, originVideoPath).duration
            } else decoder!!.videoInfo.duration
            var exportTotal = (duration / fps).toInt()
            var startTime = 0L
            val clip = editParam.clipParam
            // A clip replaces the whole duration: a 2000 ms clip starting at 5000 ms at 30 fps
            // gives 60 frames at times 5000 to 7000.
            if (clip != null) {
                exportTotal = (clip.getDuration() / fps).toInt()
                startTime = clip.startTime
            }
            var lastProgress = -1f
            var i = 0
            while (i <= exportTotal && !cancelled) {
                if (needRefresh) {
                    glWorker?.await()
                }
                val time = (i * fps).toLong() + startTime
                val frame = (if (originVideoPath.isImageFile()) frameRenderer!!.getFrame(context, originVideoPath, time) else decoder?.getFrame(time))
                    ?: continue
                // Frames whose aligned time falls before the clip start, or that are invalid, are
                // skipped by the plain i++ in the else branch.
                val realTime = frameRenderer!!.alignTime(time, frame.timestamp)
                if (realTime >= startTime && frame.isValid) {
                    frameRenderer?.seekTo(realTime)
                    frameRenderer?.addFrame(frame)
                    frameRenderer?.applyEffectFrames(i, frame.rotation)
                    editRenderer?.draw()

                    val outSize: Point = editRenderer!!.getOutSize()
                    LogUtils.d(VideoExport.TAG, "outSize : $outSize")
                    watermark?.run {
                        // 渲染视频水印
                        val textureId = editRenderer!!.getTextureId()
                        frameRenderer?.exportTo(
                            this,
                            textureId,
                            outSize.x,
                            outSize.y
                        )
                    }
                    // 编码帧
                    val encodedFrame =
                        frameRenderer?.getFrameAt(encoder?.encodedFrames, realTime - startTime)
                    if (encodedFrame != null) {
                        // When the encoder rejects a frame, the pass restarts from frame 0.
                        // lastProgress first records how far it got, so a failure at i = 99 of 300
                        // stores 100/300, about 0.333.
                        if (encoder?.isSupported(encodedFrame) == false) {
                            LogUtils.w(
                                VideoExport.TAG,
                                "硬编码失败了，编码器内部会自动切换到软编码，一切需要从零开"
                            )
                            i++
                            lastProgress = (i * 1f / exportTotal)
                            glWorker?.makeCurrent()
                            decoder?.stop()
                            i = 0
                        } else {
                            i++
                        }
                    }
                    // After a restart, fresh progress is below lastProgress, so it only creeps
                    // upward: with lastProgress 0.333 and progress 0.1 the result is 0.333 + 0.1 ×
                    // 0.01 / 0.333, about 0.336, until fresh progress passes lastProgress again.
                    val progress = ((i + 1) * 1f / (exportTotal)).coerceAtMost(1f)
                    val progressFinal = if (lastProgress <= 0 || progress >= lastProgress) {
                        progress
                    } else {
                        lastProgress + progress * 0.01f / lastProgress
                    }
                    launch {
                        LogUtils.i(VideoExport.TAG, "encode progress: $progressFinal")
                        progressHandler(progressFinal * progressScale)
                    }
                } else {
                    i++
                }
            }
            // The encoder is finished, resumed and started only after every frame has been
            // submitted; the elapsed time of startEncode is reported as the encoder_release event.
            encoder?.finish()
            encoder?.onResume()
            val startDecodeTime = System.currentTimeMillis()
            encoder?.startEncode()
            val decodeEncodeTime = System.currentTimeMillis() - startDecodeTime
            VideoEditorSDK.onEvent("encoder_release", mapOf("time" to decodeEncodeTime.toString()))
            // 释放编辑渲染器
            glWorker?.makeCurrent()
            editRenderer?.onDestroy()
            editRenderer?.release()
            editRenderer?.destroy()
            decoder?.onStop()
            decoder?.init()

            // 被取消了
            if (cancelled) {
                launch { finishHandler(cancelled) }
                finishOutput(tmpPath, encodeParam, false)
                return@post
            }

            // Without audio the encoder wrote straight to the save path. Here tmpPath is still
            // empty, but finishOutput skips the temp delete because usingTempPath is false.
            if (!usingTempPath) {
                finishOutput(tmpPath, encodeParam, true)
                launch { finishHandler(cancelled) }
            } else {
                // 编码视频结束，合并音视频
                if (videoMuxer == null) {
                    videoMuxer = CodecFactory.createMuxer(context, 2)
                    videoMuxer?.onStage(LogLevel.ALL.level)
                }
                videoMuxer?.setListener(object : VideoMuxer.MuxerListener {
                    override fun onCancel(muxer: VideoMuxer) {
                        LogUtils.i(VideoExport.TAG, "mix cancel")
                        finishOutput(tmpPath, encodeParam, false)
                        launch { finishHandler(true) }
                    }

                    override fun onError(muxer: VideoMuxer, what: Int, extra: String?) {
                        finishOutput(tmpPath, encodeParam, false)
                        // The muxer's state selects between error codes 1004 and 1002.
                        launch { errorHandler(if (muxer.state == 1) 1004 else 1002, "音视频合并失败" ) }
                    }

                    override fun onStart(muxer: VideoMuxer) {
                        LogUtils.i(VideoExport.TAG, "mix start")
                    }

                    override fun onFinish(muxer: VideoMuxer) {
                        LogUtils.i(VideoExport.TAG, "mix finish")
                        finishOutput(tmpPath, encodeParam, true)
                        launch { finishHandler(false) }
                    }

                    override fun onProgress(muxer: VideoMuxer, progress: Float) {
                        // Maps muxer progress into the last slice: with scale 0.98, a muxer
                        // progress of 0.5 reports 0.5 × 0.02 + 0.98 = 0.99.
                        val progressFinal = progress * (1 - progressScale) + progressScale
                        LogUtils.i(VideoExport.TAG, "mix progress: $progressFinal")
                        launch { progressHandler(progressFinal) }
                        // Cancellation during muxing is only acted on when the muxer reports
                        // progress.
                        if (cancelled) {
                            muxer.cancel()
                        }
                    }
                })
                // Merges the temporary video with the audio list into the caller's original save
                // path, using external cache when available and internal cache otherwise.
                videoMuxer?.configure(MuxParam().also {
                    it.videoPath = tmpPath
                    it.outputPath = finalOutputPath
                    it.audioList = audioPaths
                    it.cacheDir = context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
                })
            }
        }
    }

    /**
     * Deletes the temporary file whenever one was used, and deletes the caller's save path only on
     * failure, so a failed or cancelled export leaves no output behind.
     */
    private fun finishOutput(outputPath: String, encodeParam: EncodeParam, success: Boolean) {
        if (usingTempPath) {
            FileUtils.deleteFile(outputPath)
        }
        if (!success) {
            FileUtils.deleteFile(encodeParam.savePath ?: "")
        }
    }

    companion object {
        private const val TAG = "VideoExport"
    }
}
