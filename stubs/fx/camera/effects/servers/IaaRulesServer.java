/* Stand-in for the ad-revenue (IAA) rules server: the eCPM, IPU, ARPU and MTC event rules,
 * served on the loopback interface from the data folder servers/iaa. */
package fx.camera.effects.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on the loopback address that answers the rules client
 * (com.cydelor.iaa.sdk.RuleApi): {@code GET /adSlot/common/<rule>?platform=&cp=} answers the
 * file {@code <rule>.json} of the data folder. Every request must be signed: the header
 * {@code timeStamp} (seconds) and the header {@code sign}, the hex MD5 of {@value #SALT} followed
 * by that timestamp; an unsigned or wrongly signed request gets 401.
 */
public final class IaaRulesServer {

    /** The salt the client signs with. */
    public static final String SALT = "SIGN_SALT";

    private static final Pattern RULE_PATH = Pattern.compile("^/adSlot/common/([A-Za-z]+)$");

    private final File dataDir;
    private final HttpServer server;
    private final String baseUrl;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private IaaRulesServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = LoopbackHttp.open(port, 2, "iaa-rules-server", this::handle);
        baseUrl = LoopbackHttp.baseUrl(server);
    }

    /** Starts a server on the given loopback port (0: a free one) that serves the data folder. */
    public static IaaRulesServer start(File dataDir, int port) {
        try {
            IaaRulesServer s = new IaaRulesServer(dataDir, port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The shipped data folder servers/iaa. */
    public static File defaultDataDir() {
        return JsonFiles.dataDir("iaa", "adARPUEventRule.json");
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Method, URI and answer status of every request received so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        LoopbackHttp.close(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            Matcher rule = RULE_PATH.matcher(exchange.getRequestURI().getPath());
            String timeStamp = exchange.getRequestHeaders().getFirst("timeStamp");
            String sign = exchange.getRequestHeaders().getFirst("sign");
            if (!rule.matches()) {
                status = 404;
                JsonFiles.send(exchange, status, "{\"code\":404,\"message\":\"not found\"}");
            } else if (timeStamp == null || sign == null || !sign.equals(md5Hex(SALT + timeStamp))) {
                status = 401;
                JsonFiles.send(exchange, status, "{\"code\":401,\"message\":\"bad sign\"}");
            } else {
                status = JsonFiles.sendFile(exchange, new File(dataDir, rule.group(1) + ".json"));
            }
        } catch (RuntimeException e) {
            JsonFiles.send(exchange, status, "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
            exchange.close();
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
