/*
 * Compresses a video to a target size and can first clip a time range into a temporary file. run
 * validates the input, reads the source info to bound the clip and clips through the native editor
 * when the range is valid. It then rereads the info of the file to compress, sizes the output with
 * computeSize and compresses to the destination. The result array carries failure codes out of the
 * native callbacks, and the cancelled flag is checked before, between and during the native steps.
 */
package com.cydelor.codecsdk.ffmpeg.transcode.task;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.VideoInfo;
import com.cydelor.codecsdk.base.error.ErrorCode;
import com.cydelor.codecsdk.base.param.TranscodeParam;
import com.cydelor.codecsdk.base.task.BaseTask;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.codecsdk.base.util.MediaInfoUtils;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.nativecodec.NativeActionCallback;
import com.cydelor.nativecodec.NativeMediaEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频压缩任务
 */
public final class FFmpegVideoTranscodeTask extends BaseTask {

    private VideoInfo videoInfo = new VideoInfo();
    private final TranscodeParam transcodeParam;
    /**
     * A value of -1 in both bounds means no clip; run replaces them only for a valid range.
     */
    private long startTimeMs = -1;
    private long endTimeMs = -1;
    private List<String> tempFiles = new ArrayList<>();

    public FFmpegVideoTranscodeTask(Context context, TranscodeParam param) {
        super(context);
        NativeMediaEditor.initFFMpeg();
        this.transcodeParam = param;
    }

    @Override
    public void execute() {
    }

    @Override
    public void run() {
        // A task cancelled before it runs returns with no callback, not even onStart.
        if (cancelled) {
            return;
        }

        long processTime = System.currentTimeMillis();

        if (listener != null) {
            listener.onStart();
        }

        // The source must exist and both target sides must be positive; otherwise error 11 is
        // reported.
        if (!FileUtils.fileExists(transcodeParam.srcPath)
                || transcodeParam.targetWidth <= 0
                || transcodeParam.targetHeight <= 0) {
            LogUtils.warn("VideoTranscodeTaskFF", "参数非法");
            String error = ErrorCode.getMessage(11);
            if (listener != null) {
                listener.onError(11, error);
            }
            return;
        }

        //1. 拿到视频文件参数信息
        MediaInfoUtils.loadVideoInfo(context, Uri.parse(transcodeParam.srcPath), videoInfo);

        //2. 解析截取参数
        if (transcodeParam.startTimeMs >= 0 && transcodeParam.endTimeMs >= 0 && transcodeParam.startTimeMs < transcodeParam.endTimeMs) {
            // The end is clamped to the duration just read, so 2000 to 90000 on a 60000 ms video
            // becomes 2000 to 60000. An invalid range leaves both bounds at -1, and the whole file
            // is compressed.
            startTimeMs = transcodeParam.startTimeMs;
            endTimeMs = Math.min(transcodeParam.endTimeMs, videoInfo.duration);
        } else {
            LogUtils.warn("VideoTranscodeTaskFF", "无效的clip参数");
        }

        //3. 判断是否需要截取
        final int[] result = {0};
        final boolean needClip = (startTimeMs != -1 && endTimeMs != -1);

        String sourcePath;
        if (needClip) {
            sourcePath = makeTempPath(transcodeParam.srcPath);

            NativeActionCallback callback = new NativeActionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                    result[0] = 3001;
                    String error = ErrorCode.getMessage(result[0]);
                    if (listener != null && !cancelled) {
                        listener.onError(result[0], error);
                    }
                }

                @Override
                public void onProgress(float progress) {
                    if (cancelled) {
                        NativeMediaEditor.exitCmd();
                    }
                }
            };

            // The temporary path is recorded for deletion whether or not the clip succeeds.
            result[0] = NativeMediaEditor.clipVideoCmd(transcodeParam.srcPath, sourcePath, startTimeMs, endTimeMs, true, callback);
            tempFiles.add(sourcePath);
        } else {
            sourcePath = transcodeParam.srcPath;
        }

        // Any non-zero value left in result after clipping ends the task with error 3001, once the
        // temporary files are removed.
        if (result[0] != 0) {
            deleteTempFiles();
            String error = ErrorCode.getMessage(3001);
            if (listener != null) {
                listener.onError(3001, error);
            }
            return;
        }

        if (cancelled) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }

        //4. 解析视频信息
        MediaInfoUtils.loadVideoInfo(context, Uri.parse(sourcePath), videoInfo);

        //5. 转码
        boolean isFlip = ((videoInfo.rotation % 180) != 0);

        // The info was reread from the file being compressed. A rotation that is not a multiple of
        // 180 swaps the target sides, so a 1280x720 target becomes 720x1280.
        Point outputWH = computeSize(
                isFlip ? transcodeParam.targetHeight : transcodeParam.targetWidth,
                isFlip ? transcodeParam.targetWidth : transcodeParam.targetHeight,
                videoInfo.width,
                videoInfo.height);

        NativeMediaEditor.compressVideo(
                sourcePath,
                transcodeParam.dstPath,
                outputWH.x,
                outputWH.y,
                transcodeParam.bitRate,
                new NativeActionCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                        result[0] = 2001;
                        String error = ErrorCode.getMessage(result[0]);
                        if (listener != null && !cancelled) {
                            listener.onError(result[0], error);
                        }
                    }

                    @Override
                    public void onProgress(float progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        if (cancelled) {
                            NativeMediaEditor.exitCmd();
                        }
                    }
                });

        //6. 删除中间文件
        deleteTempFiles();

        LogUtils.error("VideoTranscodeTaskFF", "transcode cost time: " + (System.currentTimeMillis() - processTime));

        //7. 处理结果回调
        if (result[0] == 0 && listener != null) {
            // Reached only when no step stored a failure code; a compress failure has already been
            // reported by onFail unless the task was cancelled.
            if (cancelled) {
                listener.onCancel();
            } else {
                listener.onFinish();
            }
        }
    }

    private void deleteTempFiles() {
        for (String file : tempFiles) {
            FileDeleteUtils.delete(file);
        }
    }

    private String makeTempPath(String path) {
        // The path must contain a dot, and the suffix keeps it, so clip.mp4 becomes
        // clip_tmp_<millis>.mp4.
        int suffixIndex = path.lastIndexOf(".");
        String suffix = path.substring(suffixIndex, path.length());
        String name = path.substring(0, suffixIndex);
        return name + "_tmp_" + System.currentTimeMillis() + suffix;
    }

    /**
     * ffits compress param
     */
    private Point computeSize(int targetWidth, int targetHeight, int sourceWidth, int sourceHeight) {
        // A source smaller than the target on either side replaces the target with its own sides,
        // ordered to the target's orientation: a 640x480 source with a 1280x720 target gives
        // 640x480.
        Point size = new Point(targetWidth, targetHeight);

        //源视频小于目标尺寸时，按目标方向使用源视频尺寸
        if (Math.max(sourceWidth, sourceHeight) < Math.max(targetWidth, targetHeight)
                || Math.min(sourceWidth, sourceHeight) < Math.min(targetWidth, targetHeight)) {
            if (targetWidth > targetHeight) {
                size.x = Math.max(sourceWidth, sourceHeight);
                size.y = Math.min(sourceWidth, sourceHeight);
            } else {
                size.y = Math.max(sourceWidth, sourceHeight);
                size.x = Math.min(sourceWidth, sourceHeight);
            }
        }

        //原始比例
        float ratio = (float) Math.max(sourceWidth, sourceHeight) / Math.min(sourceWidth, sourceHeight);

        // The height is recomputed from the width and the source's long-to-short ratio. For a
        // 1920x1080 source that ratio is 1.778, so a width of 1280 gives (int)(1280/1.778+0.5)=720
        // and a width of 720 gives (int)(720*1.778+0.5)=1280.
        if (size.x > size.y) {
            size.y = (int) ((size.x / ratio) + 0.5);
        } else {
            size.y = (int) ((size.x * ratio) + 0.5);
        }
        // Both sides are rounded down to multiples of 16, so 1280x720 stays as it is while a side
        // of 1080 drops to 1072.
        size.x = (size.x / 16) * 16;
        size.y = (size.y / 16) * 16;

        return size;
    }
}
