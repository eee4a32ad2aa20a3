/*
 * Runs one audio clip as a task. run reports start, checks the time range, calls the native
 * clipAudio, and maps its integer result to finish or error on the optional listener.
 */
package com.cydelor.codecsdk.ffmpeg.transcode.task;

import android.content.Context;

import com.cydelor.codecsdk.base.error.ErrorCode;
import com.cydelor.codecsdk.base.param.ClipParam;
import com.cydelor.codecsdk.base.task.BaseTask;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.nativecodec.NativeMediaEditor;

/**
 * 音频剪辑任务
 */
public final class FFmpegAudioClipTask extends BaseTask {

    private final ClipParam clipParam;

    public FFmpegAudioClipTask(Context context, ClipParam param) {
        super(context);
        NativeMediaEditor.initFFMpeg();
        this.clipParam = param;
    }

    @Override
    public void execute() {
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart();
        }

        // Both times must be non-negative and start must come strictly before end, so a range of
        // 1000 to 1000 gets error 11 after onStart has already fired.
        if (clipParam.startTimeMs < 0 || clipParam.endTimeMs < 0 || clipParam.startTimeMs >= clipParam.endTimeMs) {
            LogUtils.warn("AudioClipTaskFF", "参数非法");
            String error = ErrorCode.getMessage(11);
            if (listener != null) {
                listener.onError(11, error);
            }
            return;
        }

        int result = NativeMediaEditor.clipAudio(clipParam.srcPath, clipParam.dstPath, clipParam.startTimeMs, clipParam.endTimeMs);
        if (listener != null) {
            // A zero result counts as success and reports full progress before finish; any other
            // value is passed on as the error code with an empty message.
            if (result == 0) {
                listener.onProgress(1f);
                listener.onFinish();
            } else {
                listener.onError(result, "");
            }
        }
    }
}
