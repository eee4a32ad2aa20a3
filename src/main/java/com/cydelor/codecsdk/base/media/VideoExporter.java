/*
 * Abstract exporter whose subclasses implement export with a transcode parameter. startExport
 * bridges a task's callbacks to the caller's ExportListener and passes this exporter as the source
 * of each event.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;

import com.cydelor.codecsdk.base.param.TranscodeParam;
import com.cydelor.codecsdk.base.task.BaseTask;

public abstract class VideoExporter extends MediaProcessor {
    protected Context context;

    public VideoExporter(Context context) {
        this.context = context;
    }

    protected void startExport(BaseTask task, final ExportListener listener) {
        // Only installs the bridge and does not run the task, so the task must be started after
        // this call; a task finish arrives as onComplete.
        task.setListener(new BaseTask.TaskListener() {
            @Override
            public void onStart() {
                listener.onStart(VideoExporter.this);
            }

            @Override
            public void onFinish() {
                listener.onComplete(VideoExporter.this);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(VideoExporter.this, code, msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel(VideoExporter.this);
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(VideoExporter.this, progress);
            }
        });
    }

    public abstract void export(TranscodeParam param, ExportListener listener);

    public interface ExportListener extends MediaProcessor.MediaProcessorListener<VideoExporter> {

    }
}
