package com.cydelor.advanceditor.editbase.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Runs editor work off the main thread.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    /**
     * Runs the task on a new thread while a progress dialog covers the activity; the dialog is
     * dismissed through the handler when the task ends.
     *
     * @return the started thread
     */
    @SuppressWarnings("deprecation")
    public static Thread runWithProgress(Activity activity, String title, String message,
            Runnable task, Handler handler) {
        final Handler ui = handler != null ? handler : new Handler(Looper.getMainLooper());
        ProgressDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message == null ? "" : message);
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }
        final ProgressDialog shown = dialog;
        Thread thread = new Thread(() -> {
            try {
                if (task != null) {
                    task.run();
                }
            } finally {
                if (shown != null) {
                    ui.post(() -> {
                        if (shown.isShowing()) {
                            try {
                                shown.dismiss();
                            } catch (RuntimeException ignored) {
                                // the window may already be gone
                            }
                        }
                    });
                }
            }
        }, "editor-task");
        thread.start();
        return thread;
    }

    /** Blocks until the thread ends; an interrupt is passed on to the caller's thread. */
    public static void waitFor(Thread thread) {
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
