package com.cydelor.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * App-wide background executor. Tasks run one at a time on a single worker thread in the order
 * they were submitted (the capture code queues setup, updates and teardown and relies on that
 * order). {@link #release()} lets queued tasks finish and stops the worker; the next
 * {@link #init()} or {@link #execute(Runnable)} starts a new one.
 */
public final class TaskExecutor {

    private static final String TAG = "TaskExecutor";

    private static volatile TaskExecutor instance;

    private ExecutorService executor;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** Starts the worker if it is not running. */
    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, TAG);
                t.setDaemon(true);
                return t;
            });
        }
    }

    /** Queues a task; a null task is ignored. */
    public synchronized void execute(Runnable task) {
        if (task == null) {
            return;
        }
        init();
        try {
            executor.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "task failed", e);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "task rejected", e);
        }
    }

    /** Stops the worker after the tasks already queued have run. */
    public synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
