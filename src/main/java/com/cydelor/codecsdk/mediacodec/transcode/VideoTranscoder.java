/*
 * Starts a video transcode. export() checks both paths, creates the destination file when absent
 * and builds a VideoTranscodeTask. It then attaches the listener through startExport() and submits
 * the task, keyed by the destination path.
 */
package com.cydelor.codecsdk.mediacodec.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.media.VideoExporter;
import com.cydelor.codecsdk.base.param.TranscodeParam;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.codecsdk.mediacodec.transcode2.VideoTranscodeTask;
import com.cydelor.common.utils.LogUtils;

/**
 * Video export.
 */
public final class VideoTranscoder extends VideoExporter {

    private static final String TAG = "VideoTranscoderMC";

    public VideoTranscoder(Context context) {
        super(context);
        taskCount = 1;
    }

    @Override
    public void export(TranscodeParam param, ExportListener listener) {
        // Empty source or destination paths only log and return, and the listener receives no
        // callback.
        if (TextUtils.isEmpty(param.srcPath) || TextUtils.isEmpty(param.dstPath)) {
            LogUtils.info(TAG, "path is invalid!");
            return;
        }

        if (!FileUtils.fileExists(param.dstPath)) {
            FileUtils.createFile(param.dstPath);
        }

        VideoTranscodeTask exportTask = new VideoTranscodeTask(context, param, true);
        startExport(exportTask, listener);
        submitTask(param.dstPath, exportTask);
    }
}
