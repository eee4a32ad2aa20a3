/*
 * Runs BaseTask jobs either inline or on a pooled HandlerQueue. submitTask first registers the
 * task in the TaskManager map, then runs it at once when synchronous is set, or posts it as
 * message 1 to the queue, whose handler runs it and calls finishTask. cancelAll cancels and
 * forgets every registered task, and release waits for queued work before dropping the queue.
 */
package com.cydelor.codecsdk.base.media;

import android.os.Message;

import com.cydelor.codecsdk.base.pool.handler.HandlerQueue;
import com.cydelor.codecsdk.base.pool.handler.HandlerQueueManager;
import com.cydelor.codecsdk.base.task.BaseTask;
import com.cydelor.common.utils.LogUtils;

import java.util.Map;

public class MediaProcessor extends TaskManager {

    protected HandlerQueue audioTranscoder;

    /**
     * Read at submit time, so changing it affects only later submissions.
     */
    protected boolean synchronous = false;

    protected int taskCount = 0;

    /**
     * 转码进度/状态回调
     */
    public interface MediaProcessorListener<T extends MediaProcessor> {

        void onStart(T processor);

        void onProgress(T processor, float progress);

        void onComplete(T processor);

        void onError(T processor, int error, String message);

        void onCancel(T processor);
    }

    MediaProcessor() {

    }

    /**
     * 取消所有处理
     */
    public void cancelAll() {
        // Cancels each non-null task and clears the map afterwards, so a task that still finishes
        // later finds no entry to remove.
        for (Map.Entry<String, BaseTask> entry : tasks.entrySet()) {
            if (entry.getValue() != null) {
                LogUtils.debug("IMediaProcessor", "cancel codecTask, key: " + entry.getKey());
                entry.getValue().cancel();
            }
        }
        tasks.clear();
    }

    /**
     * 释放资源
     */
    public void release() {
        releaseTranscoder();
    }

    /**
     * Blocks until the queue's pending tasks have finished, then drops the reference so the next
     * asynchronous submit acquires a queue again.
     */
    protected void releaseTranscoder() {
        if (audioTranscoder != null) {
            audioTranscoder.waitTaskFinish();
            audioTranscoder = null;
        }
    }


    /**
     * Ignores messages whose obj is not a BaseTask; otherwise it runs the task on the queue
     * thread, then finishTask unregisters and completes it.
     */
    protected void processMessage(Message message) {
        if (message != null && message.obj instanceof BaseTask) {
            final BaseTask task = (BaseTask) message.obj;
            task.run();
            finishTask(task);
        }
    }

    /**
     * The queue is acquired only once, but the message handler is set again on every call, which
     * means on every asynchronous submit.
     */
    protected void initTranscoder() {
        if (audioTranscoder == null) {
            audioTranscoder = HandlerQueueManager.getInstance().acquire("IAudioTranscoder");
        }
        audioTranscoder.setMessageHandler(new HandlerQueue.MessageHandler() {
            @Override
            public void onMessage(Message message) {
                processMessage(message);
            }
        });
    }

    /**
     * The task is registered before it runs or is queued, so cancelAll can reach it while it
     * waits.
     */
    protected void submitTask(String key, BaseTask task) {
        addTask(key, task);
        if (synchronous) {
            task.run();
            finishTask(task);
        } else {
            initTranscoder();
            Message message = audioTranscoder.obtainMessage();
            message.what = 1;
            message.obj = task;
            audioTranscoder.sendMessage(message);
        }
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }
}
