package com.cydelor.common.network.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads that were asked for while there was no network; they start when the network is back
 * and {@link #resumeWaitingTasks()} is called.
 */
public final class DownloadTaskManager {

    private static final List<DownloadManager.Task> WAITING = new ArrayList<>();

    private DownloadTaskManager() {
    }

    public static synchronized int getWaitingCount() {
        return WAITING.size();
    }

    /** Starts every waiting download, oldest first. */
    public static void resumeWaitingTasks() {
        List<DownloadManager.Task> tasks;
        synchronized (DownloadTaskManager.class) {
            tasks = new ArrayList<>(WAITING);
            WAITING.clear();
        }
        for (DownloadManager.Task task : tasks) {
            DownloadManager.start(task);
        }
    }

    static synchronized void addWaiting(DownloadManager.Task task) {
        WAITING.add(task);
    }

    /** Takes the download off the waiting list; false when it was not waiting. */
    static synchronized boolean takeWaiting(DownloadManager.Task task) {
        return WAITING.remove(task);
    }

    static synchronized void clearWaiting() {
        WAITING.clear();
    }
}
