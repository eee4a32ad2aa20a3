/* Stand-in for the app's purchase-verification server (POST <host>/billing/verify), served on the
 * loopback interface. It verifies nothing: every purchase is refused. */
package fx.camera.effects.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A small HTTP server on the loopback address that takes the purchase reports the billing library
 * sends ({@code POST /billing/verify} with the purchase as JSON) and keeps their bodies in memory.
 * It has no store account to check a purchase against, so it answers every report with HTTP 403
 * and {@code {"verified": false}}; a body that is not JSON gets 400, other paths 404.
 */
public final class BillingVerifyServer {

    /** The path the billing library posts to, below its host. */
    public static final String VERIFY_PATH = "/billing/verify";

    private final HttpServer server;
    private final String baseUrl;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private BillingVerifyServer() throws IOException {
        server = LoopbackHttp.open(0, 1, "billing-verify-server", this::handle);
        baseUrl = LoopbackHttp.baseUrl(server);
    }

    /** Starts a server on a free loopback port. */
    public static BillingVerifyServer start() {
        try {
            BillingVerifyServer verifyServer = new BillingVerifyServer();
            verifyServer.server.start();
            return verifyServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The JSON bodies of the purchase reports received so far, oldest first. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void stop() {
        LoopbackHttp.close(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!VERIFY_PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, answer(false, "not found"));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, answer(false, "method not allowed"));
                return;
            }
            String body = readAll(exchange.getRequestBody());
            try {
                JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonSyntaxException | IllegalStateException e) {
                send(exchange, 400, answer(false, "body is not a JSON object"));
                return;
            }
            reports.add(body);
            send(exchange, 403, answer(false, "purchase not verified"));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject answer(boolean verified, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("verified", verified);
        json.addProperty("message", message);
        return json;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
