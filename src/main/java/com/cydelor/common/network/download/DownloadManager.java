package com.cydelor.common.network.download;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.app.AppContextHolder;
import com.cydelor.common.network.RetrofitManager;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.common.utils.SevenZUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads resource packages. A package at {@code url} is saved as {@code fileDir + suffix};
 * a ".zip" or ".7z" package is then unpacked into {@code fileDir} (the archive is kept, callers
 * delete it). Without a network the download waits in {@link DownloadTaskManager} until
 * {@link DownloadTaskManager#resumeWaitingTasks()}, or until it is asked for again with the network
 * back. Callbacks come on a worker thread.
 */
public final class DownloadManager {

    /** The package was downloaded but could not be unpacked. */
    public static final int ERROR_UNZIP = 100;
    /** The download broke off (connection or storage error). */
    public static final int ERROR_DOWNLOAD = 101;
    /** The download was cancelled by {@link #cancelAll()}. */
    public static final int ERROR_CANCELED = 102;
    /**
     * The request was not made or was refused: no URL or folder, no network for a download that
     * does not wait for it, or an HTTP status other than 2xx.
     */
    public static final int ERROR_REQUEST = 301;

    private static final String TAG = "DownloadManager";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /** Downloads under way or queued, by URL. */
    private static final Map<String, Task> RUNNING = new HashMap<>();

    private DownloadManager() {
    }

    /**
     * Starts (or queues, without a network) the download. A second request for a URL that is
     * already being downloaded joins it: both callbacks get the outcome. A second request for a
     * URL whose download waits for the network, made once the network is back, starts it.
     */
    public static void download(String url, String fileDir, String suffix, DownloadCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDir)) {
            if (callback != null) {
                callback.onFailure(url, ERROR_REQUEST, "no url or target folder");
            }
            return;
        }
        Context context = AppContextHolder.getAppContext();
        boolean online = context == null || NetworkUtils.isNetworkAvailable(context);
        Task task;
        synchronized (RUNNING) {
            task = RUNNING.get(url);
            if (task != null) {
                task.addCallback(callback);
                // a waiting download starts now that the network is back: only the camera's
                // connectivity receiver resumes waiting downloads, so elsewhere this request
                // would wait with it for good
                if (!online || !DownloadTaskManager.takeWaiting(task)) {
                    return;
                }
            } else {
                task = new Task(url, fileDir, suffix == null ? "" : suffix);
                task.addCallback(callback);
                RUNNING.put(url, task);
                if (!online) {
                    DownloadTaskManager.addWaiting(task);
                    return;
                }
            }
        }
        start(task);
    }

    /** Cancels every running, queued and waiting download; each reports ERROR_CANCELED. */
    public static void cancelAll() {
        List<Task> tasks;
        synchronized (RUNNING) {
            tasks = new ArrayList<>(RUNNING.values());
        }
        DownloadTaskManager.clearWaiting();
        for (Task task : tasks) {
            task.cancel();
        }
    }

    static void start(Task task) {
        EXECUTOR.execute(task);
    }

    private static void finish(Task task) {
        synchronized (RUNNING) {
            if (RUNNING.get(task.url) == task) {
                RUNNING.remove(task.url);
            }
        }
    }

    /**
     * One download with its callbacks; it reports exactly once.
     */
    static final class Task implements Runnable {
        final String url;
        final String fileDir;
        final String suffix;
        private final List<DownloadCallback> callbacks = new ArrayList<>();
        private volatile boolean canceled;
        private volatile boolean reported;
        private volatile Call call;

        Task(String url, String fileDir, String suffix) {
            this.url = url;
            this.fileDir = fileDir;
            this.suffix = suffix;
        }

        synchronized void addCallback(DownloadCallback callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        void cancel() {
            canceled = true;
            Call current = call;
            if (current != null) {
                current.cancel();
            }
            fail(ERROR_CANCELED, "canceled");
        }

        @Override
        public void run() {
            if (canceled) {
                return;
            }
            File archive = new File(fileDir + suffix);
            File parent = archive.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Request request = new Request.Builder().url(url).build();
            Call current = RetrofitManager.getClient().newCall(request);
            call = current;
            try (Response response = current.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    fail(ERROR_REQUEST, "HTTP " + response.code());
                    return;
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(archive)) {
                    FileDeleteUtils.copyStream(in, out);
                }
            } catch (IOException | RuntimeException e) {
                archive.delete();
                fail(canceled ? ERROR_CANCELED : ERROR_DOWNLOAD, String.valueOf(e.getMessage()));
                return;
            }
            if (canceled) {
                archive.delete();
                return;
            }
            String error = unpack(archive, new File(fileDir), suffix);
            if (error != null) {
                fail(ERROR_UNZIP, error);
                return;
            }
            succeed();
        }

        private void succeed() {
            List<DownloadCallback> targets = takeCallbacks();
            if (targets == null) {
                return;
            }
            for (DownloadCallback callback : targets) {
                callback.onSuccess(url);
            }
        }

        private void fail(int code, String message) {
            List<DownloadCallback> targets = takeCallbacks();
            if (targets == null) {
                return;
            }
            LogUtils.w(TAG, "download " + url + " failed: " + code + " " + message);
            for (DownloadCallback callback : targets) {
                callback.onFailure(url, code, message);
            }
        }

        private List<DownloadCallback> takeCallbacks() {
            synchronized (this) {
                if (reported) {
                    return null;
                }
                reported = true;
            }
            finish(this);
            synchronized (this) {
                return new ArrayList<>(callbacks);
            }
        }
    }

    /**
     * Unpacks a ".zip" or ".7z" archive into dir; other files are left as they are. Returns an
     * error message, or null on success.
     */
    private static String unpack(File archive, File dir, String suffix) {
        String lower = suffix.toLowerCase();
        if (lower.endsWith(".7z")) {
            return SevenZUtils.extract7z(archive.getAbsolutePath(), dir.getAbsolutePath(), false)
                    ? null : "cannot unpack 7z archive";
        }
        if (!lower.endsWith(".zip")) {
            return null;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "cannot create " + dir;
        }
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(archive))) {
            String rootPath = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            int count = 0;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        FileDeleteUtils.copyStream(zip, out);
                    }
                }
                count++;
            }
            return count == 0 ? "empty archive" : null;
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        }
    }
}
