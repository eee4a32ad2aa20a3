/*
 * Re-encodes the video of a source file, optionally clipped and resized, then copies the source
 * audio back in. run() drives the job: configure() picks the clip range, output size, bitrate and
 * whether audio is merged. The encoder starts first because the renderer draws into its input
 * surface, and the renderer's surface is then handed to the decoder. decodeLoop() pulls decoded
 * frames, draws each through an off-screen frame buffer onto the encoder surface and reports
 * progress. When audio is merged, the video goes to a temporary file that TrackMuxer combines with
 * the source audio before that file is deleted.
 */
package com.cydelor.codecsdk.mediacodec.transcode2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.buffer.pool.IaaSettings;
import com.cydelor.codecsdk.base.error.ErrorCode;
import com.cydelor.codecsdk.base.param.TranscodeParam;
import com.cydelor.codecsdk.base.task.BaseTask;
import com.cydelor.codecsdk.base.util.MediaInfoUtils;
import com.cydelor.codecsdk.mediacodec.decode.core.VideoDecodeCore;
import com.cydelor.codecsdk.mediacodec.decode.core.VideoDecodeCore.DecodeCoreListener;
import com.cydelor.codecsdk.mediacodec.decode.core.frame.DecodedFrame;
import com.cydelor.codecsdk.mediacodec.encode.core.VideoEncoder;
import com.cydelor.codecsdk.mediacodec.transcode.InputSurface;
import com.cydelor.codecsdk.mediacodec.util.BitrateUtils;
import com.cydelor.codecsdk.mediacodec.util.MediaUtils;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.opengllib.buffer.FrameBuffer;
import com.cydelor.opengllib.program.ShaderProgram;

@TargetApi(18)
public class VideoTranscodeTask extends BaseTask implements DecodeCoreListener {
    private TranscodeParam taskParams;

    /**
     * Filled by MediaInfoUtils.parseVideoInfo in the constructor; its duration, size, rotation and
     * frame rate drive configure(), the renderer and progress.
     */
    private VideoInfo videoInfo = new VideoInfo();

    private boolean useSurfaceInput = false;
    private VideoEncoder encoder;
    private InputSurface renderer;
    private VideoDecodeCore decoder;
    private Surface inputSurface;
    private FrameBuffer glFilter;
    private ShaderProgram frameDrawer;

    private int outWidth, outHeight;
    private String outputPath;

    private long clipStartUs;
    private long clipEndUs;
    private long currentPtsUs;

    /**
     * True when the encoded video is written to a temporary file and then merged with audio by
     * TrackMuxer; set in configure().
     */
    private boolean needsAudioMerge = false;
    private boolean keepAudio = true;
    private TrackMuxer muxer;

    private int bitrate = -1;

    public VideoTranscodeTask(Context context, TranscodeParam param, boolean keepAudio) {
        super(context);
        this.taskParams = param;
        this.keepAudio = keepAudio;
        MediaInfoUtils.parseVideoInfo(context, Uri.parse(param.srcPath), videoInfo);
    }

    /**
     * Set from the listener callbacks and polled by decodeLoop; volatile so that writes made in
     * the callbacks are visible to the thread running the loop. An encoder error sets decodeFailed
     * and a decoder error sets encodeFailed; either ends decodeLoop with false.
     */
    private volatile boolean decodeFailed = false;
    private volatile boolean encodeFailed = false;
    /**
     * Share of overall progress given to the video encode: 1 without an audio merge and 0.9 with
     * one, leaving the last 0.1 to TrackMuxer.
     */
    float progressScale = 1;
    private int errorCode;
    private String errorMessage;

    /**
     * Marks end of stream, then, with surface input, redraws the last frame buffer texture until
     * the encoder's count exceeds totalEncodedFrameCnt - 1 or 31 tries pass (retryCnt from 30 down
     * to 0). With 120 frames sent, it loops until getEncodedFrameCount() reaches 120. A final
     * drain(true) runs last, and its errors are only logged.
     */
    private void flushEncoder(int totalEncodedFrameCnt) {
        encoder.markEndOfStream();
        if (useSurfaceInput) {
            int retryCnt = 30;
            int encodeTarget = totalEncodedFrameCnt - 1;
            while (retryCnt >= 0 && encoder.getEncodedFrameCount() <= encodeTarget) {
                LogUtils.debug("VideoTranscodeTaskMC2", "last encode, retryCnt: " + retryCnt);
                int textureId = glFilter.getTextureId();
                frameDrawer.setFlipped(true);
                frameDrawer.setTextureId(textureId);
                frameDrawer.draw();
                renderer.setPresentationTime(encoder.getPresentationTime());
                encoder.drain(false);
                renderer.swapBuffers();
                retryCnt--;
            }
        }
        try {
            if (encoder != null)
                encoder.drain(true);
        } catch (Throwable e) {
            LogUtils.error("VideoTranscodeTaskMC2", e.toString());
        }
    }

    /**
     * Only releases resources; run() calls it when the decoder fails to open.
     */
    @Override
    public void execute() {

        releaseAll();
    }

    private void reportError(int code) {
        TaskListener listener = this.listener;
        if (null != listener) {
            String message = ErrorCode.getErrorMessage(code);
            listener.onError(code, message);
        }
    }

    private void reportProgress(float progress) {
        if (null != listener) {
            listener.onProgress(progress);
        }
    }

    /**
     * Needs setupRenderer() to have run, since the decoder output goes to the renderer's surface;
     * the task itself listens for decode errors.
     */
    protected VideoDecodeCore createDecoder() {
        VideoDecodeCore decoderCore = VideoDecodeCore.createCore(context, false);
        Surface surface = renderer.getSurface();
        if (surface != null) {
            decoderCore.setOutputSurface(surface);
        }

        decoderCore.setListener(this);
        return decoderCore;
    }

    /**
     * The temporary encoded file supplies the video track and the source file the audio track,
     * written to the destination path. Muxer progress p is mapped into the range after
     * progressScale: with 0.9, p = 0.5 reports 0.95, capped at 1.
     */
    private boolean muxAudio() {
        muxer = new TrackMuxer(outputPath, taskParams.srcPath, taskParams.dstPath, taskParams.clipStart, taskParams.clipEnd);
        muxer.setProgressListener(new TrackMuxer.MuxerProgressListener() {
            @Override
            public void onProgress(float progress) {
                float progressMuxer = progressScale + progress * (1 - progressScale);
                LogUtils.info("VideoTranscodeTaskMC2", "onMuxerProgress: " + progressMuxer);
                float tempResult = Math.min(1, progressMuxer);
                reportProgress(tempResult);
            }
        });
        boolean success = muxer.transcode();

        return success;
    }

    /**
     * An invalid clip (a negative bound, or a start not before the end) falls back to the full
     * duration; otherwise the end is capped at the duration. Example: rotation 90 with a 1080x1920
     * target gives outWidth 1920 and outHeight 1072, since each side is rounded down to a multiple
     * of 16 and the two are swapped for 90 or 270 degrees.
     */
    private void configure() {
        if (taskParams.clipStart < 0 || taskParams.clipEnd < 0 || taskParams.clipStart >= taskParams.clipEnd) {
            LogUtils.warn("VideoTranscodeTaskMC2", "无效的clip参数");
            clipStartUs = 0;
            clipEndUs = videoInfo.duration;
        } else {
            clipStartUs = taskParams.clipStart;
            clipEndUs = Math.min(taskParams.clipEnd, videoInfo.duration);
        }

        // Audio is merged when keepAudio is set, audio isn't muted and the source has an audio
        // track, and also whenever keepAudio is false; only keepAudio with muted or missing audio
        // skips the merge.
        if (keepAudio && !taskParams.muteAudio && MediaUtils.hasAudioTrack(taskParams.srcPath)) {
            needsAudioMerge = true;
        } else {
            needsAudioMerge = !keepAudio;
        }
        if (needsAudioMerge) {
            this.progressScale = 0.9F;
            this.outputPath = taskParams.tempDir + "/"
                + System.currentTimeMillis() + ".mp4";
        } else {
            this.outputPath = taskParams.dstPath;
        }

        boolean isRotate = videoInfo.rotation % 180 != 0;
        // Without keepAudio, the source size and a computed bitrate are used instead of the
        // requested ones.
        int width = keepAudio ? taskParams.width : videoInfo.width;
        int height = keepAudio ? taskParams.height : videoInfo.height;
        outWidth = isRotate ? height / 16 * 16 : width / 16 * 16;
        outHeight = isRotate ? width / 16 * 16 : height / 16 * 16;

        int videoBitrate = keepAudio ? taskParams.bitrate : -1;
        bitrate = computeBitrate(new Point(outWidth, outHeight), videoBitrate);
    }

    private boolean openDecoder() {
        decoder = createDecoder();
        decoder.setDataSource(Uri.parse(taskParams.srcPath));

        return decoder.start();
    }

    /**
     * A negative rate means none was requested; one is computed from the frame size with a factor
     * of 1.0.
     */
    private int computeBitrate(Point size, int rate) {
        if (rate < 0) {
            //计算码率
            rate = (int) BitrateUtils.calculateBitrate(size.x, size.y, 1.0f);
        }

        return rate;
    }

    /**
     * Must run before setupRenderer(), which wraps the encoder's input surface. The error listener
     * is attached after prepare(), and a failed prepare returns false to run().
     */
    private boolean startEncoder() {
        if (Build.VERSION.SDK_INT >= 21) {
            useSurfaceInput = true;
        }

        encoder = VideoEncoder.create(context, useSurfaceInput);
        encoder.setVideoSize((int) outWidth, (int) outHeight);
        encoder.setFrameRate((int) videoInfo.frameRate);
        encoder.setBitrate(bitrate);
        boolean success = encoder.prepare(outputPath);
        inputSurface = encoder.getInputSurface();
        encoder.setListener(new VideoEncoder.EncoderListener() {
            @Override
            public void onEncodeError(VideoEncoder encoder, int what, String message) {
                decodeFailed = true;
                errorCode = what;
                errorMessage = message;
            }
        });
        return success;
    }

    /**
     * Builds the transform as flip times rotation: Matrix.scaleM and rotateM post-multiply, so a
     * vertex is rotated by the source rotation before its y axis is flipped. makeCurrent() comes
     * last so the GLES20 calls in decodeLoop run with this context current.
     */
    private void setupRenderer() {
        renderer = new InputSurface(inputSurface);
        renderer.setup();

        float[] rotateMatrix = new float[16];
        Matrix.setIdentityM(rotateMatrix, 0);
        Matrix.scaleM(rotateMatrix, 0, 1.0f, -1.0f, 1);
        Matrix.rotateM(rotateMatrix, 0, videoInfo.rotation, 0.0f, 0.0f, 1.0f);
        renderer.configure(rotateMatrix);

        glFilter = new FrameBuffer();
        glFilter.create(outWidth, outHeight);
        frameDrawer = renderer.getProgram();
        renderer.makeCurrent();
    }

    /**
     * Frees the frame buffer, the merge muxer, the decoder, the encoder and finally the renderer;
     * an exception is logged and skips the remaining steps.
     */
    private void releaseAll() {
        try {
            LogUtils.info("VideoTranscodeTaskMC2", "release all");
            if (glFilter != null) {
                glFilter.release();
            }

            if (muxer != null)
                muxer.release();

            releaseDecoder();
            releaseEncoder();

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } catch (Exception e) {
            LogUtils.warn("VideoTranscodeTaskMC2", e.toString());
        }
    }

    private void releaseDecoder() {
        if (decoder != null) {
            decoder.stop();
            IaaSettings.getInstance().release(decoder.getDecodeInfo());
            decoder = null;
        }
    }

    private void releaseEncoder() {
        try {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("VideoTranscodeTaskMC2", e.toString());
        }
    }

    /**
     * Runs until cancelled, until an error flag is set, until the clip end is reached, or until
     * the decoder reports end of stream with no frame; the last two flush the encoder and return
     * true. Frames before clipStartUs are released but neither counted nor drawn.
     */
    private boolean decodeLoop() {
        int totalEncodedFrameCnt = 0;
        float progress;
        float frameRate = videoInfo.frameRate;
        long clipEnd = taskParams.clipEnd;
        long clipStart = taskParams.clipStart;
        while (!cancelled) {
            if (decodeFailed) {
                LogUtils.info("VideoTranscodeTaskMC2", "decoder decode process fail exit loop");
                return false;
            }
            if (encodeFailed) {
                LogUtils.info("VideoTranscodeTaskMC2", "decoder encode fail exit loop");
                return false;
            }
            Log.i("VideoTranscodeTaskMC2", "transcodeVideo: " + clipEndUs);
            if (clipEndUs <= currentPtsUs) {
                flushEncoder(totalEncodedFrameCnt);
                return true;
            }
            DecodedFrame videoFrame = decoder.takeFrame();

            if (decoder.isEndOfStream() && videoFrame == null) {
                flushEncoder(totalEncodedFrameCnt);
                return true;
            } else if (videoFrame != null) {
                Log.i("VideoTranscodeTaskMC2", "transcodeVideo : " + videoFrame.getTimestamp());
                // The frame is released with true before its timestamp is read; currentPtsUs then
                // drives the clip checks.
                videoFrame.release(true);

                currentPtsUs = videoFrame.getTimestamp();
            } else {
                continue;
            }

            if (currentPtsUs < clipStartUs) {
                continue;
            }

            LogUtils.info("VideoTranscodeTaskMC2", "transcodeVideo: " + currentPtsUs);
            totalEncodedFrameCnt++;
            try {
                // Exceptions from awaitFrame are swallowed, so drawing proceeds with whatever the
                // renderer holds.
                renderer.awaitFrame();
            } catch (Exception e) {
            }
            // The renderer draws into the output-sized frame buffer. Its texture is then drawn
            // flipped onto the encoder surface, stamped with the encoder's presentation time,
            // drained and swapped.
            GLES20.glViewport(0, 0, outWidth, outHeight);
            glFilter.bind();
            renderer.releaseDrawer();

            glFilter.unbind();
            int textureId = glFilter.getTextureId();
            frameDrawer.setFlipped(true);
            frameDrawer.setTextureId(textureId);
            frameDrawer.draw();

            renderer.setPresentationTime(encoder.getPresentationTime());
            encoder.drain(false);
            renderer.swapBuffers();

            // Progress counts the skipped lead-in as done: with clipStartUs 2,000,000, clipEndUs
            // 6,000,000, duration 10,000,000 and a frame at 4,000,000, the offset is 0.2, the
            // scale 0.8 and progress 0.2 + 0.5 × 0.8 = 0.6, reported as 0.54 when progressScale is
            // 0.9.
            progress = currentPtsUs / videoInfo.duration;
            if (currentPtsUs >= clipStartUs) {
                float clipProgressOffset = clipStartUs * 1.0f / videoInfo.duration;
                float clipProgressScale = 1.0f - clipProgressOffset;
                progress = clipProgressOffset
                    + ((currentPtsUs - clipStartUs) * 1.0f / (clipEndUs - clipStartUs) ) * clipProgressScale;
                LogUtils.warn("VideoTranscodeTaskMC2", "video clip progress: " + progress);
            }
            reportProgress(progress * progressScale);
        }
        return true;
    }

    @Override
    public void onDecodeError(VideoDecodeCore decoderCore, int what, String message) {
        encodeFailed = true;
        errorCode = what;
        errorMessage = message;
    }

    /**
     * A failure before the decoder opens reports error 104; after that, the loop result decides
     * the outcome. The encoder is released before muxAudio() reads its output file.
     */
    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        configure();

        boolean success = startEncoder();
        if (!success) {
            reportError(104);
            releaseEncoder();

            return;
        }

        setupRenderer();

        success = openDecoder();
        if (!success) {
            LogUtils.info("VideoTranscodeTaskMC2", "decoder config fail");
            reportError(104);
            execute();
            return;
        }

        success = decodeLoop();
        releaseEncoder();

        if (success && needsAudioMerge && !cancelled) {
            success = muxAudio();
            // errorCode and errorMessage are set here whatever muxAudio() returned; they reach the
            // listener only when success is false.
            errorCode = 999;
            errorMessage = "合并音频失败";
        }

        if (needsAudioMerge) {
            FileDeleteUtils.delete(outputPath);
        }

        releaseAll();

        LogUtils.info("VideoTranscodeTaskMC2", "transcode end ret: " + success);
        // A run that was cancelled but still succeeded reports onCancel instead of onFinish.
        if (success && listener != null) {
            if (cancelled) {
                listener.onCancel();
            } else {
                listener.onFinish();
            }
        } else if (!success && listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }
}
