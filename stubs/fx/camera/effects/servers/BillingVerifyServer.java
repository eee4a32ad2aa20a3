/* Stand-in for the app's purchase-verification server (POST <host>/billing/verify), served on the
 * loopback interface. It verifies nothing: every purchase is refused. */
package fx.camera.effects.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A small HTTP server on the loopback address that takes the purchase reports the billing library
 * sends ({@code POST /billing/verify} with the purchase as JSON) and keeps their bodies in memory.
 * It has no store account to check a purchase against, so it answers every report with HTTP 403
 * and {@code {"verified": false}}; a body that is not JSON gets 400, other paths 404.
 */
public final class BillingVerifyServer extends LoopbackServer {

    /** The path the billing library posts to, below its host. */
    public static final String VERIFY_PATH = "/billing/verify";

    private BillingVerifyServer() {
        super(0, 1, "billing-verify-server");
    }

    /** Starts a server on a free loopback port. */
    public static BillingVerifyServer start() {
        BillingVerifyServer verifyServer = new BillingVerifyServer();
        verifyServer.listen();
        return verifyServer;
    }

    /** The JSON bodies of the purchase reports received so far, oldest first. */
    public List<String> reports() {
        return requests();
    }

    /** Logs the body of each purchase report. */
    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            if (!VERIFY_PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, answer(false, "not found"));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, answer(false, "method not allowed"));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonSyntaxException | IllegalStateException e) {
                send(exchange, 400, answer(false, "body is not a JSON object"));
                return;
            }
            log(body);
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


    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, json.toString());
    }
}
