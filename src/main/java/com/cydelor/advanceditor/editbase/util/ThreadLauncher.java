package com.cydelor.advanceditor.editbase.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts the loading thread of an editor screen.
 */
public final class ThreadLauncher {
    private ThreadLauncher() {
    }

    /** Work run on the launched thread. */
    public interface ThreadLauncherCallback {
        /** Entry point; the default runs {@link #onRun()}. */
        default void run() {
            onRun();
        }

        default void onRun() {
        }
    }

    /**
     * Starts a thread that runs the callback. When a title or message is given, a progress dialog
     * covers the activity until the work ends.
     */
    public static Thread start(Activity activity, String title, String message,
            final ThreadLauncherCallback callback) {
        Runnable task = () -> {
            if (callback != null) {
                callback.run();
            }
        };
        if (title != null || message != null) {
            return TaskRunner.runWithProgress(activity, title, message, task, new Handler(Looper.getMainLooper()));
        }
        Thread thread = new Thread(task, "editor-loader");
        thread.start();
        return thread;
    }
}
