/*
 * Runs a transcode through an exporter built by CodecFactory with the configured taskCount and
 * passes its events on to the caller's listener. export checks both paths, creates the output file
 * if it is missing, and starts the exporter. If the run fails while taskCount is 1, the caller
 * gets error 3002, taskCount becomes 2, and the same param runs again synchronously on a new
 * exporter. cancelAll reaches whichever exporter is current.
 */
package com.cydelor.codecsdk.base.factory;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.codecsdk.base.media.VideoExporter;
import com.cydelor.codecsdk.base.param.TranscodeParam;
import com.cydelor.component.videoeditor.util.FileUtils;
import com.cydelor.common.utils.LogUtils;

class AutoVideoTranscoder extends VideoExporter {

    private static final String TAG = "VideoTranscoderAuto";

    /**
     * Holds the exporter that is currently running, so it is replaced when a retry starts.
     */
    private VideoExporter transcoder;

    public AutoVideoTranscoder(Context context, int taskCount) {
        super(context);
        this.taskCount = taskCount;
    }

    /**
     * The retry reports straight to the caller's listener, so a second failure is passed on and no
     * further retry happens.
     */
    private void startTranscode(final TranscodeParam param, final ExportListener listener) {
        transcoder = CodecFactory.createTranscoder(context, 2);
        transcoder.setSynchronous(true);
        transcoder.export(param, listener);
    }

    @Override
    public void cancelAll() {
        if (transcoder != null) {
            transcoder.cancelAll();
        }
    }
    @Override
    public void export(final TranscodeParam param, final ExportListener listener) {
        // An empty input or output path is logged, and the listener is never called.
        if (TextUtils.isEmpty(param.inputPath) || TextUtils.isEmpty(param.outputPath)) {
            LogUtils.error(TAG, "path is invalid!");
            return;
        }
        if (!FileUtils.fileExists(param.outputPath)) {
            FileUtils.createFile(param.outputPath);
        }
        transcoder = CodecFactory.createTranscoder(context, taskCount);
        transcoder.setSynchronous(synchronous);
        transcoder.export(param, new ExportListener() {
            @Override
            public void onComplete(VideoExporter transcoder) {
                listener.onComplete(transcoder);
            }

            @Override
            public void onError(VideoExporter transcoder, int error, String message) {
                // taskCount stays at 2 after this, so later exports on this object skip the first
                // attempt.
                if (taskCount == 1) {
                    LogUtils.warn(TAG, "mediaCodec transcode fail ,now switch to ffmpeg");
                    listener.onError(transcoder, 3002, message);
                    taskCount = 2;
                    startTranscode(param, listener);
                } else {
                    listener.onError(transcoder, error, message);
                }
            }

            @Override
            public void onStart(VideoExporter transcoder) {
                listener.onStart(transcoder);
            }

            @Override
            public void onProgress(VideoExporter transcoder, float percent) {
                listener.onProgress(transcoder, percent);
            }

            @Override
            public void onCancel(VideoExporter transcoder) {
                listener.onCancel(transcoder);
            }
        });
    }
}
