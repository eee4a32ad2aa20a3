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
        task.setListener(new BaseTask.TaskListener() {
            @Override
            public void onStart() {
                listener.onStart2(VideoExporter.this);
            }

            @Override
            public void onFinish() {
                listener.onComplete(VideoExporter.this);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError2(VideoExporter.this, code, msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel2(VideoExporter.this);
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress2(VideoExporter.this, progress);
            }
        });
    }

    public abstract void export(TranscodeParam param, ExportListener listener);

    public interface ExportListener extends MediaProcessor.MediaProcessorListener<VideoExporter> {

    }
}
