/* Part of the stand-in servers: the loopback HTTP plumbing they share. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Opens and closes an HTTP server on the loopback address, served by daemon threads. */
final class LoopbackHttp {

    private LoopbackHttp() {
    }

    /**
     * First port of the range that port 0 picks from: below the system's ephemeral ports (from
     * 32768), so that a port kept for a restart is never taken meanwhile by an outgoing connection.
     */
    private static final int FREE_PORTS_FROM = 20000;
    private static final int FREE_PORTS_TO = 32768;

    /** A server on the loopback address (port 0: any free port) handling every path with handler. */
    static HttpServer open(int port, int threads, String name, HttpHandler handler) throws IOException {
        HttpServer server = null;
        for (int tries = 0; port == 0 && server == null && tries < 50; tries++) {
            int candidate = FREE_PORTS_FROM + new java.util.Random().nextInt(FREE_PORTS_TO - FREE_PORTS_FROM);
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), candidate), 0);
            } catch (java.net.BindException taken) {
                // another one
            }
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        }
        server.setExecutor(Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", handler);
        return server;
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/. */
    static String baseUrl(HttpServer server) {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    static void close(HttpServer server) {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }
}
