/*
 * Validates an audio clip request and hands it to an AudioClipTask that runs through the
 * VideoProcessor base. process() checks both paths and requires an .mp4 destination. It creates
 * the destination file when absent, then binds the listener to the task before submitting it,
 * keyed by the destination path.
 */
package com.cydelor.codecsdk.mediacodec.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.media.VideoProcessor;
import com.cydelor.codecsdk.base.param.ClipParam;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.codecsdk.mediacodec.transcode2.AudioClipTask;
import com.cydelor.common.utils.LogUtils;

/**
 * Audio export.
 */
public final class AudioTranscoder extends VideoProcessor {

    private static final String TAG = "AudioTranscoderMC";

    public AudioTranscoder(Context context) {
        super(context);
        taskCount = 1;
    }

    @Override
    public void process(ClipParam param, VideoProcessorListener listener) {
        // Empty source or destination paths end the call after a log line, and the listener
        // receives no callback at all.
        if (TextUtils.isEmpty(param.srcPath) || TextUtils.isEmpty(param.dstPath)) {
            LogUtils.info(TAG, "path is invalid!");
            return;
        }

        // The suffix check ignores case. A mismatch reports onStart and then onError with code
        // -1, so the listener still sees a start before the failure.
        if (!param.dstPath.toLowerCase().endsWith(".mp4")) {
            LogUtils.info(TAG, "only support .aac format for the result!");
            listener.onStart(this);
            int errorCode = -1;
            String errorMsg = "转码后的音频文件只支持aac格式！";
            listener.onError(this, errorCode, errorMsg);
            return;
        }

        if (!FileUtils.fileExists(param.dstPath)) {
            FileUtils.createFile(param.dstPath);
        }

        AudioClipTask exportTask = new AudioClipTask(context, param);
        // Binding comes before submitTask, so the task already carries the listener when it is
        // queued.
        bindCallbacks(exportTask, listener);
        submitTask(param.dstPath, exportTask);
    }
}
