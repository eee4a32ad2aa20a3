package com.cydelor.codecsdk.base.task;

import android.content.Context;

/**
 * Base of the codec tasks (clip, transcode). {@link #run()} does the work on the calling thread
 * and reports through the {@link TaskListener}; {@link #execute()} is called by the task manager
 * after run() returns, for whatever the task still has to do (usually releasing resources).
 */
public abstract class BaseTask implements Runnable {

    /**
     * Progress and outcome of a task. onStart comes first, then progress values in 0..1, then
     * exactly one of onFinish, onError or onCancel (a task rejected before it starts may send
     * nothing).
     */
    public interface TaskListener {
        void onStart();

        void onProgress(float progress);

        void onFinish();

        void onError(int code, String message);

        void onCancel();
    }

    protected final Context context;
    protected volatile TaskListener listener;
    protected volatile boolean cancelled;

    public BaseTask(Context context) {
        this.context = context;
    }

    @Override
    public abstract void run();

    public abstract void execute();

    /**
     * Asks the task to stop; a running task checks the flag between steps.
     */
    public void cancel() {
        cancelled = true;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
