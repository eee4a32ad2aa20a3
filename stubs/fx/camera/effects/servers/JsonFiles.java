/* Part of the stand-in servers: JSON answers read from a data folder. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Finding a shipped data folder and sending JSON answers. */
final class JsonFiles {

    private JsonFiles() {
    }

    /**
     * The shipped data folder servers/NAME: on the class path when it is a plain folder there
     * (found by its file marker), else stubs/servers/NAME under the working directory.
     */
    static File dataDir(String name, String marker) {
        String path = "servers/" + name + "/" + marker;
        URL url = JsonFiles.class.getClassLoader().getResource(path);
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

    /** Sends the file as JSON, or 404 when the data folder has no such file. */
    static int sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
            return 404;
        }
        send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return 200;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
