/*
 * Fetches a shop package with a shared OkHttp client and writes the body to a temp file beside the
 * target folder. The file is then extracted into the folder if it starts with the zip header, or
 * moved into it otherwise. download validates its inputs and checks the local state on the
 * caller's thread, then enqueues the request. save and install run on the OkHttp callback thread.
 * Every callback event goes through post.
 */
package com.cydelor.shop.common.resource.download;

import android.app.Activity;
import android.text.TextUtils;

import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.justshot.resourcestate.ResourceStatus;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.resource.PackageUrlResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a shop package into its resource folder (see {@link ResourceStatus#getResourcePath})
 * and reports start, progress (0-100), success with the folder path, or failure to the callback on
 * the UI thread. Zip packages are extracted into the folder; other files are stored in it under
 * their own name.
 */
public class ShopResourceDownloader {

    /**
     * One client serves every instance, so connections are pooled. A connect or read timeout
     * surfaces as an IOException and ends in onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * May be null; post then runs callback events on the current thread, which for network events
     * is an OkHttp worker thread.
     */
    private final Activity activity;

    public ShopResourceDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param force download even when the package is already usable locally
     */
    public void download(final ShopResourcePackageV2 resource, boolean force, final ResourceCallback callback) {
        // A null resource takes the same failure path as a missing URL or target, before any
        // network work.
        final String target = resource == null ? null : ResourceStatus.getResourcePath(resource);
        final String url = resource == null ? null
                : PackageUrlResolver.resolve(activity, resource.getPackageurl());
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
            post(() -> callback.onFailure("no package url or target folder"));
            return;
        }
        // State 2 is the value ShopResourceHelper names STATE_AVAILABLE, so the existing folder is
        // reported as the result and nothing is fetched.
        if (!force && ResourceStatus.getResourceState(activity, resource) == 2) {
            post(() -> callback.onSuccess(target));
            return;
        }
        // onStart is posted before the call is enqueued, so it reaches the callback ahead of any
        // progress or result.
        post(callback::onStart);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early HTTP-error
                // return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        String msg = "HTTP " + response.code();
                        post(() -> callback.onFailure(msg));
                        return;
                    }
                    File dir = new File(target);
                    // For a target folder .../font/abc the temp file is .../font/abc.download, a
                    // sibling of the folder, so it never sits inside the folder it is extracted
                    // into.
                    File temp = new File(dir.getParentFile(), dir.getName() + ".download");
                    save(body, temp, callback);
                    // install runs only after save has written the whole body. An IOException from
                    // either skips onSuccess and is reported by the catch below.
                    install(temp, dir, url);
                    post(() -> callback.onSuccess(target));
                } catch (IOException e) {
                    post(() -> callback.onFailure(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void save(ResponseBody body, File temp, ResourceCallback callback) throws IOException {
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // contentLength is -1 when the server sends no length; then no progress is posted at all.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Example: 4096 of 16384 bytes gives 409600 / 16384 = 25. The long product
                    // avoids overflow on large files.
                    final int percent = (int) (done * 100 / total);
                    // Only a change in the whole percent is posted, not every 8 KB read, which
                    // keeps the UI thread queue short.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(() -> callback.onProgress(percent));
                    }
                }
            }
        }
    }

    private static boolean isZip(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[4];
            // The four bytes 'P','K',3,4 open a zip local file header. A read returning fewer than
            // four bytes counts as not a zip.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        }
    }

    private static void install(File temp, File dir, String url) throws IOException {
        // The folder is created even for a plain file, because the file is moved into it.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try {
            if (isZip(temp)) {
                unzip(temp, dir);
            } else {
                String name = fileName(url);
                File dest = new File(dir, name);
                // A file of the same name from an earlier download is replaced.
                if (dest.exists()) {
                    dest.delete();
                }
                if (!temp.renameTo(dest)) {
                    throw new IOException("cannot move download to " + dest);
                }
            }
        } finally {
            // Runs whether installing succeeded or threw. After a successful rename the temp file
            // no longer exists, so this delete finds nothing.
            temp.delete();
        }
    }

    /** The last path segment of the URL without its query, or "package". */
    private static String fileName(String url) {
        String path = url;
        // Example: .../p/font01.zip?v=3 gives font01.zip. A path ending in '/' leaves an empty
        // segment and so "package".
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "package" : name;
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator stops a sibling such as abc2 from passing the prefix test for
        // folder abc.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry whose canonical path leaves the folder, such as ../x, aborts the whole
                // extraction with an IOException. Files already written stay in place.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so each pass
                    // of this loop copies exactly one entry.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private void post(Runnable task) {
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            task.run();
        }
    }
}
