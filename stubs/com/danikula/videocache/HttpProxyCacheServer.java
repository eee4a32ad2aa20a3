/* Stand-in for AndroidVideoCache's HttpProxyCacheServer: a small caching HTTP proxy on loopback. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A proxy server on the loopback interface. A player asks for {@link #getProxyUrl(String)}: a
 * url already in the cache directory is answered with its file:// uri; otherwise the local proxy
 * url, through which the original is fetched once into "&lt;md5 of url&gt;.&lt;ext&gt;.download"
 * while the bytes received so far are served (Range requests included), and then renamed to its
 * cache file. Registered {@link CacheListener}s hear the progress on the main thread. If the
 * server socket cannot be opened, getProxyUrl returns the original url.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL_SUFFIX = ".download";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MS = 15_000;

    private final File cacheRoot;
    private final Map<String, Download> downloads = new HashMap<>();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-cache-worker");
        t.setDaemon(true);
        return t;
    });
    private final ServerSocket serverSocket;
    private volatile boolean running;

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
        if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) {
            Log.w(TAG, "cannot create cache directory " + cacheRoot);
        }
        ServerSocket socket = null;
        try {
            // If the socket cannot be opened, this stub only logs the error and keeps working, and
            // getProxyUrl then returns the original url. AndroidVideoCache's constructor throws an
            // IllegalStateException in that case instead.
            socket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            Log.e(TAG, "proxy server not started, urls are played uncached", e);
        }
        serverSocket = socket;
        running = socket != null;
        if (running) {
            Thread accept = new Thread(this::acceptLoop, "video-cache-proxy");
            accept.setDaemon(true);
            accept.start();
        }
    }

    /** The url to give the player: a file uri when cached, else the proxy url. */
    public String getProxyUrl(String url) {
        File cached = getCacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (!running) {
            return url;
        }
        InetAddress address = serverSocket.getInetAddress();
        String host = address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
        return "http://" + host + ":" + serverSocket.getLocalPort() + "/" + encode(url);
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /** The file the url is (or will be) cached in. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, cacheName(url));
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        // This stub silently ignores a null listener or url, unlike AndroidVideoCache, which
        // throws a NullPointerException for either.
        if (cacheListener == null || url == null) {
            return;
        }
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(cacheListener)) {
                list.add(cacheListener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                list.remove(cacheListener);
                if (list.isEmpty()) {
                    listeners.remove(url);
                }
            }
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (String url : new ArrayList<>(listeners.keySet())) {
                unregisterCacheListener(cacheListener, url);
            }
        }
    }

    /** Stops the server; later proxy urls are the original urls. */
    public void shutdown() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // Already closed.
        }
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = serverSocket.accept();
                workers.execute(() -> handleClient(client));
            } catch (IOException e) {
                if (running) {
                    Log.w(TAG, "accept failed", e);
                }
            }
        }
    }

    private void handleClient(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(TIMEOUT_MS);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            long offset = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    offset = parseRangeStart(line);
                }
            }
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || !parts[1].startsWith("/") || parts[1].length() < 2) {
                writeHead(out, "400 Bad Request", -1, -1, 0, null);
                out.flush();
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            Download download;
            synchronized (downloads) {
                download = getCacheFile(url).exists() ? null : downloads.get(url);
                if (download == null && !getCacheFile(url).exists()) {
                    download = new Download(url);
                    downloads.put(url, download);
                    workers.execute(download);
                }
            }
            if (download == null) {
                serveFile(getCacheFile(url), offset, guessMime(url, null), out);
            } else {
                download.serve(offset, out);
            }
            out.flush();
        } catch (SocketException e) {
            Log.d(TAG, "client closed the connection");
        } catch (IOException e) {
            Log.w(TAG, "proxy request failed", e);
        }
    }

    private static void serveFile(File file, long offset, String mime, OutputStream out) throws IOException {
        long total = file.length();
        if (offset >= total && total > 0) {
            writeHead(out, "416 Range Not Satisfiable", -1, -1, total, null);
            return;
        }
        writeHead(out, offset > 0 ? "206 Partial Content" : "200 OK", offset, total, total - offset, mime);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = raf.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Writes the status line and headers. With a known total and offset &gt; 0 a Content-Range is
     * added; a negative length leaves Content-Length out.
     */
    private static void writeHead(OutputStream out, String status, long offset, long total, long length,
                                  String mime) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        if (offset > 0 && total > 0) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                    .append('/').append(total).append("\r\n");
        }
        if (mime != null) {
            head.append("Content-Type: ").append(mime).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private void notifyProgress(String url, File file, int percent) {
        List<CacheListener> targets;
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        mainHandler.post(() -> {
            for (CacheListener listener : targets) {
                listener.onCacheAvailable(file, url, percent);
            }
        });
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The first byte of "Range: bytes=N-", or 0. */
    private static long parseRangeStart(String header) {
        int eq = header.indexOf('=');
        int dash = header.indexOf('-', eq + 1);
        if (eq < 0 || dash < 0) {
            return 0;
        }
        try {
            return Math.max(0, Long.parseLong(header.substring(eq + 1, dash).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String guessMime(String url, String fromOrigin) {
        if (fromOrigin != null) {
            return fromOrigin;
        }
        String byName = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        return byName != null ? byName : "application/octet-stream";
    }

    /** "&lt;md5 hex of url&gt;" plus the url's file extension when it has one. */
    private static String cacheName(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String md5;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            md5 = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return extension == null || extension.isEmpty() ? md5 : md5 + "." + extension;
    }

    /**
     * The single fetch of one url into its partial file. Clients read the bytes written so far
     * and wait for more until the fetch completes or fails.
     */
    private final class Download implements Runnable {
        private final String url;
        private final File target;
        private final File partial;
        private boolean headersKnown;
        private long total = -1;
        private long written;
        private boolean done;
        private IOException failure;
        private String contentType;
        private int lastPercent = -1;

        Download(String url) {
            this.url = url;
            this.target = getCacheFile(url);
            this.partial = new File(target.getPath() + PARTIAL_SUFFIX);
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                synchronized (this) {
                    total = connection.getContentLengthLong();
                    contentType = connection.getContentType();
                    headersKnown = true;
                    notifyAll();
                }
                try (InputStream in = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                        synchronized (this) {
                            written += n;
                            notifyAll();
                        }
                        reportProgress(false);
                    }
                }
                synchronized (this) {
                    if (total >= 0 && written != total) {
                        throw new IOException("Fetched " + written + " of " + total + " bytes of " + url);
                    }
                    if (!partial.renameTo(target)) {
                        throw new IOException("Cannot move " + partial + " to " + target);
                    }
                    done = true;
                    notifyAll();
                }
                reportProgress(true);
            } catch (IOException e) {
                Log.w(TAG, "caching " + url + " failed", e);
                synchronized (this) {
                    failure = e;
                    notifyAll();
                }
                if (!partial.delete() && partial.exists()) {
                    Log.w(TAG, "cannot delete " + partial);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (downloads) {
                    downloads.remove(url);
                }
            }
        }

        private void reportProgress(boolean complete) {
            int percent;
            synchronized (this) {
                if (complete) {
                    percent = 100;
                } else if (total > 0) {
                    percent = (int) (written * 100 / total);
                } else {
                    return;
                }
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
            }
            notifyProgress(url, complete ? target : partial, percent);
        }

        /** Sends the bytes from offset on, as they arrive. */
        void serve(long offset, OutputStream out) throws IOException {
            long length;
            String mime;
            synchronized (this) {
                while (!headersKnown && failure == null) {
                    waitQuietly();
                }
                if (failure != null) {
                    writeHead(out, "502 Bad Gateway", -1, -1, 0, null);
                    return;
                }
                length = total;
                mime = guessMime(url, contentType);
            }
            if (length >= 0 && offset >= length && length > 0) {
                writeHead(out, "416 Range Not Satisfiable", -1, -1, 0, null);
                return;
            }
            writeHead(out, offset > 0 ? "206 Partial Content" : "200 OK", offset, length,
                    length >= 0 ? length - offset : -1, mime);
            RandomAccessFile raf = null;
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long position = offset;
                while (true) {
                    long available;
                    boolean finished;
                    synchronized (this) {
                        while (written <= position && !done && failure == null) {
                            waitQuietly();
                        }
                        if (failure != null) {
                            throw new IOException("source failed", failure);
                        }
                        available = written;
                        finished = done;
                        if (raf == null && position < available) {
                            raf = new RandomAccessFile(finished ? target : partial, "r");
                        }
                    }
                    if (position >= available) {
                        if (finished) {
                            break;
                        }
                        continue;
                    }
                    raf.seek(position);
                    int n = raf.read(buffer, 0, (int) Math.min(buffer.length, available - position));
                    if (n <= 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    position += n;
                }
            } finally {
                if (raf != null) {
                    raf.close();
                }
            }
        }

        private void waitQuietly() throws IOException {
            try {
                wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted", e);
            }
        }
    }

    public static final class Builder {
        /**
         * This stub sets no size or file-count limit and never evicts cached files. The library's
         * builder caps the cache at 512 MB by default and removes the least recently used files.
         */
        private File cacheRoot;

        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            // This stub ignores a null directory and keeps the default one, unlike the library's
            // cacheDirectory, which throws a NullPointerException.
            if (file != null) {
                cacheRoot = file;
            }
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
