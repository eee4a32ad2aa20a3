/* Stand-in for the app's share-link server: takes an uploaded image and answers the id of the
 * stored upload, served on the loopback interface. */
package fx.camera.effects.servers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on the loopback address that answers {@code POST /upload} (multipart, the
 * file in the part "image"): it keeps the image's bytes in memory under a new id and answers
 * {@code {"data": {"url_id": "<id>"}}}. A request without an "image" part gets 400.
 */
public final class ShareServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ShareServer() throws IOException {
        server = LoopbackHttp.open(0, 2, "share-server", this::handle);
        baseUrl = LoopbackHttp.baseUrl(server);
    }

    /** Starts a server on a free loopback port. */
    public static ShareServer start() {
        try {
            ShareServer shareServer = new ShareServer();
            shareServer.server.start();
            return shareServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The stored images by id, oldest first. */
    public Map<String, byte[]> uploads() {
        synchronized (uploads) {
            return new LinkedHashMap<>(uploads);
        }
    }

    /** Method and URI of every request received so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        LoopbackHttp.close(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (!"/upload".equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "{\"message\":\"not found\"}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"message\":\"method not allowed\"}");
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
            byte[] image = boundary.find() ? part(readAll(exchange.getRequestBody()), boundary.group(1), "image") : null;
            if (image == null) {
                send(exchange, 400, "{\"message\":\"no image part\"}");
                return;
            }
            String id;
            synchronized (uploads) {
                id = "u" + (uploads.size() + 1);
                uploads.put(id, image);
            }
            JsonObject data = new JsonObject();
            data.addProperty("url_id", id);
            JsonObject body = new JsonObject();
            body.add("data", data);
            send(exchange, 200, body.toString());
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            exchange.close();
        }
    }

    /** The content of the multipart part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int contentStart = indexOf(body, headerEnd, headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (contentStart < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, contentStart - headersStart, StandardCharsets.ISO_8859_1);
            Matcher partName = PART_NAME.matcher(headers);
            if (partName.find() && name.equals(partName.group(1))) {
                // The content ends before the CRLF that precedes the next delimiter.
                return Arrays.copyOfRange(body, contentStart + headerEnd.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
