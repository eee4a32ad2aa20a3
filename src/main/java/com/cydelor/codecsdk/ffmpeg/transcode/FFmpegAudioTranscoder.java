/*
 * Clips an audio file. It checks both paths, creates the destination file when missing, and
 * submits an FFmpegAudioClipTask keyed by the destination path, with the caller's listener bound
 * to it.
 */
package com.cydelor.codecsdk.ffmpeg.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.media.VideoProcessor;
import com.cydelor.codecsdk.base.param.ClipParam;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.codecsdk.ffmpeg.transcode.task.FFmpegAudioClipTask;
import com.cydelor.common.utils.LogUtils;

/**
 * audio file --> audio file
 */
public final class FFmpegAudioTranscoder extends VideoProcessor {

    public FFmpegAudioTranscoder(Context context) {
        super(context);
        taskCount = 2;
    }

    @Override
    public void process(ClipParam param, final VideoProcessorListener listener) {
        // Empty paths are only logged; no task is submitted and the listener gets no callback.
        if (TextUtils.isEmpty(param.srcPath)
                || TextUtils.isEmpty(param.dstPath)) {
            LogUtils.error("AudioTranscoderFF", "path is invalid!");
            return;
        }
        if (!FileUtils.fileExists(param.dstPath)) {
            FileUtils.createFile(param.dstPath);
        }

        //执行剪辑
        FFmpegAudioClipTask task = new FFmpegAudioClipTask(context, param);
        bindCallbacks(task, listener);
        submitTask(param.dstPath, task);
    }
}
