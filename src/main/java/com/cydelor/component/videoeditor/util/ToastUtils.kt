/*
 * Sizes, decodes and probes images and videos for a video editor, and decides when a video must be
 * scaled down. Still images become `VideoInfo` through `buildVideoInfo`, which picks a screen-fit
 * size (`fitToScreen`) or a compress-mode size (`getCompressedSize`, which uses
 * `exceedsLevelLimit` and `scaleToVideoLevel`) and then aligns it down to a multiple of 16.
 * `probeVideoBean` and `decodeVideoFrame` both start from that path, and `needsDownscaleForFile`
 * feeds the probed size into one of two threshold checks. The companion shares one
 * `BitmapConverter` and the frame size it was built for across every call to `decodeFrameBitmap`.
 */
package com.cydelor.component.videoeditor.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import com.cydelor.codecsdk.base.bean.VideoFrame
import com.cydelor.codecsdk.base.bean.VideoInfo
import com.cydelor.codecsdk.base.factory.CodecFactory
import com.cydelor.codecsdk.base.media.VideoProcessor
import com.cydelor.codecsdk.base.param.ClipParam
import com.cydelor.codecsdk.base.util.BitmapConverter
import com.cydelor.codecsdk.base.util.VideoInfoReader
import com.cydelor.codecsdk.mediacodec.util.MediaUtils
import com.cydelor.common.utils.DensityUtil
import com.cydelor.common.utils.RotationUtil
import com.cydelor.common.utils.bitmap.BitmapUtil
import com.cydelor.component.videoeditor.VideoEditorSDK
import com.cydelor.component.videoeditor.bean.ImageEditConfig
import com.cydelor.component.videoeditor.bean.VideoBean
import com.cydelor.component.videoeditor.bean.VideoLevel
import java.io.File
import kotlin.math.roundToInt

class ToastUtils {
    companion object {
        /**
         * Converter reused across calls; re-created when the frame size
         * ([cachedWidth]/[cachedHeight]) changes.
         */
        @SuppressLint("StaticFieldLeak")
        private var codecSession: BitmapConverter? = null
        /**
         * Frame size the current `codecSession` was built for; both are zero until the first frame
         * arrives, so the first call always builds a session.
         */
        private var cachedWidth: Int = 0
        private var cachedHeight: Int = 0

        /**
         * Picks a target box (the screen size, or the config size when `shouldCompress()` is
         * true), then compares aspect ratios to decide which axis to bound. Example: on a
         * 1080x2340 target a 4000x3000 image (ratio 1.33 > 0.46) gets 1080x810. A 300x200 image is
         * enlarged to 540x360, because 540 is the lower bound on the chosen axis.
         */
        private fun fitToScreen(context: Context, rect: Rect): Point {
            var targetWidth = DensityUtil.getScreenWidth(context)
            var targetHeight = DensityUtil.getScreenHeight(context)

            val config: ImageEditConfig = VideoEditorSDK.imageConfig
            if (config.shouldCompress()) {
                targetWidth = config.width
                targetHeight = config.height
            }

            val desiredSize = Point()
            // Both ratios are computed in float; integer division would make most portrait ratios
            // zero.
            val ratioDisplay = targetWidth / targetHeight.toFloat()
            val ratioOriginal = rect.width() / rect.height().toFloat()
            if (ratioOriginal > ratioDisplay) {
                // Wider than the target: bound the width to the target width, but not below 540
                if (rect.width() >= targetWidth) {
                    desiredSize.x = targetWidth
                    desiredSize.y = (rect.height() / rect.width().toFloat() * targetWidth).toInt()
                } else if (rect.width() < 540) {
                    desiredSize.x = 540
                    desiredSize.y = (rect.height() / rect.width().toFloat() * 540).toInt()
                } else {
                    desiredSize.x = rect.width()
                    desiredSize.y = rect.height()
                }
            } else {
                // Otherwise bound the height to the target height, but not below 540
                if (rect.height() >= targetHeight) {
                    desiredSize.x = (rect.width() / rect.height().toFloat() * targetHeight).toInt()
                    desiredSize.y = targetHeight
                } else if (rect.height() < 540) {
                    desiredSize.x = (rect.width() / rect.height().toFloat() * 540).toInt()
                    desiredSize.y = 540
                } else {
                    desiredSize.x = rect.width()
                    desiredSize.y = rect.height()
                }
            }
            return desiredSize
        }

        /**
         * Scales [rect] to the [VideoLevel] picked from the screen width, keeping its aspect
         * ratio. Both axes are aligned down to a multiple of 16.
         */
        private fun scaleToVideoLevel(context: Context, rect: Rect): Point {
            val srcWidth = rect.width()
            val srcHeight = rect.height()
            val srcPoint = Point(srcWidth, srcHeight)

            val screenWidth = DensityUtil.getScreenWidth(context)
            // Uses the same three screen-width tiers as `exceedsLevelLimit`, so the level chosen
            // here matches the limit that triggered the scaling.
            val videoLevel = when {
                screenWidth > 720 -> VideoLevel.HEIGHT
                screenWidth == 720 -> VideoLevel.MIDDLE
                else -> VideoLevel.LOW
            }

            val point = Point()
            if (srcPoint.x >= srcPoint.y) {
                point.x = videoLevel.y
                // The 1.0f factor makes the ratio a float, so the product is not truncated before
                // the division.
                point.y = (point.x * srcPoint.y * 1.0f / srcPoint.x).toInt()
                if (point.y > videoLevel.x) {
                    point.y = videoLevel.x
                    point.x = (point.y * srcPoint.x * 1.0f / srcPoint.y).toInt()
                }
            } else {
                point.y = videoLevel.y
                point.x = (point.y * srcPoint.x * 1.0f / srcPoint.y).toInt()
                if (point.x > videoLevel.x) {
                    point.x = videoLevel.x
                    point.y = (point.x * srcPoint.y * 1.0f / srcPoint.x).toInt()
                }
            }

            // Align both axes down to a multiple of 16.
            point.x = point.x / 16 * 16
            point.y = point.y / 16 * 16
            // Example: 1279 becomes 79*16 = 1264, so the result can be up to 15 pixels smaller
            // than the scaled size on each axis.
            return point
        }

        /**
         * Checks both sides against the tier's limits; a side exactly at the limit passes.
         * Example: on a 720-wide screen 1920x1080 returns false, while 1921x1080 returns true.
         */
        private fun exceedsLevelLimit(context: Context, width: Int, height: Int): Boolean {
            val screenWidth = DensityUtil.getScreenWidth(context)
            val maxSide = width.coerceAtLeast(height)
            val minSide = width.coerceAtMost(height)
            return when {
                screenWidth > 720 -> maxSide > 3860 || minSide > 2160
                screenWidth == 720 -> maxSide > 1920 || minSide > 1080
                screenWidth < 720 -> maxSide > 1280 || minSide > 720
                else -> false
            }
        }

        /**
         * Compress-mode size selector: the level-bounded size of [rect] when it exceeds the
         * screen's level limit, else the size of [rect] itself.
         */
        private fun getCompressedSize(context: Context, rect: Rect): Point {
            // Only images over the tier limit are resized; anything within the limit keeps its own
            // size, with no enlargement as `fitToScreen` does.
            val point: Point = if (exceedsLevelLimit(context, rect.width(), rect.height())) {
                val compressed = scaleToVideoLevel(context, rect)
                Log.d(
                    "compressImage_test",
                    "original size is (${rect.width()}, ${rect.height()})  " +
                            "compress size is (${compressed.x}, ${compressed.y})"
                )
                compressed
            } else {
                Point(rect.width(), rect.height())
            }
            return point
        }

        /**
         * Reads the raw image bounds and rotation from the file, and takes duration and frame rate
         * from the image edit config. `isCompressMode` defaults to false, so `probeVideoBean`
         * always uses the screen-fit size.
         */
        private fun buildVideoInfo(context: Context, inputPath: String, isCompressMode: Boolean = false): VideoInfo {
            val videoInfo = VideoInfo()
            val rect = BitmapUtil.getImageBounds(inputPath)
            val rotation = RotationUtil.getRotation(inputPath)
            val config = VideoEditorSDK.imageConfig

            val point =
                if (isCompressMode) getCompressedSize(context, rect) else fitToScreen(context, rect)
            videoInfo.path = inputPath
            // Example: 1080x810 aligns to 1072x800 (67*16 and 50*16).
            val outputWidth = (point.x / 16) * 16
            val outputHeight = (point.y / 16) * 16
            videoInfo.width = outputWidth
            videoInfo.height = outputHeight
            videoInfo.duration = config.duration
            videoInfo.frameRate = config.frameRate.toFloat()
            // Bitrate is taken from the unaligned size, so 1080x810 gives 13,122,000 even though
            // the stored size is 1072x800.
            videoInfo.bitrate = point.x * point.y * 15
            videoInfo.rotation = rotation
            return videoInfo
        }

        /** Rotates [src] by [rotation] degrees. */
        private fun rotateBitmap(src: Bitmap, rotation: Int): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            val rotated = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
            return rotated
        }

        /** Whether a video of this size and frame rate should be scaled down, judged by its short side. */
        fun needsDownscale(context: Context, width: Int, height: Int, fps: Int): Boolean {
            val screenWidth = DensityUtil.getScreenWidth(context)
            val minSide = width.coerceAtMost(height)
            val result = when {
                screenWidth > 720 -> minSide > 2160
                screenWidth == 720 -> minSide > 1080
                screenWidth < 720 -> minSide > 720
                else -> false
            }
            return if (!result) {
                minSide > 1080 && (StorageUtils.isTranscodeFlag() || fps >= 60)
            } else {
                result
            }
        }

        /**
         * Probes the file first, so images are judged by their computed screen-fit size rather
         * than their raw size. The frame rate is rounded before the fps >= 60 test.
         */
        fun needsDownscaleForFile(context: Context, videoPath: String, isFrame: Boolean) : Boolean {
            val bean = ToastUtils.probeVideoBean(context, videoPath)
            val result = if (isFrame) {
                ToastUtils.needsDownscaleForSize(context, bean.width, bean.height, bean.frameRate.roundToInt())
            } else {
                ToastUtils.needsDownscale(context, bean.width, bean.height, bean.frameRate.roundToInt())
            }

            return result
        }

        /** Whether a video of this size and frame rate should be scaled down, judged by both sides. */
        fun needsDownscaleForSize(context: Context, width: Int, height: Int, fps: Int): Boolean {
            val screenWidth = DensityUtil.getScreenWidth(context)
            val maxSide = width.coerceAtLeast(height)
            val minSide = width.coerceAtMost(height)
            val result = when {
                screenWidth > 720 -> maxSide > 3860 || minSide > 2160
                screenWidth == 720 -> maxSide > 1920 || minSide > 1080
                screenWidth < 720 -> maxSide > 1280 || minSide > 720
                else -> false
            }
            return if (!result) {
                minSide > 1080 && (StorageUtils.isTranscodeFlag() || fps >= 60)
            } else {
                result
            }
        }

        /**
         * Trim [inputPath] from [startTimeMs] to [endTimeMs] into [outputPath], reporting
         * progress via [onProgress]. Returns false if the clip was cancelled or failed.
         */
        fun trimVideo(
            context: Context,
            inputPath: String,
            outputPath: String,
            startTimeMs: Long,
            endTimeMs: Long,
            onProgress: ((Float) -> Unit)?,
        ): Boolean {
            // A one-element array lets the listener object write the result. It starts true, so
            // only `onCancel` or `onError` turn it false; `onComplete` leaves it unchanged.
            val validResult = booleanArrayOf(true)
            val processor = CodecFactory.createVideoProcessor(context, 2)
            // The result is read right after `process` returns, which depends on the processor
            // running synchronously.
            processor.setSynchronous(true)
            val clipParam = ClipParam()
            clipParam.srcPath = inputPath
            clipParam.dstPath = outputPath
            clipParam.startTimeMs = startTimeMs
            clipParam.endTimeMs = endTimeMs
            // When external storage is unavailable `externalCacheDir` is null, so the temp
            // directory is passed as null.
            clipParam.tmpFileDir = context.externalCacheDir?.absolutePath
            processor.process(
                clipParam,
                object : VideoProcessor.VideoProcessorListener {
                    override fun onStart(host: VideoProcessor) {}

                    override fun onComplete(host: VideoProcessor) {}

                    override fun onCancel(host: VideoProcessor) {
                        validResult[0] = false
                    }

                    override fun onError(host: VideoProcessor, code: Int, msg: String?) {
                        validResult[0] = false
                    }

                    override fun onProgress(host: VideoProcessor, progress: Float) {
                        onProgress?.invoke(progress)
                    }
                },
            )
            processor.release()
            return validResult[0]
        }

        fun decodeVideoFrame(
            context: Context,
            inputPath: String,
            adjustRatio: Boolean,
            isCompressMode: Boolean,
        ): Bitmap? {
            // Sizes are computed as for an image. An aligned width or height of zero (either side
            // under 16 after sizing) yields null before any decoding.
            val videoInfo = buildVideoInfo(context, inputPath, isCompressMode)
            if (videoInfo.width <= 0 || videoInfo.height <= 0) {
                return null
            }
            // When `isValidRotation` is true (rotation not a multiple of 180, such as 90 or 270),
            // the decode size request swaps width and height.
            val isValidRotation = videoInfo.rotation % 180 != 0
            val originalBitmap = BitmapUtil.decodeBitmap(
                inputPath,
                if (isValidRotation) videoInfo.height else videoInfo.width,
                if (isValidRotation) videoInfo.width else videoInfo.height,
            ) ?: return null
            var bitmap =
                Bitmap.createScaledBitmap(originalBitmap, videoInfo.width, videoInfo.height, true)
            // `createScaledBitmap` can return its input unchanged when the size already matches,
            // so the source is recycled only when a new bitmap was made.
            if (bitmap != originalBitmap) {
                originalBitmap.recycle()
            }
            // Rotation is applied only on request; otherwise the bitmap keeps the stored
            // orientation and the caller must handle `rotation`. The same identity check guards
            // the recycle.
            if (adjustRatio && videoInfo.rotation != 0) {
                val rotated = rotateBitmap(bitmap, videoInfo.rotation)
                if (rotated != bitmap) {
                    bitmap.recycle()
                }
                bitmap = rotated
            }
            return bitmap
        }

        /**
         * Converts [frame] into a [Bitmap], scaled by the ratio of the frame's long side to
         * [targetSize]. Returns null if the frame has no data or the conversion fails.
         */
        fun decodeFrameBitmap(context: Context, frame: VideoFrame, targetSize: Int): Bitmap? {
            if (!frame.isValid() || frame.data == null) {
                return null
            }
            // (Re)create the cached converter session when the frame dimensions change.
            if (codecSession == null || frame.width != cachedWidth || frame.height != cachedHeight) {
                codecSession = BitmapConverter(context.applicationContext)
                cachedWidth = frame.width
                cachedHeight = frame.height
            }
            // Example: a 1920x1080 frame with a `targetSize` of 480 gives a scale of 1920/480 =
            // 4.0.
            val scale = frame.width.coerceAtLeast(frame.height) / targetSize.toFloat()
            // Any exception from the conversion is swallowed and reported as null, the same as an
            // invalid frame.
            return try {
                codecSession?.convertYuv(
                    frame.data,
                    frame.width,
                    frame.height,
                    frame.rotation,
                    scale,
                )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Reads the metadata of [path] into a [VideoBean]. Images take their size from the
         * image bounds and their duration and frame rate from the image edit config.
         */
        fun probeVideoBean(context: Context, path: String): VideoBean {
            // Images go through `buildVideoInfo` in screen-fit mode. Other files get their `path`
            // set first, then are filled in by `VideoInfoReader` from a file `Uri`.
            val videoInfo: VideoInfo = if (path.isImageFile()) {
                buildVideoInfo(context, path)
            } else {
                val parsed = VideoInfo()
                parsed.path = path
                VideoInfoReader.read(context, Uri.fromFile(File(path)), parsed)
                parsed
            }
            return VideoBean.from(videoInfo)
        }

        /**
         * Any exception from the probe is treated as not decodable rather than passed on to the
         * caller.
         */
        fun isDecodable(videoPath: String): Boolean {
            return try {
                MediaUtils.isDecodable(videoPath)
            } catch (e: Exception) {
                false
            }
        }
    }
}
