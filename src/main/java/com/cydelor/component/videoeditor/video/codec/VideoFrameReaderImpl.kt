/*
 * Samples decoded frames from a video file and streams them to a FrameReaderCallback. configure
 * stores the config and hooks the decoder listeners, and start checks the config, reads pts values
 * on the IO dispatcher and picks a subset by time range and sample count. It then hands that
 * subset to the decoder. Frames come back through onDecoderFrame, which uses the shared
 * totalFrames and frameCount to report progress and frame indices.
 */
package com.cydelor.component.videoeditor.video.codec

import android.content.Context
import android.net.Uri
import com.cydelor.codecsdk.base.bean.VideoFrame
import com.cydelor.codecsdk.base.factory.CodecFactory
import com.cydelor.codecsdk.base.media.BaseVideoDecoder
import com.cydelor.codecsdk.ffmpeg.util.FFmpegUtil
import com.cydelor.component.videoeditor.bean.FrameReaderConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext

class VideoFrameReaderImpl(private val context: Context) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope: CoroutineScope = MainScope()

    private var decoder: BaseVideoDecoder =
        CodecFactory.createDecoder(context.applicationContext, 2, 3)

    private var config: FrameReaderConfig? = null

    private var callback: FrameReaderCallback? = null

    private var totalFrames: Int = 0

    private var frameCount: Int = 0

    /**
     * decoder.cancel() halts decoding; cancel() cancels the MainScope, and a cancelled scope does
     * not run coroutines launched afterward, including the one in start.
     */
    fun stop() {
        decoder.cancel()
        cancel()
    }

    fun release() {
        stop()
        decoder.init()
        decoder.setErrorListener(null)
        decoder.setListener(null)
    }

    /**
     * Must run before start, which rejects a null config; the listeners forward decoder events to
     * the private handlers below.
     */
    fun configure(config: FrameReaderConfig) {
        this.config = config
        decoder.setErrorListener(fun(host: BaseVideoDecoder, code: Int, message: String?) {
            onDecoderError(host, code, message)
        })
        decoder.setListener(fun(host: BaseVideoDecoder, frame: VideoFrame?) {
            onDecoderFrame(host, frame)
        })
    }

    fun setCallback(callback: FrameReaderCallback?) {
        this.callback = callback
    }

    fun start() {
        // A negative sampleNumber is rejected, while zero means every frame in the range is read.
        if (config == null || config!!.path.isEmpty() || config!!.sampleNumber < 0) {
            callback?.onError(0, "invalid config")
            return
        }
        callback?.onProgress(0F)
        // Runs on the main dispatcher of MainScope; only the pts read and setSource switch to IO.
        launch {
            val path = config!!.path
            val ptsInfo = withContext(Dispatchers.IO) {
                FFmpegUtil.getVideoPtsInfo(path)
            }
            decoder.setPtsInfo(ptsInfo)
            decoder.isLoop = false
            withContext(Dispatchers.IO) {
                decoder.setSource(Uri.fromFile(File(path)))
            }
            val totalPts = ptsInfo.pts
            val videoInfo = decoder.videoInfo
            val sampleNumber = config!!.sampleNumber
            // sampleStart is clamped to the duration, and a sampleEnd of 0 means the end of the
            // video.
            val sampleStart = config!!.sampleStart.coerceAtMost(videoInfo.duration)
            val sampleEnd = if (config!!.sampleEnd == 0L) videoInfo.duration else
                config!!.sampleEnd.coerceAtMost(videoInfo.duration)
            val selectedPts = if (sampleStart == 0L && sampleEnd == videoInfo.duration) {
                totalPts.clone()
            } else {
                // 按时间取对应的 pts 范围
                val startPts = totalPts.lastOrNull { it <= sampleStart } ?: totalPts.first()
                // Widens the range to the nearest pts outside it: with pts 0, 40, 80, 120, start
                // 50 and end 90 pick 40 and 120, so indices 1 to 3 are kept.
                val endPts = totalPts.firstOrNull { it >= sampleEnd } ?: totalPts.last()
                val start = totalPts.indexOf(startPts)
                val end = totalPts.indexOf(endPts)
                totalPts.copyOfRange(start, end + 1)
            }
            // Error code -1 covers an empty selection.
            if (selectedPts.isEmpty()) {
                callback?.onError(-1, "read fail")
                return@launch
            }
            var pts: LongArray
            if (sampleNumber == 0) {
                // 全帧读取
                totalFrames = selectedPts.size
                frameCount = 0
                pts = selectedPts
                decoder.decodeFrames(pts)
            } else {
                // 指定帧数读取
                pts = LongArray(sampleNumber)
                // With 100 pts and sampleNumber 30, step is 3, which picks indices 0, 3, …, 87.
                // With fewer pts than sampleNumber, only the available pts are kept.
                val step = (selectedPts.size / sampleNumber).coerceAtLeast(1)
                var count = 0
                selectedPts.forEachIndexed { index, value ->
                    when {
                        // With 10 pts and sampleNumber 4, step is 2 and indices 0, 2, 4, 6 fill
                        // the array, so index 8 is skipped.
                        count >= sampleNumber -> return@forEachIndexed
                        index % step == 0 -> {
                            pts[count] = value
                            count++
                        }
                        else -> {
                        }
                    }
                }
                // Drops unused slots so the decoder receives only the picked pts.
                pts = pts.copyOf(count)
                // Counts are reset before decoding so onDecoderFrame measures progress against
                // this run.
                totalFrames = count
                frameCount = 0
                decoder.decodeFrames(pts)
            }
        }
    }

    private fun onDecoderError(host: BaseVideoDecoder, code: Int, message: String?) {
        callback?.onError(code, message)
    }

    private fun onDecoderFrame(host: BaseVideoDecoder, frame: VideoFrame?) {
        // A decoder that is no longer ready marks the last frame and reports 1; otherwise progress
        // is capped below 1, so with 30 frames index 29 reports about 0.967.
        val isEnd = !host.isReady
        val progress = if (isEnd) 1F else (frameCount.toFloat() / totalFrames).coerceAtMost(0.999999F)
        callback?.onProgress(progress)
        callback?.onFrame(frameCount, totalFrames, frame)
        // Incremented after the callbacks, so the indices passed to onFrame start at 0.
        frameCount++
    }
}
