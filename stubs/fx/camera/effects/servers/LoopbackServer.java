/* Part of the stand-in servers: what they share, an HTTP server on the loopback address with its
 * base URL, the log of the requests it answered, its shipped data folder and its answers. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A stand-in server: it answers each request with {@link #handle} once {@link #listen()} is called. */
public abstract class LoopbackServer {

    /**
     * First port of the range that port 0 picks from: below the system's ephemeral ports (from
     * 32768), so that a port kept for a restart is never taken meanwhile by an outgoing connection.
     */
    private static final int FREE_PORTS_FROM = 20000;
    private static final int FREE_PORTS_TO = 32768;
    /**
     * The ports picked so far in this JVM: a server may be started again on its port later, so no
     * other server picks it while it is stopped. Kept in the system properties, which the test
     * sandboxes (each with its own copy of this class) share.
     */
    @SuppressWarnings("unchecked")
    private static final java.util.Set<Integer> PICKED = (java.util.Set<Integer>) System.getProperties()
            .computeIfAbsent("fx.loopback.picked", k -> java.util.concurrent.ConcurrentHashMap.newKeySet());

    /**
     * Locks on a file per picked port, held while the JVM runs: test JVMs on the same machine
     * (two builds at once) never pick the same port, so one that another keeps for its restart is
     * not taken meanwhile. Kept with the picked ports.
     */
    @SuppressWarnings("unchecked")
    private static final List<Object> LOCKS = (List<Object>) System.getProperties()
            .computeIfAbsent("fx.loopback.locks", k -> Collections.synchronizedList(new ArrayList<>()));

    private final HttpServer server;
    private final String baseUrl;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** A server on the loopback port (0: any free port) served by daemon threads. */
    LoopbackServer(int port, int threads, String name) {
        try {
            server = open(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        baseUrl = "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    private static HttpServer open(int port) throws IOException {
        for (int tries = 0; port == 0 && tries < 50; tries++) {
            int candidate = FREE_PORTS_FROM + new java.util.Random().nextInt(FREE_PORTS_TO - FREE_PORTS_FROM);
            if (!PICKED.add(candidate) || !reserve(candidate)) {
                continue;
            }
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), candidate), 0);
            } catch (java.net.BindException taken) {
                // another one
            }
        }
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** Takes the port's lock file for this JVM; false when another JVM holds it. */
    private static boolean reserve(int port) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "fx-loopback-ports");
        dir.mkdirs();
        try {
            java.nio.channels.FileChannel channel = java.nio.channels.FileChannel.open(new File(dir, port + ".lock").toPath(),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
            java.nio.channels.FileLock lock = channel.tryLock();
            if (lock == null) {
                channel.close();
                return false;
            }
            LOCKS.add(lock);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Answers one request. */
    abstract void handle(HttpExchange exchange) throws IOException;

    /** Starts answering. */
    void listen() {
        server.start();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The requests received so far as each server logs them (method and URI first), oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    void log(String request) {
        requests.add(request);
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    /**
     * The shipped data folder servers/NAME: on the class path when it is a plain folder there
     * (found by its file marker), else stubs/servers/NAME under the working directory.
     */
    static File dataDir(String name, String marker) {
        String path = "servers/" + name + "/" + marker;
        URL url = LoopbackServer.class.getClassLoader().getResource(path);
        if (url == null && Thread.currentThread().getContextClassLoader() != null) {
            url = Thread.currentThread().getContextClassLoader().getResource(path);
        }
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).getParentFile();
            } catch (URISyntaxException | IllegalArgumentException ignored) {
                // falls through to the source folder
            }
        }
        File source = new File("stubs/servers/" + name);
        if (new File(source, marker).isFile()) {
            return source.getAbsoluteFile();
        }
        throw new IllegalStateException("server data not found (servers/" + name + ")");
    }

    /** Sends the file as JSON, or 404 when the data folder has no such file; returns the status. */
    static int sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
            return 404;
        }
        send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return 200;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body; an answer to HEAD sends only its length. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        if ("HEAD".equals(exchange.getRequestMethod()) || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
