/*
 * Abstract base for video processing jobs: a subclass implements process, builds a BaseTask and
 * calls bindCallbacks, which turns the task's start, error, progress, finish and cancel events
 * into VideoProcessorListener calls that pass this processor.
 */
package com.cydelor.codecsdk.base.media;

import android.content.Context;

import com.cydelor.codecsdk.base.param.ClipParam;
import com.cydelor.codecsdk.base.task.BaseTask;

public abstract class VideoProcessor extends MediaProcessor {
    protected Context context;

    public VideoProcessor(Context context) {
        super();
        this.context = context;
    }

    /**
     * 处理视频
     */
    public abstract void process(ClipParam param, VideoProcessorListener listener);

    /**
     * 绑定Task回调事件
     */
    protected void bindCallbacks(final BaseTask task, final VideoProcessorListener listener) {
        // 绑定任务进度回调事件
        task.setListener(new BaseTask.TaskListener() {
            @Override
            public void onStart() {
                // Each callback calls the listener without a null check, so bindCallbacks needs a
                // non-null listener.
                listener.onStart(VideoProcessor.this);
            }

            @Override
            public void onError(int error, String message) {
                listener.onError(VideoProcessor.this, error, message);
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(VideoProcessor.this, progress);
            }

            @Override
            public void onFinish() {
                // A finished task is reported to the listener as onComplete.
                listener.onComplete(VideoProcessor.this);
            }

            @Override
            public void onCancel() {
                listener.onCancel(VideoProcessor.this);
            }
        });
    }

    /**
     * 转码进度/状态回调
     */
    public interface VideoProcessorListener extends MediaProcessor.MediaProcessorListener<VideoProcessor> {

    }
}
