/*
 * Transcodes a video file. It checks both paths, creates the destination file if absent, and wraps
 * the request in an FFmpegVideoTranscodeTask that startExport links to the listener and submitTask
 * queues under the destination path.
 */
package com.cydelor.codecsdk.ffmpeg.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.media.VideoExporter;
import com.cydelor.codecsdk.base.param.TranscodeParam;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.codecsdk.ffmpeg.transcode.task.FFmpegVideoTranscodeTask;
import com.cydelor.common.utils.LogUtils;

/**
 * video file --> video file
 */
public final class FFmpegVideoTranscoder extends VideoExporter {

    public FFmpegVideoTranscoder(Context context) {
        super(context);
        taskCount = 2;
    }

    @Override
    public void export(TranscodeParam transcodeParam,  final ExportListener listener) {
        // An empty source or destination path ends the call after a log line, with no listener
        // callback.
        if (TextUtils.isEmpty(transcodeParam.srcPath)
                || TextUtils.isEmpty(transcodeParam.dstPath)) {
            LogUtils.error("VideoTranscoderFF", "path is invalid!");
            return;
        }
        if (!FileUtils.fileExists(transcodeParam.dstPath)) {
            FileUtils.createFile(transcodeParam.dstPath);
        }

        FFmpegVideoTranscodeTask task = new FFmpegVideoTranscodeTask(context, transcodeParam);
        startExport(task, listener);
        submitTask(transcodeParam.dstPath, task);
    }
}
