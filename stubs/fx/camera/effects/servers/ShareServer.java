/* Stand-in for the app's share-link server: takes an uploaded image and answers the id of the
 * stored upload, served on the loopback interface. */
package fx.camera.effects.servers;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on the loopback address that answers {@code POST /upload} (multipart, the
 * file in the part "image"): it keeps the image's bytes in memory under a new id and answers
 * {@code {"data": {"url_id": "<id>"}}}. A request without an "image" part gets 400.
 */
public final class ShareServer extends LoopbackServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());

    private ShareServer() {
        super(0, 2, "share-server");
    }

    /** Starts a server on a free loopback port. */
    public static ShareServer start() {
        ShareServer shareServer = new ShareServer();
        shareServer.listen();
        return shareServer;
    }

    /** The stored images by id, oldest first. */
    public Map<String, byte[]> uploads() {
        synchronized (uploads) {
            return new LinkedHashMap<>(uploads);
        }
    }

    /** Logs the method and URI of each request. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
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
            byte[] image = boundary.find() ? part(exchange.getRequestBody().readAllBytes(), boundary.group(1), "image") : null;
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


}
