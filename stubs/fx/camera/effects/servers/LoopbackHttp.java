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

    /** A server on the loopback address (port 0: any free port) handling every path with handler. */
    static HttpServer open(int port, int threads, String name, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
