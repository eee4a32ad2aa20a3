/*
 * Downloads resource packages over Retrofit, writes them to disk, unpacks 7z archives into place,
 * and fetches resource group and level metadata. A download call registers a ListenerProxy in
 * downloadListenerMap under its key, so a second request for the same key only swaps the listener
 * instead of starting another transfer. writeFile2Disk streams the response body on TaskExecutor
 * into a "temp_" file. zip then moves or extracts it to the final path, and decryptFile rewrites
 * selected media files there. The proxy delivers events to the caller's listener on the main
 * thread, and a terminal event removes the key. The call whose body is being written is held in
 * mCurrentDownloadTask under callLock so cancelDownload can stop it.
 */
package com.cydelor.justshot.fxcapture.template.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.cydelor.common.utils.SevenZUtils;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.justshot.bean.DeviceBean;
import com.cydelor.justshot.fxcapture.template.http.api.DownloadCallback;
import com.cydelor.justshot.fxcapture.template.http.api.DownloadService;
import com.cydelor.justshot.fxcapture.template.http.api.InfoCallback;
import com.cydelor.justshot.fxcapture.template.http.api.ResourceCallback;
import com.cydelor.justshot.fxcapture.template.http.api.ResourceService;
import com.cydelor.justshot.fxcapture.template.http.model.DownLoadType;
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;
import com.cydelor.util.FileUtils;
import com.cydelor.util.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The single INSTANCE constant supplies the abstract methods, and the fields below are shared by
 * every download that runs through it.
 */
public enum FxNetWorkEntity implements DownloadService {
    INSTANCE {
        // Cancels only when the tracked call was issued for exactly this URL string. A download
        // for another URL, or one still waiting for its response, is left running.
        public void cancelDownload(String url) {
            synchronized (this.callLock) {
                if (this.mCurrentDownloadTask != null && this.mCurrentDownloadTask.request().url().toString().equals(url)) {
                    cancelDownload();
                }
            }
        }
        
        @Override
        public void cancelDownload() {
            // Only one call is tracked: the latest one whose response had a body. This stops that
            // transfer whatever key it belongs to, and clearing the field lets the next response
            // with a body install its own call.
            Log.d(TAG, "cancel down load");
            synchronized (this.callLock) {
                if (this.mCurrentDownloadTask != null && !this.mCurrentDownloadTask.isCanceled()) {
                    this.mCurrentDownloadTask.cancel();
                    this.mCurrentDownloadTask = null;
                }
            }
        }
        
        
        // With an empty path or URL the request is only logged and the callback is never invoked.
        // An existing file at filePath counts as already downloaded: the caller's callback gets
        // onComplete directly on the calling thread, not through the proxy, and nothing is
        // registered.
        @Override
        public void download(String key, String url, final String filePath, final long contentLength, final DownLoadType type, final DownloadCallback callback) {
            if (TextUtils.isEmpty(filePath)) {
                Log.e(TAG, "download filePath null.");
                return;
            }
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "download url null.");
                return;
            }
            // Requests are tracked by key, falling back to the target file path
            final String finalKey = TextUtils.isEmpty(key) ? filePath : key;
            // One-element array lets the anonymous Retrofit callback read the proxy chosen below.
            final DownloadCallback[] current = new DownloadCallback[1];
            synchronized (this.lock) {
                current[0] = this.downloadListenerMap.get(finalKey);
            }
            if (FileUtils.fileExists(filePath)) {
                if (callback != null) {
                    callback.onComplete(filePath);
                }
                return;
            }
            // The first request for a key creates the proxy that all later events go through. A
            // later request while the key is still registered replaces the proxy's listener and
            // returns, so only the last caller hears about the shared transfer. For example, two
            // calls with key "a" make one network request, and only the second callback gets its
            // events.
            if (current[0] == null) {
                current[0] = new ListenerProxy(finalKey, callback);
                downloadListenerMap.put(finalKey, current[0]);
            } else {
                if (current[0] instanceof ListenerProxy) {
                    ((ListenerProxy) current[0]).setListener(callback);
                }
                return;
            }
            // The body is handed to TaskExecutor so that streaming it to disk does not run on
            // Retrofit's callback thread.
            this.mFxService.downloadFile(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.body() != null) {
                        synchronized (callLock) {
                            // Recording the call here is what makes it cancellable; zip or
                            // dispatchSuccess clears it again.
                            mCurrentDownloadTask = call;
                        }
                        TaskExecutor.getInstance().execute(() -> writeResponse(finalKey, response, filePath, contentLength, current, type));
                        return;
                    }
                    // A response without a body frees the key and reports through the proxy to the
                    // current listener.
                    synchronized (lock) {
                        downloadListenerMap.remove(finalKey);
                    }
                    current[0].onFailure(call.toString());
                }
    
                // Passes the proxy rather than the caller's callback, so writeFile2Disk's events
                // are posted to the main thread and terminal ones free the key.
                private void writeResponse(String key, Response<ResponseBody> response, String filePath, long contentLength, DownloadCallback[] current, DownLoadType type) {
                    writeFile2Disk(key, response, filePath, contentLength, current[0], type);
                }
    
                // Network-level failures are reported as onRequestFailed, separate from the
                // onFailure used for body, write, unpack and timeout errors, so the listener can
                // tell the two apart. The key is removed first so a retry can register anew.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    synchronized (lock) {
                        downloadListenerMap.remove(finalKey);
                    }
                    current[0].onRequestFailed(call.toString());
                    Log.e(TAG, "down load failure.");
                }
            });
        }
    
        // When the service could not be created nothing is sent and the callback is never called.
        @Override
        public void enqueueInfo(Context context, String appKey, Map<String, String> map, InfoCallback callback) {
            if (this.mFxService != null) {
                this.mFxService.fetchResources(appKey, map).enqueue(new Callback<ResourceRepo>() {
                    @Override
                    public void onResponse(Call<ResourceRepo> originalCall, Response<ResourceRepo> response) {
                        // onSuccess fires only for a non-empty group list. An empty list or a
                        // missing body is reported as a failure with the HTTP status code.
                        if (response.body() != null && response.body().getBody() != null) {
                            List<ResourceRepo.GroupInfo> groupList = response.body().getBody().getGroupList();
                            if (!(groupList == null || groupList.isEmpty())) {
                                callback.onSuccess(groupList);
                                return;
                            }
                        }
                        // For example, a 200 response whose group list is empty arrives here as a
                        // Throwable with the message "200".
                        callback.onFailure(new Throwable(response.code() + ""));
                    }
    
                    @Override
                    public void onFailure(Call<ResourceRepo> originalCall, Throwable t) {
                        callback.onFailure(t);
                    }
                });
            }
        }
    
        @Override
        public void requestResourceLevel(Context context, DeviceBean deviceBean, ResourceCallback callback) {
            // Unlike enqueueInfo, a null callback is tolerated here, and the request is skipped
            // without any callback when the service is missing.
            if (this.mFxService != null) {
                this.mFxService.fetchLevelResources(context.getPackageName(), deviceBean).enqueue(new Callback<ResourceRepo>() {
                    @Override
                    public void onResponse(Call<ResourceRepo> originalCall, Response<ResourceRepo> response) {
                        Log.d(FxNetWorkEntity.TAG, "requestResourceLevel onResponse : " + response);
                        // Only a missing outer body is reported. When the outer body is present
                        // but its inner body is null, neither callback method runs.
                        if (response.body() == null || response.body().getBody() == null) {
                            if (response.body() == null && null != callback) {
                                callback.onFailure(new Throwable(response.code() + ""));
                            }
                        } else if (null != callback) {
                            callback.onSuccess(response.body().getBody());
                        }
                    }
    
                    @Override
                    public void onFailure(Call<ResourceRepo> originalCall, Throwable t) {
                        if (null != callback) {
                            callback.onFailure(t);
                        }
                        Log.d(FxNetWorkEntity.TAG, "requestResourceLevel onFailure : " + originalCall);
                    }
                });
            }
        }
    };

    private static final String TAG = "FxNetWorkImp";
    private static final int RESPONSE_MAX_CACHE = 10 * 1024 * 1024;
    private static final String AAC = ".aac";
    private static final String M4A = ".m4a";
    private static final String MP4 = ".mp4";
    private static final String PNG = ".png";

    /**
     * Guards downloadListenerMap updates. The map is also a ConcurrentHashMap, so single reads
     * such as isDownloading do not take the lock.
     */
    protected Object lock = new Object();
    protected Map<String, DownloadCallback> downloadListenerMap = new ConcurrentHashMap<>();
    /**
     * timer and timeout are single fields, so one 60-second timer and one flag serve whichever
     * write is running. writeFile2Disk replaces the timer and resets the flag to false when it
     * finishes.
     */
    protected Timer timer = new Timer();
    protected Boolean timeout = false;
    /**
     * Guards mCurrentDownloadTask, separately from lock.
     */
    protected Object callLock = new Object();
    /**
     * Created once when the enum is initialised and used by every request method.
     */
    protected ResourceService mFxService = PackageUrlResolver.getInstance().create(ResourceService.class);
    protected Call<ResponseBody> mCurrentDownloadTask;

    /**
     * Replaces the file with a FileUtils.copyFile copy made at the same path plus "tmp", then
     * renames that copy back over the original. For example, "a.mp4" passes through "a.mp4tmp".
     * Paths that do not exist are skipped.
     */
    private static void decryptFile(String srcFile) {
        if (FileUtils.fileExists(srcFile)) {
            String tmp = srcFile + "tmp";
            File src = new File(srcFile);
            File dst = new File(tmp);
            FileUtils.copyFile(src, dst);
            FileUtils.deleteRecursively(src);
            dst.renameTo(src);
        }
    }

    /**
     * Only a directory result is walked, so when the download produced a single file nothing is
     * rewritten. The elapsed milliseconds are logged either way.
     */
    private void needDecryptFile(String unzipPath) {
        long time = System.currentTimeMillis();
        File direcry = new File(unzipPath);
        if (direcry.isDirectory()) {
            traversingFileTree(unzipPath, direcry.list());
        }
        Log.d(TAG, "decryptFile coast: " + (System.currentTimeMillis() - time));
    }

    /**
     * Recurses into subdirectories, building child paths with "/". Files ending in .aac, .m4a or
     * .mp4 are always rewritten. A PNG is rewritten when its absolute path contains both
     * "videoSticker" and "image", or contains "indicator" but not "filter". The checks use the
     * absolute path, so matching directory names anywhere above the file count too.
     */
    private static void traversingFileTree(String path, String[] list) {
        if (list != null && list.length != 0) {
            for (String s : list) {
                File f = new File(path + "/" + s);
                if (f.isDirectory()) {
                    traversingFileTree(path + "/" + s, f.list());
                } else {
                    if (s.endsWith(AAC)
                            || s.endsWith(M4A)
                            || s.endsWith(MP4)) {
                        decryptFile(f.getAbsolutePath());
                    }
                    if (f.getAbsolutePath().contains("videoSticker") && f.getAbsolutePath().contains("image") && s.endsWith(PNG)) {
                        decryptFile(f.getAbsolutePath());
                    } else if (!f.getAbsolutePath().contains("filter") && f.getAbsolutePath().contains("indicator") && s.endsWith(PNG)) {
                        decryptFile(f.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Runs after the temp file is fully written. For _7Z the archive is extracted into a sibling
     * folder named "tmp7zp" plus the final name, the archive is deleted, and the folder's first
     * entry becomes the result; other types just rename the temp file. For example, with final
     * path dir/pack, dir/temp_pack extracts to dir/tmp7zppack, whose first entry is renamed to
     * dir/pack.
     */
    private void zip(DownLoadType type, DownloadCallback callback, File resultFile, File resultFile1) {
    
        File srcFile = resultFile;
        String resPath = resultFile.getAbsolutePath();
        if (type == DownLoadType._7Z) {
            File unzipFile = new File(resultFile1.getParent(), "tmp7zp" + resultFile1.getName()); // 创建解压之后的存放资源包的文件夹
            unzipFile.mkdirs();
            SevenZUtils.extract7z(resPath, unzipFile.getAbsolutePath(), false); // 解压资源包
            FileUtils.deleteRecursively(srcFile); // 删除压缩包
            try {
                // listFiles gives null or an empty array when extraction produced nothing. Either
                // case throws here, the unpack is reported as failed, and the proxy frees the key.
                // File.delete only removes the folder if it is empty.
                srcFile = unzipFile.listFiles()[0]; // 获取到解压的资源包
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure("资源解压失败：文件结构错误");
                unzipFile.delete();
                return;
            }
        }
        // The move to the final path comes before the rewrite pass, so needDecryptFile walks the
        // installed location.
        srcFile.renameTo(resultFile1);
        needDecryptFile(resultFile1.getPath());

        // srcFile still holds the path from before the rename. For _7Z its parent is the tmp7zp
        // folder, which is removed with whatever remains in it; otherwise the old temp path is
        // deleted.
        String resPath7z = srcFile.getAbsoluteFile().toString();

        if (type == DownLoadType._7Z) {
            String resource7z = resPath7z.substring(0, resPath7z.lastIndexOf(File.separator));
            FileUtils.deleteRecursively(new File(resource7z)); // 删除外层的解压之后的文件夹
        } else {
            FileUtils.deleteFile(resPath7z);
        }

        // Clearing the tracked call before reporting success means a later cancelDownload no
        // longer targets this finished transfer.
        synchronized (callLock) {
            mCurrentDownloadTask = null;
        }
        callback.onComplete(resultFile1.getAbsolutePath());

    }

    /**
     * True from the moment download registers a proxy until a completion, failure or timeout
     * removes it. Keys are the caller's key or, when that is empty, the file path.
     */
    public boolean isDownloading(String key) {
        return this.downloadListenerMap.containsKey(key);
    }

    /**
     * Runs on a TaskExecutor thread. Streams the body in 4096-byte chunks to "temp_" plus the
     * final name in the same directory, then hands off to zip, so the final file appears only
     * after a complete read that did not time out. callback is the proxy, so onStart and each
     * progress step are posted to the main thread.
     */
    protected void writeFile2Disk(String key, Response<ResponseBody> response, String filePath, long requireContentLength, DownloadCallback callback, DownLoadType type) {
        InputStream is = null;
        int len = 0;
        byte[] buf = new byte[4096];
        FileOutputStream fos = null;
        long sum = 0;
        callback.onStart();
        
        File tempFile = null;
        File resultFile = new File(filePath);
        String dir = resultFile.getParent();
        FileUtils.createDirectory(dir);
        
        if (response.body() == null) {
            callback.onFailure("资源错误！");
            return;
        }
        is = response.body().byteStream();
        // contentLength is -1 when the server sends no length. The caller's expected length is
        // used instead, and if that is also zero or negative no progress is reported.
        long totalLength = response.body().contentLength();
        if (totalLength < 0) {
            totalLength = requireContentLength;
        }
        try {
            tempFile = new File(dir, "temp_" + resultFile.getName());
            
            // Stop reading once the download has run for 60 seconds
            TimerTask task = new TimerTask() {
                public void run() {
                    FxNetWorkEntity.this.timeout = true;
                    FxNetWorkEntity.this.timer.cancel();
                }
            };
            // A fresh timer is made for each write; when it fires it sets the shared flag and
            // cancels the current timer. The flag is only checked between reads, so a read that
            // blocks is not interrupted.
            this.timer = new Timer();
            this.timer.schedule(task, 60000);
            fos = new FileOutputStream(tempFile);
            while (true) {
                len = is.read(buf);
                // A timeout ends the loop with a partial temp file, which is neither unpacked nor
                // deleted here.
                if (len == -1 || this.timeout) {
                    break;
                }
                fos.write(buf, 0, len);
                sum += (long) len;
                if (callback != null && totalLength > 0) {
                    // Integer percentage of the expected length, e.g. 2048 of 4096 bytes gives 50.
                    // Progress is skipped when the total is unknown. The unpack step runs after
                    // the stream ends.
                    int progress = (int) (100 * sum / totalLength);
                    callback.onProgress(progress);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After a timeout, unpacking is skipped and a failure is reported instead, which frees
            // the key so the download can be requested again.
            if (!this.timeout) {
                zip(type, callback, tempFile, resultFile);
            }
            if (this.timeout) {
                synchronized (this.lock) {
                    this.downloadListenerMap.remove(key);
                }
                callback.onFailure("timeout");
            }
            this.timer.cancel();
            // The flag is shared, so without this reset the next download's loop would stop after
            // its first read.
            this.timeout = false;
        } catch (FileNotFoundException e2) {
            callback.onFailure("未找到文件！");
            synchronized (this.lock) {
                this.downloadListenerMap.remove(key);
            }
            e2.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (this.timeout) {
                synchronized (this.lock) {
                    this.downloadListenerMap.remove(key);
                }
                callback.onFailure("timeout");
            }
            this.timer.cancel();
            this.timeout = false;
        } catch (IOException e3) {
            callback.onFailure("IO错误！");
            synchronized (this.lock) {
                this.downloadListenerMap.remove(key);
            }
            e3.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (this.timeout) {
                synchronized (this.lock) {
                    this.downloadListenerMap.remove(key);
                }
                callback.onFailure("timeout");
            }
            this.timer.cancel();
            this.timeout = false;
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (this.timeout) {
                synchronized (this.lock) {
                    this.downloadListenerMap.remove(key);
                }
                callback.onFailure("timeout");
            }
            this.timer.cancel();
            this.timeout = false;
            throw th;
        }
    }

    /**
     * Declared abstract so the INSTANCE body must supply these.
     */
    @Override
    public abstract void cancelDownload();

    @Override
    public abstract void download(String key, String url, String filePath, long contentLength, DownLoadType type, DownloadCallback callback);

    @Override
    public abstract void enqueueInfo(Context context, String appKey, Map<String, String> map, InfoCallback callback);

    public abstract void requestResourceLevel(Context context, DeviceBean deviceBean, ResourceCallback callback);
    
    // Forwards download events to the current listener on the main thread and drops the key when finished
    class ListenerProxy implements DownloadCallback {
        /**
         * The key under which this proxy sits in downloadListenerMap; terminal events remove it.
         */
        private String fileKey;
        private DownloadCallback listener;

        public ListenerProxy(String fileKey, DownloadCallback listener2) {
            this.fileKey = fileKey;
            this.listener = listener2;
        }

        /**
         * Affects every event not yet dispatched, because the dispatch methods read listener on
         * the main thread when they run.
         */
        public void setListener(DownloadCallback listener2) {
            this.listener = listener2;
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void onStart() {
            ArchTaskExecutor.getInstance().postToMainThread(() -> dispatchStart());
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void onProgress(final int progress) {
            ArchTaskExecutor.getInstance().postToMainThread(() -> dispatchProgress(progress));
        }

        /**
         * Terminal events remove the key at once on the calling thread, before the posted dispatch
         * runs. isDownloading can therefore turn false, and a new download for the key can start,
         * before the listener hears of completion.
         */
        @Override
        @SuppressLint("RestrictedApi")
        public void onComplete(final String filePath) {
            ArchTaskExecutor.getInstance().postToMainThread(() -> dispatchSuccess(filePath));
            synchronized (FxNetWorkEntity.this.lock) {
                FxNetWorkEntity.this.downloadListenerMap.remove(this.fileKey);
            }
        }

        /**
         * Used for Retrofit network failures and forwarded to the listener's onRequestFailed.
         */
        @Override
        @SuppressLint("RestrictedApi")
        public void onRequestFailed(final String msg) {
            ArchTaskExecutor.getInstance().postToMainThread(() -> dispatchFailure(msg));
            synchronized (FxNetWorkEntity.this.lock) {
                FxNetWorkEntity.this.downloadListenerMap.remove(this.fileKey);
            }
        }

        /**
         * Used for missing-body, write, unpack and timeout failures and forwarded to the
         * listener's onFailure.
         */
        @Override
        @SuppressLint("RestrictedApi")
        public void onFailure(final String msg) {
            ArchTaskExecutor.getInstance().postToMainThread(() -> dispatchFailureAlt(msg));
            synchronized (FxNetWorkEntity.this.lock) {
                FxNetWorkEntity.this.downloadListenerMap.remove(this.fileKey);
            }
        }

        private void dispatchProgress(int progress) {
            if (this.listener != null) {
                this.listener.onProgress(progress);
            }
        }

        private void dispatchStart() {
            if (this.listener != null) {
                this.listener.onStart();
            }
        }

        /**
         * The tracked call is cleared only when a listener is set; on the normal path zip has
         * already cleared it.
         */
        private void dispatchSuccess(String filePath) {
            if (this.listener != null) {
                synchronized (FxNetWorkEntity.this.callLock) {
                    FxNetWorkEntity.this.mCurrentDownloadTask = null;
                }
                this.listener.onComplete(filePath);
            }
        }

        private void dispatchFailure(String msg) {
            if (this.listener != null) {
                this.listener.onRequestFailed(msg);
            }
        }

        private void dispatchFailureAlt(String msg) {
            if (this.listener != null) {
                this.listener.onFailure(msg);
            }
        }
    }
}
